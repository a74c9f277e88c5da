// Stand-in for iFlytek's com.iflytek.cloud.SpeechUtility (iFlytek speech SDK, not served here): the SDK's
// registration; the stand-in speaks through Android's own engine and needs none.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
