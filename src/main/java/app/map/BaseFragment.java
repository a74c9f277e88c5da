/*
 * Base fragment with a speak helper that speaks only when the call setting is on and otherwise
 * stays silent, unlike the activity version, which shows a toast. Its final onCreate watches the
 * app-wide state data and runs the empty onReady hook each time it reports true while the fragment
 * is alive, so subclasses put their set-up in onReady.
 */
package app.map;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.cyrenix.yfs.YFSApp;

import app.auth.SessionPrefs;
import app.device.AppConstants;

public class BaseFragment extends Fragment implements TextToSpeech.OnInitListener {

    /**
     * Binary literal for 0.
     */
    public static final int DEFAULT_MODE = 0B00000000;

    public boolean speechReady = false;

    public final void speak(String word) {

        boolean call = SessionPrefs.isCallEnabled();
        Log.d("MyFragment", "[" + call + "] speak: " + word);
        if (call) {
            // requireContext throws when the fragment is not attached, so speak must be called
            // while it is attached.
            AppConstants.speak(requireContext(), word);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once the app's service is bound, the screen takes its data from it.
        YFSApp.serviceHolder.stateData.observe(this, ready -> {
            if (ready) {
                onReady();
            }
        });
    }

    @Override
    public final void onInit(int status) {
        // A text-to-speech start-up failure is only logged.
        if (status != TextToSpeech.SUCCESS) {
            Log.e("MyFragment", "语音播报初始化失败");
        }
    }

    /**
     * Can run more than once if the state data reports true again, so overrides should tolerate
     * repeat calls.
     */
    public void onReady() {

    }

}
