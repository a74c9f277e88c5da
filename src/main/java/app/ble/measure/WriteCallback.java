/*
 * Receives the outcome of a device write: true when it succeeded.
 */
package app.ble.measure;

/**
 * 写入设备的结果（语音激活码帧）
 */
public interface WriteCallback {
    void onResult(boolean success);
}
