package bits;

import android.util.Log;

import model.Event;

/**
 * Stands in for the analytics SDK's in-app event dispatch: no in-app listener is registered here, so each event is
 * written to the log.
 */
public final class MessageDispatcher {

    public static void dispatch(Event event) {
        Log.d("Analytics", String.valueOf(event));
    }
}
