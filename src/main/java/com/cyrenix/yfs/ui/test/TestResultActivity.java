/*
 * Shows the result of one field measurement and lets the user upload it, edit it or delete it.
 * onCreate reads the record and its result rows from the intent, then calls initViews and initMap;
 * the map's load callback and moveToCurrentLocation both reach drawRecord, which draws the
 * record's outline and fits the camera to it. The fields record, saved and readOnly are shared by
 * the menu, the back handling and the save paths, so onCreate must set them before any of these
 * run. A KML file picked from the menu is drawn as a second outline for comparison.
 */
package com.cyrenix.yfs.ui.test;

import adapter.TestResultAdapter;

import app.auth.MapLoadedListener;
import app.auth.SessionPrefs;
import app.map.DialogActionHandler;
import app.map.DialogConfirmHandler;
import app.map.MapActivity2;
import binding.ActivityTestResultBinding;
import app.ui.binding.MapButtonsBinding;
import bits.ByteUtils;
import app.callback.PayResultHandler;
import app.callback.TaskAdapter;
import compare.TypeComparator;
import app.device.MeasureFormatter;
import app.device.MeasureOverlays;
import app.device.RecordSerializer;
import app.dialog.DialogHelper;
import io.reactivex.rxjava3.disposables.Disposable;
import app.geo.GeoUtils;
import geo.KmlParser;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.measure.ResultFocusListener;
import app.measure.ResultRowItem;
import app.measure.SaveRecordCallback;
import okhttp3.ResponseBody;
import v2.MeasureRepository;
import v2.DatabaseRepository;
import v2.RecordUpdater;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.Scheduler;
import app.util.StringUtils;
import tasks.ResultRunnable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import app.geo.TrackFilter;
import androidx.viewbinding.ViewBindings;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.model.NaviLatLng;
import com.cyrenix.yfs.MainActivity;
import com.cyrenix.yfs.R;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.ui.map.GPSNaviActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestResultActivity extends MapActivity2 implements View.OnClickListener {

	private static final String TAG = "TestResultActivity";

	public ActivityTestResultBinding viewBinding;
	/**
	 * Built in onCreate only when the intent carries a test_type above zero; otherwise it stays
	 * null and initViews gives the list an empty adapter.
	 */
	public ArrayList<ResultRowItem> detailItems = null;
	/**
	 * Comes from the intent JSON in onCreate; saveRecord, onClick and moveCameraToFit read it
	 * without a null check, so they depend on onCreate having set it.
	 */
	public MeasureRecordEntity record = null;
	/**
	 * Kept so setEditMode can find the edit item when it is called without one.
	 */
	public Menu optionsMenu;
	/**
	 * saved is true once the record is stored; it suppresses the exit prompt and hides the save
	 * button. readOnly marks records opened for viewing or editing, which are not sent back to
	 * MainActivity after an upload.
	 */
	public boolean saved = false, readOnly = false, draft = false;
	public static final int ZERO = 0;

	/**
	 * Set by moveCameraToFit; once it is set, drawRecord only re-animates to it and does not draw
	 * the overlays again.
	 */
	public CameraUpdate cameraUpdate;

	@Override
	public final void moveToCurrentLocation() {
		// Frames the record through drawRecord.
		drawRecord();
	}

	@Override
	public final void initMap(Bundle savedInstanceState, float defaultZoom, LatLng fallbackCenter) {
		// The zoom argument is ignored; the map always starts at zoom 20.
		super.initMap(savedInstanceState, 20, fallbackCenter);
		aMap.setOnMapLoadedListener(new MapLoadedListener(this, 1));
	}

	@Override
	public final void drawRecord() {
		// The first call draws the polygon and computes the camera; later calls only replay the
		// cached camera, so the outline is drawn once.
		if (aMap == null || record == null) return;
		if (cameraUpdate == null) {
			final List<LatLng> outline =
					MeasureOverlays.drawRecord(aMap, record, true, true, 8,
							R.color.polygon_line, R.color.polygon_area, false);
			moveCameraToFit(outline);
		} else {
			aMap.animateCamera(cameraUpdate);
		}
	}

	@Override
	public final void onFullscreenChanged(boolean mapFullscreen) {
		// In fullscreen the content pane is hidden so the map takes its space.
		viewBinding.llContent.setVisibility(mapFullscreen ? View.GONE : View.VISIBLE);
	}

	public final void setEditMode(boolean edit, MenuItem editMenuItem) {
		// The menu only has an edit item when it was inflated for a saved record, so editMenuItem
		// can still be null here.
		if (editMenuItem == null && optionsMenu != null) {
			editMenuItem = optionsMenu.findItem(R.id.edit);
		}
		if (edit) {
			if (editMenuItem != null) {
				editMenuItem.setIcon(R.drawable.ic_baseline_close_24);
			}
			viewBinding.list.setVisibility(View.GONE);
			viewBinding.btnSave.setVisibility(View.GONE);
			viewBinding.btnSaveEdit.setVisibility(View.VISIBLE);
			viewBinding.llEdit.setVisibility(View.VISIBLE);
			viewBinding.btnDelete.setVisibility(View.GONE);
		} else {
			if (editMenuItem != null) {
				editMenuItem.setIcon(R.drawable.ic_baseline_edit_24);
			}
			viewBinding.tvName.clearFocus();
			// A failure to hide the keyboard is ignored because the layout change below matters
			// more.
			try {
				InputMethodManager imm =
						(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(viewBinding.tvName.getWindowToken(), 0);
			} catch (Exception e) {
			}
			viewBinding.list.setVisibility(View.VISIBLE);
			// The save button comes back only while the record has not been uploaded.
			viewBinding.btnSave.setVisibility(saved ? View.GONE : View.VISIBLE);
			viewBinding.btnSaveEdit.setVisibility(View.GONE);
			viewBinding.llEdit.setVisibility(View.GONE);
			viewBinding.btnDelete.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns saved. When it is false, a dialog is shown and the caller must not finish; the
	 * dialog's handlers decide what happens next.
	 */
	public final boolean confirmExit() {
		if (!saved) {
			speak(getString(R.string.dialog_non_save_testing));
			DialogHelper dialog = new DialogHelper(this,
					new DialogConfirmHandler(7, this),
					new DialogActionHandler(8, this));
			dialog.messageRes = R.string.dialog_non_save_testing;
			dialog.negativeTextRes = R.string.btn_not_save_exit;
			dialog.positiveTextRes = R.string.btn_save;
			dialog.setCancelable(true);
			dialog.show();
		}
		return saved;
	}

	/**
	 * 不保存，回到主界面
	 */
	public final void return2Map() {
		Intent intent = new Intent(this, MainActivity.class);
		// Clearing the task replaces the whole back stack with a fresh MainActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Only placemarks named farmhyb, compared without case, are used. Each one's area is shown and
	 * its outline is drawn in blue and framed. When several match, the camera ends on the last
	 * one.
	 */
	public final void loadKml(InputStream inputStream) {
		try {
			final List<KmlParser.Placemark> parseKml = KmlParser.parse(inputStream);
			if (parseKml != null) {
				for (KmlParser.Placemark place : parseKml) {
					if ("farmhyb".equalsIgnoreCase(place.name)) {
						ArrayList<double[]> latLngList = place.geometry.getCoordinates();
						Log.w(TAG, "Draw KML：" + latLngList.size());
						List<LatLng> latLng = new ArrayList<>();
						for (double[] item : latLngList) {
							// KML stores longitude first, so item[1] is the latitude and item[0]
							// the longitude.
							LatLng point = new LatLng(item[1], item[0]);
							CoordinateConverter converter =
									new CoordinateConverter(this);
							// Points are converted from the GOOGLE coordinate type into the map's
							// own system before the area is computed.
							converter.from(CoordinateConverter.CoordType.GOOGLE);
							converter.coord(point);
							point = converter.convert();
							latLng.add(point);
						}
						double area = MeasureOverlays.calculateArea(latLng);
						Log.e(TAG, "事农面积：" + area);
						final String format = MeasureFormatter.format(area, "事农面积：%1.2f");
						Toast.makeText(this, format, Toast.LENGTH_LONG).show();
						final MeasureRecordEntity parsedRecord = new MeasureRecordEntity();
						// This entity is only used for drawing and is never saved, so the fixed id
						// 1 does not collide with stored data.
						parsedRecord.id = 1L;
						parsedRecord.area = (float) area;
						parsedRecord.addAllLL(latLng);
						parsedRecord.type = 2;
						parsedRecord.distance = 0.0f;
						parsedRecord.girth = 0.0f;
						MeasureOverlays.drawRecord(aMap, parsedRecord, false, false, 4,
								R.color.blue, R.color.color666, false);
						moveCameraToFit(latLng);
					}
				}
			}
		} catch (Exception e) {
			// Any parse or geometry error is only logged, so a bad file leaves the map as it was,
			// or only partly drawn.
			Log.e(TAG, e.getMessage(), e);
		}
	}

	public final void moveCameraToFit(List<LatLng> latLngList) {
		if (aMap == null || latLngList == null) return;
		// The second argument is the record's girth, or its distance when girth is null, divided
		// by the point count, with 100 as the fallback. For example, a girth of 400 with 50 points
		// gives 8. This reads record even when framing a KML outline.
		LatLngBounds bounds = buildBounds(latLngList,
				(record.girth != null ? record.girth : record.distance) != null
						&& record.ll != null
						? ((record.girth != null ? record.girth : record.distance)
						/ (float) record.ll.size())
						: 100f);
		// Pads the bounds by 100 pixels and caches the update for drawRecord.
		cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);
		aMap.animateCamera(cameraUpdate);
	}

	public final void saveRecord() {
		// The name is trimmed. If the record has no stored position, the centroid of its points is
		// used.
		record.name = ("" + viewBinding.tvName.getText()).trim();
		record.userId = SessionPrefs.getUserId();
		if (record.latitude == null || record.longitude == null) {
			List<LatLng> allLatLng = record.getAllLatLng();
			if (allLatLng != null && allLatLng.size() > 0) {
				LatLng latLng = GeoUtils.centroid(allLatLng);
				if (latLng != null) {
					record.longitude = latLng.longitude;
					record.latitude = latLng.latitude;
				}
			}
		}
		MeasureRepository measureRepository = YFSApp.getRepository(MeasureRepository.class);
		// The button stays disabled until the upload fails; on success the screen closes.
		MeasureFormatter.disableButton(this, viewBinding.btnSave);
		// Type 2 records only drop nearby points, while other types are simplified as tracks; the
		// result is written back through addAllLL before the upload.
		if (record.type == 2) {
			record.addAllLL(GeoUtils.removeNearbyPoints(record.getAllLatLng()));
		} else {
			record.addAllLL(TrackFilter.simplify(record.getAllLatLng()));
		}
		measureRepository.uploadRecord(record)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SingleObserver<String>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onSuccess(String message) {
						// On success, a fresh result (readOnly false) goes back to MainActivity
						// with a cleared task. In both cases this screen finishes.
						saved = true;
						speak(message);
						if (!readOnly && saved) {
							Intent intent = new Intent(TestResultActivity.this,
									MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
						}
						finish();
					}

					@Override
					public void onError(Throwable throwable) {
						// saved stays false and the button is enabled again, so the user can retry
						// or leave through the exit prompt.
						Log.w(TAG, "" + throwable);
						speak("保存失败，请重试");
						Toast.makeText(TestResultActivity.this, "保存失败，请重试",
								Toast.LENGTH_LONG).show();
						MeasureFormatter.enableButton(TestResultActivity.this, viewBinding.btnSave);
					}
				});
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used by the load_kml menu item. If the picker was cancelled,
		// data is null; the exception that follows is caught and only logged.
		if (requestCode == 100) {
			try {
				Uri uri = data.getData();
				InputStream inputStream = getContentResolver().openInputStream(uri);
				loadKml(inputStream);
				inputStream.close();
			} catch (Exception e) {
				Log.w(TAG, e.getMessage());
			}
		}
	}

	@Override
	public final void onBackPressed() {
		// An unsaved result shows the save-or-discard dialog instead of leaving.
		if (!saved) {
			confirmExit();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// The price falls back to the session price and the slope to 0 when a field does not
		// parse. With a slope, the area is the polygon area divided by cos(slope): for example,
		// 1000 at 60° becomes 2000, and a price of 3 gives 6000. With slope 0 the stored
		// record.area is used. When record.area is null, totalPrice stays 0.
		if (v.getId() == R.id.btn_save_edit) {
			String name = "" + viewBinding.tvName.getText();
			float newPrice = SessionPrefs.getPrice();
			try {
				newPrice = Float.parseFloat("" + viewBinding.etMuPriceValue.getText());
			} catch (Exception ex) {
			}
			double totalPrice = 0;
			float slope = 0;
			if (record.area != null) {
				try {
					slope = Float.parseFloat("" + viewBinding.etSlope.getText());
				} catch (Exception ignored) {
				}
				// slope is entered in degrees
				double polygonArea = MapActivity2.getPolygonArea(record.getAllLatLng())
						/ Math.cos(Math.toRadians(slope));
				totalPrice = newPrice * (slope == 0 ? (double) record.area : polygonArea);
			}
			final Long id = record.id;
			final double finalSlope = slope;
			MeasureRepository measureRepository = YFSApp.getRepository(MeasureRepository.class);

			MeasureFormatter.disableButton(this, viewBinding.btnSaveEdit);

			// put takes the value first and the key second.
			DatabaseRepository.JsonParams params = DatabaseRepository.newJsonParams();
			params.put(id, "id");
			params.put(name, "name");
			params.put(finalSlope, "slope");
			params.put(newPrice, "unitPrice");
			params.put(totalPrice, "totalPrice");
			// RecordUpdater maps the server response. On any error, PayResultHandler's value is
			// emitted instead, so SaveRecordCallback receives every outcome on the main thread.
			Single<ResponseBody> request = measureRepository.api.updateMeasure(params.build());
			Scheduler io = Schedulers.io();
			Single subscribed = request.subscribeOn(io);
			RecordUpdater updater = new RecordUpdater(measureRepository, id, name,
					finalSlope, newPrice, totalPrice);
			subscribed.map(updater).onErrorReturn(new PayResultHandler(4))
					.subscribeOn(io)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new SaveRecordCallback(this));
		} else if (v.getId() == R.id.btn_delete) {
			MeasureRecordEntity entity = this.record;
			// The delete runs through TaskAdapter only after the user confirms the dialog.
			DialogHelper.showDeleteConfirm(this,
					new TaskAdapter(8, this, entity));
		} else if (v.getId() == R.id.btn_save) {
			saveRecord();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The measuring screens hand over their last fix as "current_location".
		if (currentLocation == null) {
			currentLocation = getIntent().getParcelableExtra("current_location");
		}
		View rootView = getLayoutInflater().inflate(R.layout.activity_test_result, null, false);
		ActivityTestResultBinding binding = null;
		// Holds the id being looked up, so the exception below names the first view that is
		// missing.
		int missingId = R.id.btn_delete;
		// look up every view of the layout, stopping at the first one that is missing
		lookup:
		{
			AppCompatButton btnDelete = ViewBindings.findChildViewById(rootView, missingId);
			if (btnDelete == null) break lookup;
			missingId = R.id.btn_save;
			Button btnSave = ViewBindings.findChildViewById(rootView, missingId);
			if (btnSave == null) break lookup;
			missingId = R.id.btn_save_edit;
			Button btnSaveEdit = ViewBindings.findChildViewById(rootView, missingId);
			if (btnSaveEdit == null) break lookup;
			missingId = R.id.et_mu_price_value;
			EditText etMuPriceValue = ViewBindings.findChildViewById(rootView, missingId);
			if (etMuPriceValue == null) break lookup;
			missingId = R.id.et_slope;
			EditText etSlope = ViewBindings.findChildViewById(rootView, missingId);
			if (etSlope == null) break lookup;
			missingId = R.id.fl_map;
			if (ViewBindings.findChildViewById(rootView, missingId) == null) break lookup;
			missingId = R.id.list;
			RecyclerView list = ViewBindings.findChildViewById(rootView, missingId);
			if (list == null) break lookup;
			missingId = R.id.ll_content;
			LinearLayout llContent = ViewBindings.findChildViewById(rootView, missingId);
			if (llContent == null) break lookup;
			missingId = R.id.ll_edit;
			LinearLayout llEdit = ViewBindings.findChildViewById(rootView, missingId);
			if (llEdit == null) break lookup;
			missingId = R.id.ll_map_controls;
			View mapControls = ViewBindings.findChildViewById(rootView, missingId);
			if (mapControls == null) break lookup;
			// The result is not stored; this call only checks that the map-controls layout binds.
			MapButtonsBinding.bind(mapControls);
			missingId = R.id.map;
			if (ViewBindings.findChildViewById(rootView, missingId) == null) break lookup;
			missingId = R.id.toolbar;
			if (ViewBindings.findChildViewById(rootView, missingId) == null) break lookup;
			missingId = R.id.tv_label_name;
			if (ViewBindings.findChildViewById(rootView, missingId) == null) break lookup;
			missingId = R.id.tv_label_price;
			if (ViewBindings.findChildViewById(rootView, missingId) == null) break lookup;
			missingId = R.id.tv_label_slope;
			if (ViewBindings.findChildViewById(rootView, missingId) == null) break lookup;
			missingId = R.id.tv_name;
			EditText tvName = ViewBindings.findChildViewById(rootView, missingId);
			if (tvName == null) break lookup;
			missingId = R.id.tv_price_unit;
			if (ViewBindings.findChildViewById(rootView, missingId) == null) break lookup;
			binding = new ActivityTestResultBinding((LinearLayout) rootView, btnDelete, btnSave,
					btnSaveEdit, etMuPriceValue, etSlope, list, llContent, llEdit, tvName);
		}
		// A layout without any of the views above stops onCreate here with the missing view's
		// resource name.
		if (binding == null) {
			throw new NullPointerException("Missing required view with ID: "
					.concat(rootView.getResources().getResourceName(missingId)));
		}
		viewBinding = binding;
		setContentView(rootView);
		Intent intent = getIntent();
		String action = intent.getStringExtra("test_result_action");
		// With type 0, no record is parsed and no rows are built.
		int type = intent.getIntExtra("test_type", 0);
		if (type > 0) {
			// The template rows for this type fill a map keyed by label resource, so later puts
			// replace their values. Most rows are filled only if the template has them; price, mu
			// value, car offset and car width are added for any template.
			List<ResultRowItem> itemResults = (List<ResultRowItem>) ResultRowItem.itemsByType.get(type);
			HashMap<Integer, Object> testResults = new HashMap<>();
			for (ResultRowItem itemResult : itemResults) {
				testResults.put(itemResult.labelRes, itemResult.value);
			}
			String recordJson = intent.getStringExtra("measure_record_entity");
			// A missing extra makes Gson return null, which is replaced by an empty entity with
			// defaults from the type and session.
			record = RecordSerializer.gson.fromJson(recordJson, MeasureRecordEntity.class);
			if (record == null) {
				record = new MeasureRecordEntity();
			}
			if (record.type == null) {
				record.type = type;
			}
			if (record.unitPrice == null) {
				record.unitPrice = SessionPrefs.getPrice();
			}
			if (StringUtils.isEmpty(record.unitPriceUnit)) {
				record.unitPriceUnit = "元/亩";
			}
			testResults.put(R.string.test_result_price,
					MeasureFormatter.format("%1.1f", record.unitPrice, " 元/亩"));
			testResults.put(R.string.test_result_mu_value,
					MeasureFormatter.format("%1.1f", SessionPrefs.getMuValue(), " 平方米"));
			if (testResults.containsKey(R.string.test_result_speed)) {
				Float averageSpeed = record.getAverageSpeed();
				// Speeds up to 0.0099 km/h count as no speed and show "- -".
				if (averageSpeed != null && averageSpeed > 0.0099) {
					testResults.put(R.string.test_result_speed, MeasureFormatter.format("%1.2f",
							averageSpeed, " km/h"));
				} else {
					testResults.put(R.string.test_result_speed, "- -");
				}
			}
			if (testResults.containsKey(R.string.test_result_time)) {
				if (record.duration != null
						&& record.duration > 0) {
					// formatElapsedTime takes seconds; for example, 3725 shows as 1:02:05.
					long duration = record.duration * 1L;
					testResults.put(R.string.test_result_time,
							DateUtils.formatElapsedTime(duration));
				} else {
					testResults.put(R.string.test_result_time, "- -");
				}
			}
			if (testResults.containsKey(R.string.test_result_area)) {
				testResults.put(R.string.test_result_area,
						MeasureFormatter.format("%1.2f",
								record.area,
								" " + (record.areaUnit != null ? record.areaUnit : "亩")));
			}
			if (record.type == 1) {
				testResults.put(R.string.test_result_car_offset,
						MeasureFormatter.format("%1.1f", record.distance, " 米"));
			}
			if (record.type == 2) {
				// Independently created type 2 records show distance as the width; others show
				// twice the distance, so 1.5 becomes 3.0.
				if (record.createdBy != null && record.createdBy.equals("independent")) {
					testResults.put(R.string.test_result_car_width,
							MeasureFormatter.format("%1.1f", record.distance, " 米"));
				} else {
					testResults.put(R.string.test_result_car_width,
							MeasureFormatter.format("%1.1f", record.distance * 2, " 米"));
				}
			}
			if (testResults.containsKey(R.string.test_result_all_length)) {
				testResults.put(R.string.test_result_all_length,
						MeasureFormatter.format("%1.2f", record.girth, " 米"));
			}
			if (testResults.containsKey(R.string.test_result_length)) {
				testResults.put(R.string.test_result_length,
						MeasureFormatter.format("%1.2f", record.distance, " 米"));
			}
			if (testResults.containsKey(R.string.test_result_width)) {
				testResults.put(R.string.test_result_width,
						MeasureFormatter.format("%1.2f", record.distance, " 米"));
			}
			if (testResults.containsKey(R.string.test_result_angle)) {
				testResults.put(R.string.test_result_angle,
						MeasureFormatter.format("%1.2f", record.slope, " 度"));
			}
			if (testResults.containsKey(R.string.test_result_point)) {
				testResults.put(R.string.test_result_point, record.turningPoint);
			}
			if (testResults.containsKey(R.string.test_result_amount)) {
				testResults.put(R.string.test_result_amount,
						MeasureFormatter.format("%1.2f", record.totalPrice, " 元"));
			}
			if (testResults.containsKey(R.string.test_result_date)) {
				testResults.put(R.string.test_result_date,
						ByteUtils.formatDate(record.endTime, "yyyy-MM-dd HH:mm"));
			}
			if (testResults.containsKey(R.string.test_result_location)) {
				testResults.put(R.string.test_result_location,
						record.location != null ? record.location : "- -");
			}
			ArrayList<ResultRowItem> listItems = new ArrayList<>();
			// HashMap iteration order is unspecified, so the rows are sorted afterwards.
			for (Map.Entry<Integer, Object> item : testResults.entrySet()) {
				listItems.add(new ResultRowItem(item.getKey(), item.getValue()));
			}
			Collections.sort(listItems, new TypeComparator(1));
			detailItems = listItems;
		}
		// The edit and detail actions open a stored record: no exit prompt, no save button, and
		// deletion is allowed.
		if ("edit".equals(action) || "detail".equals(action) || "detail_draft".equals(action)) {
			draft = "detail_draft".equals(action);
			saved = true;
			readOnly = true;
			viewBinding.btnSave.setVisibility(View.GONE);
			viewBinding.btnDelete.setVisibility(View.VISIBLE);
		} else {
			viewBinding.btnSave.setVisibility(View.VISIBLE);
			viewBinding.btnDelete.setVisibility(View.GONE);
			// Unless this extra is true, a positive area is spoken 600 ms after the screen opens.
			boolean speakInResultUI = intent.getBooleanExtra("speak_in_result_ui", false);
			if (!speakInResultUI
					&& record.area != null
					&& record.area > 0) {
				new Handler().postDelayed(
						new ResultRunnable(3, this,
								"测量结果：" + MeasureFormatter.format("%1.2f", record.area,
										record.areaUnit)),
						600);
			}
		}
		initViews();
		// The map centres on the record's centroid, falling back to the current location when
		// there is no record or no centroid.
		final LatLng centerLatLng = (record != null
				? GeoUtils.centroid(record.getAllLatLng())
				: getCurrentLatLng());
		initMap(savedInstanceState, 20,
				centerLatLng != null ? centerLatLng : getCurrentLatLng());
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Edit, KML loading and navigation exist only for saved records.
		if (saved) {
			getMenuInflater().inflate(R.menu.test_result_menu, menu);
		}
		optionsMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.edit) {
			// The list toggles edit mode by whether the edit form is currently hidden.
			setEditMode(viewBinding.llEdit.getVisibility() == View.GONE, item);
			return true;
		} else if (item.getItemId() == R.id.load_kml) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("*/*");
			// The picker result returns to onActivityResult with code 100.
			startActivityForResult(intent, 100);
		} else if (item.getItemId() == R.id.navigate_position) {
			if (record == null) {
				Toast.makeText(getApplicationContext(), "导航地址未找到", Toast.LENGTH_SHORT).show();
				return true;
			}
			Intent intent = new Intent(this, GPSNaviActivity.class);
			intent.putExtra("gps", true);
			// The route starts at currentLocation. It ends at the record's position, or at its
			// first point when it has none; that point is then stored on the record.
			intent.putExtra("start", new NaviLatLng(currentLocation.getLatitude(),
					currentLocation.getLongitude()));
			if (record.latitude == null || record.longitude == null) {
				LatLng latLng = record.getAllLatLng().get(0);
				record.longitude = latLng.longitude;
				record.latitude = latLng.latitude;
			}
			intent.putExtra("end", new NaviLatLng(record.latitude, record.longitude));
			startActivity(intent);
		}
		// The load_kml and navigate branches do not return, so they also reach the super call
		// below.
		if (item.getItemId() == android.R.id.home) {
			if (confirmExit()) {
				finish();
			}
			// Returns true even when the dialog was shown instead of finishing.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void initViews() {
		super.initViews();

		// The adapter is attached even without rows so the list is never left without one.
		final TestResultAdapter listAdapter = new TestResultAdapter();
		if (detailItems != null) {
			listAdapter.submitList(detailItems);
		}
		viewBinding.list.setAdapter(listAdapter);
		viewBinding.btnSave.setOnClickListener(this);
		viewBinding.btnDelete.setOnClickListener(this);
		viewBinding.btnSaveEdit.setOnClickListener(this);
		if (record != null) {
			// The edit fields are prefilled: price with two decimals, falling back to the session
			// price, and slope with one decimal or "0".
			if (StringUtils.isNotEmpty(record.name)) {
				viewBinding.tvName.setText(record.name);
			}
			if (record.unitPrice != null) {
				viewBinding.etMuPriceValue.setText(MeasureFormatter.format(record.unitPrice,
						"%1.2f"));
			} else {
				viewBinding.etMuPriceValue.setText(MeasureFormatter.format(SessionPrefs.getPrice(),
						"%1.2f"));
			}
			if (record.slope != null) {
				viewBinding.etSlope.setText(MeasureFormatter.format(record.slope, "%1.1f"));
			} else {
				viewBinding.etSlope.setText("0");
			}
		}
		// The name field's focus listener is attached only for saved records.
		if (saved) {
			viewBinding.tvName.setOnFocusChangeListener(
					new ResultFocusListener(this));
		}
		// On this screen only the fullscreen and preview buttons stay visible.
		if (myDeviceButton != null) myDeviceButton.setVisibility(View.GONE);
		if (myLocationButton != null) myLocationButton.setVisibility(View.GONE);
		if (fullscreenButton != null) fullscreenButton.setVisibility(View.VISIBLE);
		if (zoomInButton != null) zoomInButton.setVisibility(View.GONE);
		if (zoomOutButton != null) zoomOutButton.setVisibility(View.GONE);
		if (previewButton != null) previewButton.setVisibility(View.VISIBLE);
	}
}
