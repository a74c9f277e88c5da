/*
 * Holds one fixed service UUID, parsed once into a ParcelUuid constant.
 */
package app.device;

import android.os.ParcelUuid;

public final class EddystoneUuid {
    public static final ParcelUuid EDDYSTONE_SERVICE_UUID = ParcelUuid.fromString("0000FEAA-0000-1000-8000-00805f9b34fb");
}
