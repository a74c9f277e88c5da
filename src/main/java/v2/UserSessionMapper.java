/*
 * Function for session steps, chosen by mode. Modes 1 and 4 fetch the current user from the
 * server. Mode 2 saves a user to prefs and starts a token refresh. Mode 3 inserts a user into the
 * local database and saves it to prefs. Mode 0 reads the session user from the database. Any other
 * mode calls clearSession for that user and emits true. Modes 1, 2 and 4 return a Single, so they
 * belong in flatMap steps.
 */
package v2;

import com.cyrenix.yfs.data.db.entity.UserEntity;

import app.auth.SessionPrefs;

import io.reactivex.rxjava3.functions.Function;

import java.util.Map;

public final class UserSessionMapper implements Function {
    public final int mode;
    public final UserRepository owner;

    public UserSessionMapper(UserRepository owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 1:
                UserRepository userRepository = this.owner;
                Boolean bool = (Boolean) obj;
                return userRepository.loadCurrentUser();
            case 2:
                UserRepository userRepository2 = this.owner;
                UserEntity user = (UserEntity) obj;
                userRepository2.getClass();
                UserRepository.saveUserToPrefs(user);
                // The user must be non-null here, because its id and refresh token feed the
                // refresh call.
                return userRepository2.refreshToken(user.userId, user.refreshToken);
            case 3:
                DatabaseRepository databaseRepository = this.owner;
                UserEntity user2 = (UserEntity) obj;
                // The row is inserted before the prefs are set, so the database already holds the
                // user when the session points at it.
                databaseRepository.database.getMeasureRecordDao().insertUser(user2);
                UserRepository.saveUserToPrefs(user2);
                return user2;
            case 4:
                UserRepository userRepository3 = this.owner;
                Map map = (Map) obj;
                return userRepository3.loadCurrentUser();
            default:
                DatabaseRepository databaseRepository2 = this.owner;
                Boolean bool2 = (Boolean) obj;
                // Blanks the session user's local deviceId. It always emits true.
                databaseRepository2.database.getMeasureRecordDao().clearSession(SessionPrefs.getUserId());
                return true;
            case 0:
                DatabaseRepository databaseRepository3 = this.owner;
                Boolean bool3 = (Boolean) obj;
                return databaseRepository3.database.getMeasureRecordDao().getUser(SessionPrefs.getUserId());
        }
    }
}
