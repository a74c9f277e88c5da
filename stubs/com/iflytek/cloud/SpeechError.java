// Stand-in for iFlytek's com.iflytek.cloud.SpeechError (iFlytek speech SDK, not served here).
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(int errorCode) {
        super("speech error " + errorCode);
    }
}
