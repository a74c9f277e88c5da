// Stand-in for iFlytek's com.iflytek.cloud.SpeechSynthesizer (iFlytek speech SDK, not served here): hands on to
// Android's TextToSpeech and reports to the SynthesizerListener on the main looper. iFlytek's 0-100 "speed",
// "pitch" and "volume" (50 is normal speed and pitch) become Android's rate, pitch and volume; pronunciation marks
// such as "[=chang2]" are dropped from the text.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

public class SpeechSynthesizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextToSpeech tts;
    private SynthesizerListener listener;
    private float volume = 1.0f;

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context, status -> {
            if (status == TextToSpeech.SUCCESS) {
                tts.setLanguage(Locale.CHINA);
            }
            if (initListener != null) {
                initListener.onInit(status == TextToSpeech.SUCCESS ? 0 : status);
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                report(null, true);
            }

            @Override
            public void onDone(String utteranceId) {
                report(null, false);
            }

            @Override
            public void onError(String utteranceId) {
                report(new SpeechError(TextToSpeech.ERROR), false);
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    /**
     * Only speed, pitch and volume with whole-number values take effect; other iFlytek keys such
     * as voice_name are ignored here.
     */
    public void setParameter(String key, String value) {
        float level;
        try {
            level = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return;
        }
        if ("speed".equals(key)) {
            tts.setSpeechRate(level / 50f);
        } else if ("pitch".equals(key)) {
            tts.setPitch(level / 50f);
        } else if ("volume".equals(key)) {
            volume = level / 100f;
        }
    }

    /**
     * Unlike iFlytek's, this returns no error code, and speech brings only onSpeakBegin and
     * onCompleted, never onSpeakProgress.
     */
    public void startSpeaking(String text, SynthesizerListener listener) {
        this.listener = listener;
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
        int result = tts.speak(text.replaceAll("\\[=[^\\]]*\\]", ""), TextToSpeech.QUEUE_FLUSH, params,
                String.valueOf(System.nanoTime()));
        if (result != TextToSpeech.SUCCESS) {
            report(new SpeechError(result), false);
        }
    }

    public void stopSpeaking() {
        tts.stop();
    }

    public void destroy() {
        tts.shutdown();
    }

    private void report(final SpeechError error, final boolean begin) {
        final SynthesizerListener target = listener;
        if (target == null) {
            return;
        }
        handler.post(() -> {
            if (begin) {
                target.onSpeakBegin();
            } else {
                target.onCompleted(error);
            }
        });
    }
}
