/*
 * Function used at several steps of the user flows, with the step chosen by mode. Modes 0, 2 and 3
 * read local data: a user's records, the session user, or all users. Modes 1 and 4 store a user
 * into prefs, and 4 also writes it to the database. Mode 6 reloads the current user from the
 * server. The default mode saves a loaded avatar bitmap as a PNG file and uploads it, then chains
 * mode 5, which takes the upload result and saves the first file name as the portrait through
 * updateProfile.
 */
package v2;

import android.graphics.Bitmap;
import android.util.Log;

import app.device.BluetoothConnector;
import app.auth.SessionPrefs;
import app.file.DeviceConstants;

import com.bumptech.glide.request.FutureTarget;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.UserEntity;
import com.cyrenix.yfs.data.dto.UploadResponse;
import com.cyrenix.yfs.ui.account.modify.ModifyAvatarActivity;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class UserFlowMapper implements Function {
    public final int mode;
    public final UserRepository owner;

    public UserFlowMapper(UserRepository owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object obj) throws IOException, InterruptedException, ExecutionException {
        switch (this.mode) {
            default:
                UserRepository userRepository = this.owner;
                Future imageFuture = (FutureTarget) obj;
                int i = ModifyAvatarActivity.DEFAULT_VALUE;
                // get() blocks until the image load finishes, so this step must run off the main
                // thread. A failed load surfaces as an ExecutionException.
                Bitmap bitmap = (Bitmap) imageFuture.get();
                String dir = YFSApp.instance.getExternalCacheDir().getAbsolutePath() + "/avatar_tmp/";
                // Each upload gets a new file named after the current time in milliseconds, such
                // as avatar_tmp/<millis>.png under the app's external cache directory.
                String sb = dir + System.currentTimeMillis() + ".png";
                File file = new File(sb);
                DeviceConstants.ensureFile(file);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // The quality value is ignored for PNG, which is lossless. The stream is flushed
                // and closed before the file length is logged and the file is uploaded.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                Log.w("ModifyAvatarActivity", "\u4e0a\u4f20\u5934\u50cf\u6587\u4ef6\uff1a" + file.getAbsolutePath() + ", size:" + BluetoothConnector.formatSize(file.length()));
                userRepository.getClass();
                String name = file.getName();
                Log.w("p", "\u4e0a\u4f20\u6587\u4ef6\uff1a" + name);
                RequestBody fileBody = RequestBody.create(file, MediaType.get("image/png"));
                // multipart part "attachments" with the file name
                MultipartBody.Part part = MultipartBody.Part.createFormData("attachments", name, fileBody);
                // The upload is labelled portrait. Its result feeds a new mapper in mode 5, so
                // this step returns a Single that must be flattened by the caller's operator.
                Single uploadFile = userRepository.api.uploadFile("portrait", part);
                UserFlowMapper b = new UserFlowMapper(userRepository, 5);
                uploadFile.getClass();
                return new SingleFlatMap<>(uploadFile, b);
            case 0:
                DatabaseRepository measureRepository = this.owner;
                Long id = (Long) obj;
                // Mode 0: the input Long is a user id, and the result is that user's records from
                // findAllByUser.
                return measureRepository.database.getRemoteKeysDao().findAllByUser(id);
            case 1:
                UserRepository userRepository2 = this.owner;
                UserEntity user = (UserEntity) obj;
                userRepository2.getClass();
                UserRepository.saveUserToPrefs(user);
                return user;
            case 2:
                DatabaseRepository databaseRepository = this.owner;
                // Modes 2 and 3 ignore the Boolean they receive and use it only as a trigger for
                // the read.
                Boolean bool = (Boolean) obj;
                return databaseRepository.database.getMeasureRecordDao().getUser(SessionPrefs.getUserId());
            case 3:
                DatabaseRepository databaseRepository2 = this.owner;
                Boolean bool2 = (Boolean) obj;
                return databaseRepository2.database.getMeasureRecordDao().getAllUsers();
            case 4:
                DatabaseRepository databaseRepository3 = this.owner;
                UserEntity user2 = (UserEntity) obj;
                // A null user skips every write and is passed on as null. Otherwise it becomes the
                // session user, and prefs are overwritten even with empty tokens, unlike
                // saveUserToPrefs, which skips empty values.
                if (user2 != null) {
                    databaseRepository3.database.getMeasureRecordDao().updateUser(user2);
                    SessionPrefs.setUserId(user2.userId);
                    SessionPrefs.setAccessToken(user2.accessToken);
                    SessionPrefs.setRefreshToken(user2.refreshToken);
                    SessionPrefs.setDeviceId(user2.deviceId);
                }
                return user2;
            case 5:
                Single updateProfile;
                UserRepository userRepository3 = this.owner;
                UploadResponse uploadResponse = (UploadResponse) obj;
                userRepository3.getClass();
                List<UploadResponse.FileResponse> list = uploadResponse.filePath;
                // A missing or empty file list emits a message string as the result rather than an
                // error, so the flow completes normally.
                if (list == null || list.size() <= 0) {
                    updateProfile = Single.just("\u4e0a\u4f20\u6587\u4ef6\u5931\u8d25");
                } else {
                    String fileName = uploadResponse.filePath.get(0).getFileName();
                    Log.i("p", "\u4fdd\u5b58\u7528\u6237\u5934\u50cf\uff1a" + fileName);
                    // Only the first uploaded file is used, and only the portrait field is sent,
                    // because nickname and address are null and updateProfile leaves them out of
                    // the body.
                    updateProfile = userRepository3.updateProfile(fileName, null, null);
                }
                return updateProfile;
            case 6:
                UserRepository userRepository4 = this.owner;
                Map map = (Map) obj;
                // The map from the previous step is ignored, and the current user is fetched again
                // from the server.
                return userRepository4.loadCurrentUser();
        }
    }
}
