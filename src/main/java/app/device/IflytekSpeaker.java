/*
 * Speaks text through a SpeechSynthesizer while holding transient audio focus. speak() requests
 * focus and starts synthesis only when focus is granted, passing itself as the listener. The
 * synthesizer then drives the speaking flag through onSpeakBegin, onSpeakPaused and onCompleted.
 * On completion focus is released. When no error occurred and a callback is set, message 1 is sent
 * to the handler of that callback, which must be a NaviServices.
 */
package app.device;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import app.callback.PayResultHandler;

public final class IflytekSpeaker implements SynthesizerListener, AudioManager.OnAudioFocusChangeListener {

    public static final String TAG = IflytekSpeaker.class.getSimpleName();

    // 科大讯飞 TTS
    public SpeechSynthesizer synthesizer;

    // 上下文
    public Context context;

    // 当前是否正在语音播报
    public boolean speaking = false;

    public AudioManager audioManager = null;

    public SpeechCallback callback = null;

    public static IflytekSpeaker instance = null;

    public IflytekSpeaker(Context context) {
        this.context = context;

        // 初始化 讯飞 SDK
        SpeechUtility.createUtility(this.context, "appid=YOUR_APP_ID,engine_mode=msc");

        // 初始化 SpeechSynthesizer
        synthesizer = SpeechSynthesizer.createSynthesizer(this.context, new PayResultHandler(13));

        // 初始化 AudioManager
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void onAudioFocusChange(int focusChange) {
    }

    public void onCompleted(SpeechError error) {
        speaking = false;

        if (audioManager != null) { // 语音播报完成, 取消音频焦点
            audioManager.abandonAudioFocus(this);
        }

        // A synthesis error skips the notification, so the handler only hears about speech that
        // finished normally.
        if (callback != null && null == error) {
            NaviServices callback2 = (NaviServices) callback;
            Handler handler = callback2.handler;
            if (handler != null) {
                Message message = handler.obtainMessage(1);
                message.sendToTarget();
            }
        }
    }

    public void onSpeakBegin() {
        speaking = true;
    }

    public void onSpeakPaused() {
        speaking = false;
    }

    public void onSpeakResumed() {
    }

    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
    }

    public void onSpeakProgress(int percent, int beginPos, int endPos) {
    }

    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }

    public void speak(String text) {
        // Inserts a pinyin tag so that 长 in this word pair is read as chang2.
        if ((text != null) && (text.contains("长宽"))) {
            String txt2 = text.replace("长宽", "长[=chang2]宽");
            text = txt2;
        }

        // Null or empty text does nothing, and no focus is requested.
        if ((text != null) && (text.length() > 0)) {
            // 取得音频焦点
            int focusRequest = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

            // If focus is refused, the text is dropped rather than queued.
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == focusRequest) {
                synthesizer.startSpeaking(text, this);
                speaking = true;
            }
        }
    }
}
