/*
 * Tells ListAdapter when two DeviceConnectionState entries are the same row and whether a matched
 * row's contents changed.
 */
package adapter;

import androidx.recyclerview.widget.DiffUtil;
import app.bluetooth.DeviceConnectionState;

public final class SignalDiffCallback extends DiffUtil.ItemCallback {
    public final boolean areItemsTheSame(Object oldObject, Object newObject) {
        DeviceConnectionState oldItem = (DeviceConnectionState) oldObject;
        DeviceConnectionState newItem = (DeviceConnectionState) newObject;
        // both signal values of the old item are mapped to levels 0..4
        int signal = oldItem.signal;
        // Starts at 4, so a lastSignal above 65 keeps the top level without needing its own
        // branch.
        int previousLevel = 4;
        // For example, a signal of 30 is above 28 but not above 45, so it gives level 2.
        int signalLevel = signal <= 10 ? 0 : signal <= 28 ? 1 : signal <= 45 ? 2 : signal <= 65 ? 3 : 4;
        int lastSignal = oldItem.lastSignal;
        if (lastSignal <= 10) {
            previousLevel = 0;
        } else if (lastSignal <= 28) {
            previousLevel = 1;
        } else if (lastSignal <= 45) {
            previousLevel = 2;
        } else if (lastSignal <= 65) {
            previousLevel = 3;
        }
        // The two levels both come from the old item; the new item contributes only its
        // connectionState. Both conditions must hold for the result to be true.
        return signalLevel != previousLevel && oldItem.connectionState != newItem.connectionState;
    }


    public final boolean areContentsTheSame(Object oldObject, Object newObject) {
        // Content equality is whatever DeviceConnectionState.equals defines.
        return ((DeviceConnectionState) oldObject).equals((DeviceConnectionState) newObject);
    }

}
