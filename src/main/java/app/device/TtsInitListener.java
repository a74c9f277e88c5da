/*
 * Finishes setting up the TextToSpeech owned by a VoiceBroadcaster once the engine reports its
 * init result. It sets the Chinese locale, pitch 1.0 and rate 1.5, and registers the owner as the
 * progress and completion listener.
 */
package app.device;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final VoiceBroadcaster owner;

    public TtsInitListener(VoiceBroadcaster owner) {
        this.owner = owner;
    }

    @Override
    public void onInit(int code) {
        // On a failed init, ready is cleared.
        if (code == TextToSpeech.SUCCESS) {
            // 检查是否支持所设定的 TTS 语言
            int result = owner.tts.setLanguage(Locale.CHINA);
            owner.tts.setPitch(1.0f); // 设置音调，值越大声音尖锐，越小较沉
            owner.tts.setSpeechRate(1.50f); // 设置语速

            owner.tts.setOnUtteranceProgressListener(owner); // 注册播报状态监听器
            owner.tts.setOnUtteranceCompletedListener(owner);

            // The voice settings and listeners stay in place even when the language check fails;
            // only ready is cleared.
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                owner.ready = false;
                Log.w(VoiceBroadcaster.TAG, "系统不支持中文播报");
            }
        } else {
            owner.ready = false;
        }
    }
}
