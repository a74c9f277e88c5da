/*
 * Routes callbacks from several libraries through one class: LiveData observers, functions, dialog
 * listeners and a BLE success callback. The kind code picks the branch, and target is cast to the
 * screen or helper that branch updates. Both fields are fixed by the constructor, so each instance
 * keeps one kind for life. apply and onChanged switch on kind, while onCancel, onConfirm and
 * onRequestCompleted ignore it and always cast target to one type. A kind paired with the wrong
 * target or value type fails with a ClassCastException at the cast.
 */
package app.callback;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.cyrenix.yfs.DraftRecordActivity;
import com.cyrenix.yfs.ForgotPwdActivity;
import com.cyrenix.yfs.MapActivity;
import com.cyrenix.yfs.RegisterActivity;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.data.db.entity.UserEntity;
import com.cyrenix.yfs.data.dto.RecordResponse;
import com.cyrenix.yfs.ui.account.AccountFragment;
import com.cyrenix.yfs.ui.account.VipCenterActivity;
import com.cyrenix.yfs.ui.account.modify.ModifyAvatarActivity;
import com.cyrenix.yfs.ui.account.modify.ModifyNickNameActivity;
import com.cyrenix.yfs.ui.devices.DeviceInfoActivity;
import com.cyrenix.yfs.ui.devices.ScannerActivity;
import com.cyrenix.yfs.ui.test.TestFollowActivity;
import com.cyrenix.yfs.ui.test.TestLengthActivity;
import com.cyrenix.yfs.ui.test.TestPointActivity;
import com.cyrenix.yfs.ui.test.TestWidthActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import account.AccountPreferenceFragment;
import account.PreferenceIconTarget;
import app.auth.SessionPrefs;
import app.bluetooth.DeviceConnectionState;
import app.bluetooth.BluetoothStatus;
import app.device.MeasureFormatter;
import app.dialog.DialogHelper;
import app.geo.GeoUtils;
import app.measure.BaseMeasureActivity;
import v2.MeasureRepository;
import app.util.StringUtils;

/**
 * One callback class for several handlers; {@code kind} selects the handler and
 * {@code target} is the object it works on.
 */
public final class CallbackDispatcher
        implements androidx.arch.core.util.Function,
            androidx.lifecycle.Observer,
            io.reactivex.rxjava3.functions.Function,
            DialogHelper.DialogCallback,
            DialogHelper.DialogConfirmListener,
            no.nordicsemi.android.ble.callback.SuccessCallback {

    /**
     * Selects the branch in apply and onChanged. Values not listed fall to each switch's default
     * branch, so an unexpected kind is treated as the payment-signing function in apply and as the
     * point-test observer in onChanged.
     */
    public final int kind;
    /**
     * Cast per branch to the object the handler changes, so its runtime type must match kind; for
     * example, kind 2 in onChanged needs a DraftRecordActivity.
     */
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Cancel handler for the follow test. It clears the shown flag and the close counter, resumes
     * measurement with true, and only then cancels the dialog itself.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        TestFollowActivity self = (TestFollowActivity) target;
        self.dialogShown = false;
        self.closeCount = 0;
        self.resumeMeasure(true);
        dialog.cancel();
    }

    /**
     * Kind 0 runs SQL and returns null, and kind 6 stores downloaded records and returns true. Any
     * other kind signs a payment request and returns it wrapped in a single-value stream.
     */
    @Override
    public Object apply(Object response) {
        switch (kind) {
            case 0: {
                // The target string is passed straight to execSQL on the database given as the
                // argument, with no bind arguments.
                String deviceName = (String) target;
                ((androidx.sqlite.db.SupportSQLiteDatabase) response).execSQL(deviceName);
                return null;
            }
            case 6: {
                MeasureRepository repo = (MeasureRepository) target;
                RecordResponse recordResponse = (RecordResponse) response;
                // A null response or a null data list skips both the fix-up loop and the insert,
                // but the method still returns true.
                if (recordResponse != null && recordResponse.getData() != null) {
                    for (MeasureRecordEntity eRecord : recordResponse.getData()) {
                        // Tags every downloaded record with the logged-in user id before it is
                        // stored locally.
                        eRecord.userId = SessionPrefs.getUserId();
                        // A missing centre is filled first from the centroid of all the record's
                        // points. If that yields null, it falls back to the first point; e.g. a
                        // list starting with (30.1, 120.2) gives latitude 30.1 and longitude
                        // 120.2.
                        if (eRecord.latitude == null || eRecord.longitude == null) {
                            LatLng latLng = GeoUtils.centroid(eRecord.getAllLatLng());
                            if (latLng != null) {
                                eRecord.latitude = latLng.latitude;
                                eRecord.longitude = latLng.longitude;
                            } else if (eRecord.getAllLatLng() != null&&eRecord.getAllLatLng().size() > 0) {
                                latLng = (LatLng) eRecord.getAllLatLng().get(0);
                                eRecord.latitude = latLng.latitude;
                                eRecord.longitude = latLng.longitude;
                            }
                        }
                        // Records that still lack a centre are only logged, and they are inserted
                        // along with the rest.
                        if (eRecord.latitude == null || eRecord.longitude == null)//根据所有点计算中心点失败
                        {
                            Log.w("h", "中心点为空");

                        }
                    }
                    Log.i("h", "全部田块记录：" + recordResponse.getCount());
                    // Inserts the whole page through the remote keys DAO, whether or not each
                    // record got a centre.
                    repo.database.getRemoteKeysDao().insertMeasures(recordResponse.getData());
                }
            }
            // Kind 6 reaches this return after its block, so it yields true whether or not
            // anything was inserted.
            return true;
        default: {
                // The response string becomes the request's sign field, and the same request
                // object is emitted as a single-value stream.
                PayReq request = (PayReq) target;
                String signature = (String) response;
                request.sign = signature;
                return io.reactivex.rxjava3.core.Single.just(request);
            }
        }
    }

    /**
     * Logs at INFO level through the BLE manager held in target; device and kind are not used.
     */
    @Override
    public void onRequestCompleted(BluetoothDevice device) {
        ((no.nordicsemi.android.ble.BleManager) target).log(Log.INFO, "Battery Level notifications enabled");
    }

    /**
     * LiveData observer body: each branch updates only the target's views or fields and then
     * returns.
     */
    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 2: {
                DraftRecordActivity self = (DraftRecordActivity) target;
                List<MeasureRecordEntity> draftRecords = (List<MeasureRecordEntity>) value;
                // The list goes to the adapter before the check, so a null list is also submitted.
                self.adapter.submitList(draftRecords);
                // A null or empty list shows the empty view and hides the list; otherwise the
                // reverse.
                if (draftRecords == null||draftRecords.size() < 1) {
                    ((LinearLayout)self.binding.emptyView).setVisibility(View.VISIBLE);
                    ((RecyclerView)self.binding.recyclerView).setVisibility(View.GONE);
                } else {
                    ((LinearLayout)self.binding.emptyView).setVisibility(View.GONE);
                    ((RecyclerView)self.binding.recyclerView).setVisibility(View.VISIBLE);
                }
                return;
            }
            case 3: {
                ForgotPwdActivity self = (ForgotPwdActivity) target;
                Integer seconds = (Integer) value;
                // The countdown label is written only while the send button is disabled; e.g. a
                // value of 42 shows as "42 秒".
                if (!self.binding.btnSendCode.isEnabled()) {
                    self.binding.btnSendCode.setText(String.format("%d 秒", seconds));
                }
                return;
            }
            case 4: {
                MapActivity self = (MapActivity) target;
                UserEntity userEntity = (UserEntity) value;
                // With no user or no address, it falls back to a marker at the current location if
                // one is known. Otherwise it starts an asynchronous geocode of the address.
                if (userEntity == null ||!StringUtils.isNotEmpty(userEntity.address)) {
                    if (self.getCurrentLatLng() != null) {
                        self.showMyLocationMarker(self.getCurrentLatLng());
                    }
                    return;
                }
                GeocodeQuery locationNameQuery = new GeocodeQuery(userEntity.address, null);
                self.geocodeSearch.getFromLocationNameAsyn(locationNameQuery);
                return;
            }
            case 5: {
                RegisterActivity self = (RegisterActivity) target;
                // The Boolean is unboxed, so a null emission throws NullPointerException. False
                // enables the send-code button and true disables it.
                boolean fieldsEnabled = (Boolean) value;
                if (!fieldsEnabled) {
                    MeasureFormatter.enableButton(self, self.binding.btnSendCode);
                } else {
                    MeasureFormatter.disableButton(self, self.binding.btnSendCode);
                }
                // The default label is restored only when the button ended up enabled; a disabled
                // button keeps whatever text it has.
                if (self.binding.btnSendCode.isEnabled()) {
                    self.binding.btnSendCode.setText(com.cyrenix.yfs.R.string.send_phone_code);
                }
                return;
            }
            case 8: {
                AccountFragment self = (AccountFragment) target;
                UserEntity currentUser = (UserEntity) value;
                if (currentUser != null) {
                    self.binding.tvNickName.setText(currentUser.getNickName());
                    // The level is shown with an LV prefix, e.g. level 3 as LV3.
                    self.binding.tvLevel.setText(String.format("LV%s", currentUser.level));
                    String userPortrait = currentUser.getAvatar();

                    if (StringUtils.isNotEmpty(userPortrait)) {
                        // Rejects the image load while the fragment has no context, before any
                        // request manager is chosen.
                        if (self.getContext() == null) {
                            throw new NullPointerException("You cannot start a load on a fragment before it is attached or after it is destroyed");
                        }
                        com.bumptech.glide.RequestManager requestManager;
                        // Off the main thread, the load is tied to the application context. On the
                        // main thread, Glide.with(self) ties it to the fragment's lifecycle.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            requestManager = com.bumptech.glide.Glide.with(self.getContext().getApplicationContext());
                        } else {
                            if (self.getActivity() != null) {
                                self.getActivity();
                            }
                            requestManager = com.bumptech.glide.Glide.with(self);
                        }
                        // An empty avatar string skips this call, so the view keeps its previous
                        // image.
                        requestManager.load(userPortrait).circleCrop().into(self.binding.ivAvatar);
                    }
                }
                return;
            }
            case 9: {
                AccountPreferenceFragment self = (AccountPreferenceFragment) target;
                UserEntity userEntity = (UserEntity) value;
                if (userEntity != null) {
                    // Each preference is looked up by key and skipped when absent, so a screen
                    // lacking one key still updates the others.
                    Preference face = self.findPreference("face");
                    if (face != null) {
                        String avatarUrl = userEntity.getAvatar();
                        if (StringUtils.isNotEmpty(avatarUrl)) {
                            // Loads into a custom target that sets the preference's icon instead
                            // of an ImageView.
                            com.bumptech.glide.Glide.with(self).load(avatarUrl).circleCrop().into(new PreferenceIconTarget(face));
                        }
                    }
                    String nickName = userEntity.getNickName();
                    Preference name = self.findPreference("name");
                    if (name != null) {
                        name.setSummary(nickName);
                    }
                    String phone = userEntity.phone;
                    Preference phonePref = self.findPreference("phone");
                    if (phonePref != null) {
                        phonePref.setSummary(phone);
                    }
                    String vipLv = String.format("LV%s", userEntity.level);
                    Preference lv = self.findPreference("level");
                    if (lv != null) {
                        lv.setSummary(vipLv);
                    }
                    String address = userEntity.address;
                    // Addresses longer than 21 characters are cut to their first 20; e.g. a
                    // 30-character address shows 20 characters, while a 21-character one is shown
                    // whole.
                    if (address != null && address.length() > 21) {
                        address = address.substring(0, 20);
                    }
                    Preference addressPref = self.findPreference("address");
                    if (addressPref != null) {
                        addressPref.setSummary(address);
                    }
                }
                return;
            }
            case 10: {
                VipCenterActivity self = (VipCenterActivity) target;
                UserEntity currentUser = (UserEntity) value;
                if (currentUser != null) {
                    // The status text is chosen by isExpired alone; a null user leaves the
                    // previous text.
                    self.binding.tvStatus.setText(currentUser.isExpired() ? "已过期" : "有效中");
                }
                return;
            }
            case 11: {
                ModifyAvatarActivity self = (ModifyAvatarActivity) target;
                UserEntity currentUser = (UserEntity) value;
                if (currentUser != null) {
                    String userPortrait = currentUser.getAvatar();
                    if (StringUtils.isNotEmpty(userPortrait)) {
                        com.bumptech.glide.Glide.with(self).load(userPortrait).circleCrop()
                                .into(self.binding.ivAvatar);
                    }
                }
                return;
            }
            case 12: {
                ModifyNickNameActivity self = (ModifyNickNameActivity) target;
                UserEntity currentUser = (UserEntity) value;
                if (currentUser != null) {
                    ((EditText)self.binding.etNickName).setText(currentUser.getNickName());
                }
                return;
            }
            case 13: {
                DeviceInfoActivity self = (DeviceInfoActivity) target;
                DeviceConnectionState connectionState = (DeviceConnectionState) value;
                // A non-null state enables confirm and shows that state as a one-item list. Null
                // disables confirm and submits an empty list.
                if (connectionState != null) {
                    ((AppCompatButton) self.binding.btnConfirm).setEnabled(true);
                    self.adapter.submitList(Collections.singletonList(connectionState));
                } else {
                    ((AppCompatButton) self.binding.btnConfirm).setEnabled(false);
                    self.adapter.submitList(new ArrayList<>());
                }
                return;
            }
            case 14: {
                ScannerActivity self = (ScannerActivity) target;
                BluetoothStatus bluetoothStatus = (BluetoothStatus) value;
                // Closes the scanner only while it is waiting for a connection and the state is 2
                // or 3. Every status, including null, is logged afterwards.
                if (self.waitingForConnection) {
                    if (
                        bluetoothStatus != null
                            && (bluetoothStatus.state == 2
                                || bluetoothStatus.state == 3)) {
                        self.finish();
                    }
                }
                Log.w("ScannerActivity","连接状态："+bluetoothStatus);
                return;
            }
            case 16: {
                BaseMeasureActivity self = (BaseMeasureActivity) target;
                List<LatLng> latLngs = (List<LatLng>) value;
                // Paused screens and null or empty lists keep the current track. Otherwise
                // measuredPoints is replaced rather than appended to, so it mirrors the latest
                // list before redrawing.
                if (!self.paused && latLngs != null && latLngs.size() > 0) {
                    self.measuredPoints.clear();
                    self.measuredPoints.addAll(latLngs);
                    self.drawTrack(latLngs);
                }
                return;
            }
            case 20: {
                TestLengthActivity self = (TestLengthActivity) target;
                Boolean powerSave = (Boolean) value;
                // True locks the marking mode and disables both the map and GPS radio buttons. A
                // null value fails when unboxed at !powerSave.
                self.modeLocked = powerSave;
                self.binding.rgMarkWay.rbMap.setEnabled(!powerSave);
                self.binding.rgMarkWay.rbGps.setEnabled(!powerSave);
                return;
            }
            default: {
                // Any kind not listed above lands here and is treated as the point test, applying
                // the same locking to the tool panel's buttons.
                TestPointActivity self = (TestPointActivity) target;
                Boolean powerSave = (Boolean) value;
                self.modeLocked = powerSave;
                self.binding.toolPanel.rbMap.setEnabled(!powerSave);
                self.binding.toolPanel.rbGps.setEnabled(!powerSave);
                return;
            }
        }
    }

    /**
     * Stores the confirmed value and shows it with pattern %1.2f, e.g. 1.5 as 1.50. The value must
     * be a Float at runtime, or the cast throws ClassCastException.
     */
    @Override
    public void onConfirm(DialogInterface dialog, Number value) {
        TestWidthActivity self = (TestWidthActivity) target;
        self.pixelsPerMeter = (Float) value;
        self.widthText.setText(MeasureFormatter.format(value, "%1.2f"));
    }
}
