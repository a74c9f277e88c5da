package app.constants;

public final class DeviceConstants {
    /** 设备日志写入缓冲大小（字节） */
    public static final int bufferSize = 8192;
}
