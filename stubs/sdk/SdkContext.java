package sdk;

import android.content.Context;

/**
 * Stands in for the analytics SDK's context holder: the Application the SDK was started with.
 */
public final class SdkContext {
    public static Context context;
}
