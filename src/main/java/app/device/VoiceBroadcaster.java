/*
 * Owns a TextToSpeech engine and the playback parameters for it, and acts as its utterance
 * listener. Engine setup finishes asynchronously in TtsInitListener, which is the only code here
 * that clears ready, so ready reads true until initialization has reported. The utterance
 * callbacks here do nothing.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public final class VoiceBroadcaster extends UtteranceProgressListener implements TextToSpeech.OnUtteranceCompletedListener {

    public final static String TAG = VoiceBroadcaster.class.getSimpleName();

    // Text To Speech
    public TextToSpeech tts;

    // 播放时的各种参数
    public final Bundle params = new Bundle();

    public Context context;

    // 是否支持中文播报
    public boolean ready = true;

    public static VoiceBroadcaster instance = null;

    public VoiceBroadcaster(Context context) {
        // The application context keeps the engine from being tied to a shorter-lived context.
        this.context = context.getApplicationContext();

        this.tts = new TextToSpeech(this.context, new TtsInitListener(this));

        // Plays on the music stream at full engine volume.
        this.params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
        this.params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1.0f);
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
    }

    @Override
    public void onError(String utteranceId) {
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
    }
}
