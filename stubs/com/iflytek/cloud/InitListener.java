// Stand-in for iFlytek's com.iflytek.cloud.InitListener (iFlytek speech SDK, not served here): code 0 is success.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
