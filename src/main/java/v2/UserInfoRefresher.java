/*
 * Ignores the Boolean trigger it receives and starts a token refresh for the stored user id with
 * the stored refresh token. The result is the Single from UserRepository.refreshToken, so this
 * mapper belongs in a flatMap step.
 */
package v2;

import android.util.Log;

import io.reactivex.rxjava3.functions.Function;

public final class UserInfoRefresher implements Function {
    public final UserRepository owner;
    public final Long userId;
    public final String token;

    public UserInfoRefresher(UserRepository owner, Long l, String str) {
        this.owner = owner;
        this.userId = l;
        this.token = str;
    }

    @Override
    public final Object apply(Object obj) {
        UserRepository userRepository = this.owner;
        Long l = this.userId;
        String str = this.token;
        Boolean bool = (Boolean) obj;
        userRepository.getClass();
        Log.i("p", "\u5237\u65b0\u7528\u6237\u4fe1\u606f");
        return userRepository.refreshToken(l, str);
    }
}
