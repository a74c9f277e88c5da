package sdk;

/**
 * Stands in for the analytics SDK's remote switches: values[1] turns touch capture on, values[2] fps events below
 * threshold. No analytics server sends them here, so both stay off.
 */
public final class ThresholdConfig {
    public static final int[] values = new int[3];
    public static float threshold;
}
