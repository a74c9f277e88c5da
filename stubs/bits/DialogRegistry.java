package bits;

import android.app.Activity;
import android.app.Dialog;

import java.util.HashMap;

/**
 * Stands in for the analytics SDK's debug dialogs: one dialog per activity, kept under activity.toString().
 */
public final class DialogRegistry {
    private static final DialogRegistry INSTANCE = new DialogRegistry();

    public final HashMap<String, Dialog> dialogs = new HashMap<>();

    public static DialogRegistry getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setTitle(activity.getLocalClassName());
        dialogs.put(activity.toString(), dialog);
    }
}
