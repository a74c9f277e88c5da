/*
 * Holds the home screen's views; the constructor just stores the views it is given.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The views of fragment_home, found by HomeFragment.onCreateView.
 */
public final class HomeFragmentBinding {
    /**
     * Also returned by getRoot as the fragment's content view.
     */
    public final LinearLayout rootView;
    /** btn_bluetooth_link: opens the device screens and shows the connection state. */
    public final AppCompatButton bluetoothStatus;
    /**
     * The ten test buttons are plain fields; this class sets no listeners, so every click is wired
     * wherever the binding is used.
     */
    public final AppCompatButton btnTestAngle;
    public final AppCompatButton btnTestCaidian;
    public final AppCompatButton btnTestCar;
    public final AppCompatButton btnTestCarAuto;
    public final AppCompatButton btnTestFollow;
    public final AppCompatButton btnTestLength;
    public final AppCompatButton btnTestLengthWidth;
    public final AppCompatButton btnTestPoint;
    public final AppCompatButton btnTestWidth;
    public final AppCompatButton btnTestXundian;
    /** iv_remove_serve_disconnected */
    public final ImageView warningView;
    /** tv_accuracy */
    public final TextView accuracyText;
    /** tv_constellation_count */
    public final TextView satelliteCountText;
    /** tv_mu_price */
    public final TextView priceText;
    /** tv_mu_value */
    public final TextView areaText;

    /**
     * No null checks: each field is stored exactly as passed. Most parameters share a type, so two
     * swapped arguments still compile and bind the wrong views. The order here must match the
     * caller's lookup order.
     */
    public HomeFragmentBinding(LinearLayout rootView, AppCompatButton bluetoothStatus, AppCompatButton btnTestAngle,
                               AppCompatButton btnTestCaidian, AppCompatButton btnTestCar, AppCompatButton btnTestCarAuto,
                               AppCompatButton btnTestFollow, AppCompatButton btnTestLength,
                               AppCompatButton btnTestLengthWidth, AppCompatButton btnTestPoint,
                               AppCompatButton btnTestWidth, AppCompatButton btnTestXundian, ImageView warningView,
                               TextView accuracyText, TextView satelliteCountText, TextView priceText,
                               TextView areaText) {
        this.rootView = rootView;
        this.bluetoothStatus = bluetoothStatus;
        this.btnTestAngle = btnTestAngle;
        this.btnTestCaidian = btnTestCaidian;
        this.btnTestCar = btnTestCar;
        this.btnTestCarAuto = btnTestCarAuto;
        this.btnTestFollow = btnTestFollow;
        this.btnTestLength = btnTestLength;
        this.btnTestLengthWidth = btnTestLengthWidth;
        this.btnTestPoint = btnTestPoint;
        this.btnTestWidth = btnTestWidth;
        this.btnTestXundian = btnTestXundian;
        // warningView is kept as an ImageView only; showing or hiding it is left to the fragment.
        this.warningView = warningView;
        this.accuracyText = accuracyText;
        this.satelliteCountText = satelliteCountText;
        this.priceText = priceText;
        this.areaText = areaText;
    }

    /**
     * Returns the same LinearLayout given as rootView.
     */
    public LinearLayout getRoot() {
        return rootView;
    }
}
