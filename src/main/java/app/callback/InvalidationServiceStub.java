/*
 * Receives Binder calls for the multi-instance invalidation service and turns each incoming Parcel
 * into a call on registerCallback, unregisterCallback or broadcastInvalidation, which a subclass
 * supplies. Code 1 registers a callback with a string and replies with the int result. Code 2
 * unregisters a callback with an int. Code 3 passes an int and a table-name array on without
 * writing a reply. Code 1598968902 answers with the service descriptor, and unknown codes fall
 * back to Binder.
 */
package app.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.room.IMultiInstanceInvalidationService;

public abstract class InvalidationServiceStub extends Binder implements IMultiInstanceInvalidationService {
    public InvalidationServiceStub() {
        // Attaching under the descriptor lets queryLocalInterface return this object, so callers
        // in the same process skip parceling.
        attachInterface(this, "androidx.room.IMultiInstanceInvalidationService");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        IInvalidationCallback callback;
        if (i == 1) {
            parcel.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
            IBinder readStrongBinder = parcel.readStrongBinder();
            if (readStrongBinder != null) {
                // A callback binder from this process that already implements
                // IInvalidationCallback is used directly; any other binder is wrapped in a Proxy,
                // and a null binder gives a null callback.
                IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback");
                if (queryLocalInterface == null || !(queryLocalInterface instanceof IInvalidationCallback)) {
                    callback = new IInvalidationCallback.Stub.Proxy(readStrongBinder);
                } else {
                    callback = (IInvalidationCallback) queryLocalInterface;
                }
            } else {
                callback = null;
            }
            // Reads must follow the writer's order: the binder first, then the string.
            int result = registerCallback(callback, parcel.readString());
            parcel2.writeNoException();
            parcel2.writeInt(result);
            return true;
        } else if (i == 2) {
            parcel.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
            IBinder readStrongBinder2 = parcel.readStrongBinder();
            if (readStrongBinder2 != null) {
                IInterface queryLocalInterface2 = readStrongBinder2.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback");
                if (queryLocalInterface2 == null || !(queryLocalInterface2 instanceof IInvalidationCallback)) {
                    callback = new IInvalidationCallback.Stub.Proxy(readStrongBinder2);
                } else {
                    callback = (IInvalidationCallback) queryLocalInterface2;
                }
            } else {
                callback = null;
            }
            // The int is read only after the binder, matching the order in which the caller wrote
            // them.
            int readInt = parcel.readInt();
            unregisterCallback(callback, readInt);
            parcel2.writeNoException();
            return true;
        } else if (i == 1598968902) {
            parcel2.writeString("androidx.room.IMultiInstanceInvalidationService");
            return true;
        } else if (i != 3) {
            return super.onTransact(i, parcel, parcel2, i2);
        } else {
            parcel.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
            broadcastInvalidation(parcel.readInt(), parcel.createStringArray());
            return true;
        }
    }
}
