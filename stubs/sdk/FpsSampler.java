package sdk;

/**
 * Stands in for the analytics SDK's fps sample ring: the last 30 frame intervals in ms and the average it gives.
 */
public final class FpsSampler {
    public static final float[] samples = new float[30];
    public static int position;
    public static boolean filled;
    public static float currentFps = -1f;
}
