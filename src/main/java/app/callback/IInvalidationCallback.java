/*
 * Declares the Binder callback that is told which tables were invalidated, plus a Proxy that
 * forwards that call to another process. The Proxy writes the callback descriptor and the
 * table-name array into a Parcel and sends transaction code 1 as a one-way call.
 */
package app.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.room.IMultiInstanceInvalidationCallback;

public interface IInvalidationCallback extends IMultiInstanceInvalidationCallback {
    void onInvalidation(String[] strArr) throws RemoteException;

    abstract class Stub extends Binder implements IInvalidationCallback {
        public static final int FALLBACK_CODE;

        static {
            FALLBACK_CODE = 0;
        }

        public static final class Proxy implements IInvalidationCallback {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final void onInvalidation(String[] strArr) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationCallback");
                    obtain.writeStringArray(strArr);
                    // Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is passed and the caller
                    // does not wait for the remote side.
                    if (!this.remote.transact(1, obtain, null, 1)) {
                        int fallbackCode = Stub.FALLBACK_CODE;
                    }
                } finally {
                    // Recycling in finally returns the parcel to its pool even when transact
                    // throws.
                    obtain.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
