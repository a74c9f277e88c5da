/*
 * Bundles several unrelated callbacks in one class and picks the behaviour from the path code
 * given to the constructor. It then casts the stored owner and extra argument to whatever that
 * path needs. As an RxJava Function, path 3 turns a failed measurement save into a stored draft,
 * path 4 chains a payment transaction request, and any other path downloads a file for the upgrade
 * service. As a dialog confirm listener, path 1 selects a map polygon and any other path deletes
 * records. As a navigation listener, it routes bottom-bar taps from the main activity.
 */
package app.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import com.amap.api.maps.model.Polygon;
import com.cyrenix.yfs.MainActivity;
import com.cyrenix.yfs.MapActivity;
import com.cyrenix.yfs.RecordActivity;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.DraftRecordEntity;
import com.cyrenix.yfs.data.db.entity.UserEntity;
import com.cyrenix.yfs.data.dto.BaseResponse;
import com.cyrenix.yfs.service.UpgradeService;
import com.google.android.material.navigation.NavigationBarView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import app.callback.PayResultHandler;
import app.callback.ResponseHandler;
import app.callback.TaskAdapter;
import app.device.RecordSerializer;
import app.device.MeasureFormatter;
import app.dialog.DialogHelper;
import v2.DatabaseRepository;
import v2.MeasureRepository;
import v2.WxPayRepository;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnError;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 兼容性 lambda 类：按 {@link #_path} 区分，单个类承载多种回调实现。
 */
public final class AppTaskFunction implements
        NavigationBarView.OnItemSelectedListener,
        DialogHelper.DialogConfirmListener,
        Function {

    /** 途径码：标识这是第几类兼容 lambda */
    public final int _path;
    /** 方法来源对象 */
    public final Object _owner;
    /** 附加参数 */
    public final Object _arg;

    /**
     * Stores the three values unchanged. Nothing checks that the owner and argument types fit the
     * path, so a mismatch only shows up later as a ClassCastException inside the callback.
     */
    public AppTaskFunction(int path, Object owner, Object arg) {
        this._path = path;
        this._owner = owner;
        this._arg = arg;
    }

    /**
     * Dispatches on the path code. Every Throwable raised inside, checked or not, leaves through
     * rethrow, so the caller sees the original exception and not a wrapper.
     */
    @Override
    public final Object apply(final Object input) {
        try {
            switch (_path) {
                case 3: {
                    MeasureRepository owner = (MeasureRepository) _owner;
                    final String record = (String) _arg;
                    // For this path the input is the error from the save request and the argument
                    // is the record as a JSON string.
                    Throwable error = (Throwable) input;
                    // 非 400 的 HTTP 错误或无法解析主机时，转存为草稿
                    boolean httpFailure = error instanceof HttpException && ((HttpException) error).code() != 400;
                    // Any other error, including an HTTP 400 or a socket timeout, is logged and
                    // rethrown so the stream still fails. For example, a 500 response or an
                    // UnknownHostException falls through to the draft branch instead.
                    if (!(error instanceof UnknownHostException) && !httpFailure) {
                        Log.w("h", "保存测量结果失败！" + error.getMessage(), error);
                        throw error;
                    }
                    // The draft is rebuilt from the same JSON with the shared Gson instance and
                    // inserted through the remote-keys DAO. The message string then becomes this
                    // Function's result in place of the error.
                    DraftRecordEntity entity = RecordSerializer.gson.fromJson(record, DraftRecordEntity.class);
                    owner.database.getRemoteKeysDao().insertDraft(entity);
                    return "当前网络保存失败，已保存到草稿！";
                }
                case 4: {
                    WxPayRepository owner = (WxPayRepository) _owner;
                    final Map sign = (Map) _arg;
                    final String param = (String) input;
                    // Path 4 treats the input as a string parameter and the argument as a signing
                    // map. It returns the transaction Single wrapped so that each response is
                    // mapped by a PayResultHandler with code 11, leaving subscription to the
                    // caller.
                    Single single = owner.wxPayApi.createAppTransaction(sign, param);
                    PayResultHandler handler = new PayResultHandler(11);
                    return new SingleMap<>(single, handler);
                }
                default: {
                    UpgradeService owner = (UpgradeService) _owner;
                    final File destFile = (File) _arg;
                    // Every other path ignores the input and streams owner.downloadUrl into the
                    // file given as the argument.
                    String url = owner.downloadUrl;
                    try {
                        Log.i("UpgradeService", "下载文件：" + url + " => " + destFile.getPath());
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(6000);
                        // getContentLengthLong exists only from API 24, so older devices use the
                        // int version. Either returns -1 when the server sends no length, and
                        // owner.contentLength then holds -1.
                        if (Build.VERSION.SDK_INT >= 24) {
                            owner.contentLength = connection.getContentLengthLong();
                        } else {
                            owner.contentLength = connection.getContentLength();
                        }
                        InputStream inputStream = connection.getInputStream();
                        // Missing parent directories are created first, because FileOutputStream
                        // fails when the target's directory does not exist.
                        if (!destFile.getParentFile().exists()) {
                            destFile.getParentFile().mkdirs();
                        }
                        FileOutputStream output = new FileOutputStream(destFile);
                        BufferedInputStream input2 = new BufferedInputStream(inputStream);
                        // Copies in chunks of up to 1024 bytes and reports the running total after
                        // each write. For example, full reads of a 2500-byte body report 1024,
                        // 2048 and then 2500.
                        byte[] buffer = new byte[1024];
                        int downloaded = 0;
                        while (true) {
                            int read = input2.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            output.write(buffer, 0, read);
                            downloaded += read;
                            owner.updateProgress(downloaded);
                        }
                        output.close();
                        input2.close();
                        inputStream.close();
                        Log.w("UpgradeService", destFile.getPath() + " : " + destFile.length());
                        return "文件现下载成功";
                    } catch (Exception e) {
                        Log.w("UpgradeService", "下载文件失败：" + e.getMessage(), e);
                        throw e;
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrow always throws, so this throw is never reached; it only lets Java accept that
            // the method ends here.
            throw rethrow(thrown);
        }
    }

    /**
     * Confirm callback whose meaning depends on the path; which is the index of the chosen dialog
     * item.
     */
    @Override
    public final void onConfirm(final DialogInterface dialog, final Number which) {
        switch (_path) {
            case 1: {
                MapActivity owner = (MapActivity) _owner;
                final List list = (List) _arg;
                // Path 1 uses the argument list to map the dialog index to a marker position, and
                // a negative entry selects nothing. For example, list [-1, 3, 0] with which 1
                // selects owner.markers.get(3) as a Polygon.
                int position = (Integer) list.get((Integer) which);
                if (position >= 0) {
                    owner.selectPolygon((Polygon) owner.markers.get(position));
                }
                return;
            }
            default: {
                RecordActivity owner = (RecordActivity) _owner;
                final List idList = (List) _arg;
                // Disables the delete button before sending, so another tap cannot start a second
                // delete for the same ids.
                owner.binding.deleteButton.setEnabled(false);
                MeasureRepository repository = (MeasureRepository) YFSApp.getRepository(MeasureRepository.class);
                // The ids are sent as a JSON body and the request runs on the io scheduler. A
                // TaskAdapter with code 4 maps the response, and errors pass through a
                // ResponseHandler with code 8. The outcome is delivered on the main thread to
                // RecordListCallbacks for this activity.
                Single<Response<BaseResponse>> request = repository.api.deleteMeasureWithResponse(DatabaseRepository.toJsonBody(idList));
                Scheduler io = Schedulers.io();
                Single subscribed = request.subscribeOn(io);
                TaskAdapter adapter = new TaskAdapter(4, repository, idList);
                SingleMap mapped = new SingleMap<>(subscribed, adapter);
                ResponseHandler handler = new ResponseHandler(8);
                Single single = new SingleDoOnError<>(mapped, handler).subscribeOn(io).observeOn(AndroidSchedulers.mainThread());
                RecordListCallbacks consumer = new RecordListCallbacks(owner);
                // ON_ERROR_MISSING is RxJava's placeholder error handler, so an error reaching
                // this subscriber goes to RxJavaPlugins.onError rather than to the activity.
                Consumer<Throwable> onError = Functions.ON_ERROR_MISSING;
                single.subscribe(new ConsumerSingleObserver<>(consumer, onError));
                return;
            }
        }
    }

    /**
     * Returns true only when the bottom bar should show the item as selected. That happens only
     * for destinations navigated in place; taps that open the map or record activities, repeat
     * taps and taps before the service is ready all return false.
     */
    @Override
    public final boolean onNavigationItemSelected(final MenuItem item) {
        MainActivity owner = (MainActivity) _owner;
        androidx.navigation.NavController navController = (androidx.navigation.NavController) _arg;
        boolean serviceDone = SessionPrefs.isYfsServiceDone();
        boolean handled = false;
        // Until the stored service-done flag is true, each tap starts service initialisation again
        // and shows a wait message instead of navigating.
        if (!serviceDone) {
            owner.initService();
            Toast.makeText(owner, "正在初始化服务，请稍后再试", Toast.LENGTH_SHORT)
                    .show();
        } else if (owner.currentNavId != item.getItemId()) {
            owner.setTitle(item.getTitle());
            // The map and record entries open separate activities and need a loaded user whose
            // account is not expired; otherwise the expired dialog is shown. Neither entry updates
            // currentNavId.
            if (item.getItemId() == com.cyrenix.yfs.R.id.navigation_gps_map) {
                LiveData user = owner.viewModel.userLiveData;
                if (user.getValue() == null || ((UserEntity) user.getValue()).isExpired()) {
                    MeasureFormatter.showExpiredDialog(owner);
                } else {
                    owner.startActivity(new Intent(owner, MapActivity.class));
                }
            } else if (item.getItemId() == com.cyrenix.yfs.R.id.navigation_gps_record) {
                LiveData user = owner.viewModel.userLiveData;
                if (user.getValue() == null || ((UserEntity) user.getValue()).isExpired()) {
                    MeasureFormatter.showExpiredDialog(owner);
                } else {
                    owner.startActivity(new Intent(owner, RecordActivity.class));
                }
            } else {
                // Other items navigate with the menu item id as the destination id. currentNavId
                // is then updated so that a repeat tap is ignored.
                navController.navigate(item.getItemId(), null);
                owner.currentNavId = item.getItemId();
                handled = true;
            }
        }
        return handled;
    }

    // 在未声明 Throwable 的方法中原样抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the original Throwable is thrown as is. T is
        // inferred as RuntimeException at the call site, and the return type only lets callers
        // write throw rethrow(...).
        throw (T) thrown;
    }
}
