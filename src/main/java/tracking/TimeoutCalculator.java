/*
 * Reports the time left in a 5000 budget: an elapsed value of 1200 yields 3800.
 */
package tracking;

import sdk.Watchdog;

public final class TimeoutCalculator implements Watchdog.Interceptor {
    @Override
    public long intercept(long elapsed) {
        // 返回距离 5000 的剩余时间
        return 5000 - elapsed;
    }
}
