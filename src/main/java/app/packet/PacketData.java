/*
 * Carries the raw bytes of one notification.
 */
package app.packet;

/**
 * 一次蓝牙通知收到的字节
 */
public final class PacketData {
    public final byte[] data;

    public PacketData(byte[] data) {
        // The caller's array reference is stored as is.
        this.data = data;
    }
}
