/*
 * Maps a user to true only when it is non-null and its userId is positive. The two status strings
 * given at construction are used only in the log line, and changed is always true.
 */
package v2;

import android.util.Log;

import com.cyrenix.yfs.data.db.entity.UserEntity;

import io.reactivex.rxjava3.functions.Function;

public final class OrderStatusFilter implements Function {
    public final String oldStatus;
    public final String newStatus;
    public final boolean changed;

    public OrderStatusFilter(String str, String str2) {
        this.oldStatus = str;
        this.newStatus = str2;
        this.changed = true;
    }

    @Override
    public final Object apply(Object obj) {
        String str = this.oldStatus;
        String str2 = this.newStatus;
        boolean z = this.changed;
        UserEntity userEntity = (UserEntity) obj;
        Log.i("p", "\u4fee\u6539\u8ba2\u5355\u72b6\u6001\uff1a" + str + "," + str2 + " => " + z);
        return userEntity != null && userEntity.userId > 0L;
    }
}
