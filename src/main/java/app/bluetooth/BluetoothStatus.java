package app.bluetooth;

/**
 * 蓝牙连接状态：1 连接中，2 已连接，3 就绪（服务与通知已就绪），4 断开中，5 已断开或连接失败
 */
public final class BluetoothStatus {
    public final int state;

    public BluetoothStatus(int state) {
        this.state = state;
    }

    /**
     * 只有就绪状态算作已连接，每次连接只出现一次
     */
    public boolean isConnected() {
        return state == 3;
    }
}
