/*
 * Turns each BLE notification or received packet into text and appends it to a per-device log
 * file, keeping the connection priority fresh. Both callback entry points lead into handlePacket.
 * For a non-empty payload it decodes the bytes with the platform default charset, then, under a
 * lock on the instance, appends the text to the file from BluetoothConnector.getLogFile and
 * re-enqueues a priority request when the service timestamp is stale. Empty or null payloads never
 * touch the file and go to onEmptyPacket. The instance must also be a
 * BleMeasureService.FileLogCallback, because handlePacket casts itself to reach the service.
 */
package app.ble.measure;

import android.bluetooth.BluetoothDevice;

import java.io.File;
import java.nio.charset.Charset;

import app.ble.BleMeasureService.FileLogCallback;
import app.callback.DataChangedCallback;
import app.callback.DataReceivedCallback;
import app.file.DeviceConstants;
import app.device.BluetoothConnector;
import app.file.FileAppender;
import app.packet.PacketData;

public abstract class BleFileLoggingCallback implements DataReceivedCallback, DataChangedCallback {

    @Override
    public final void onDataReceived(BluetoothDevice device, PacketData data) {
        handlePacket(device, data);
    }

    @Override
    public final void onDataChanged(BluetoothDevice device, PacketData data) {
        handlePacket(device, data);
    }

    /**
     * 将数据包内容以文本形式追加写入设备日志文件，
     * 距上次时间戳超过 3 秒时重新发起请求。
     */
    public final void handlePacket(BluetoothDevice device, PacketData data) {
        // data itself must not be null; only a null payload array counts as length zero and is
        // routed to onEmptyPacket.
        int length = data.data == null ? 0 : data.data.length;
        if (length != 0) {
            // 将字节数据转换为字符串
            int offset = 0; // 偏移量
            int len = length; // 要转换的长度
            String string;
            // 检查传入的参数是否有效
            if (data.data != null && offset >= 0) {
                // 创建一个新的字节数组，用于存储要转换为字符串的子集
                byte[] chunk = new byte[len - offset];  // 初始化长度为 len - offset 的字节数组
                int index = 0;  // 用于遍历子集数组的索引
                // offset stays 0, so the loop copies every byte: for a 5-byte payload it stops at
                // index 5 with chunk equal to the whole payload.
                while (true) {
                    byte[] rawData = data.data;  // 获取原始数据的字节数组
                    // 检查是否已经提取了足够的字节数

                    if (index == rawData.length - offset) {
                        break; // 完成子集提取
                    }

                    // 获取当前索引对应的偏移量后的有效数据，存入子集数组
                    chunk[index] = rawData[offset + index];

                    // 增加索引以处理下一个字节
                    index++;
                }

                // 根据提取的子集字节数组创建一个新的字符串对象
                string = new String(chunk);
            } else {
                // 数据无效时字符串为 null
                string = null;
            }

            // Only the service fields of FileLogCallback are used, and locking on it serializes
            // concurrent appends and priority checks made through this callback.
            FileLogCallback callback = (FileLogCallback) this;

            synchronized (callback) {
                // 获取日志文件
                File logFile = BluetoothConnector.getLogFile(callback.service.logDirectory, device);
                // 使用 FileAppender 类将数据追加到文件
                Charset defaultCharset = Charset.defaultCharset(); // 获取默认字符集
                int bufferSize = DeviceConstants.bufferSize;
                new FileAppender(logFile, defaultCharset).append(string, true); // 创建 FileAppender 对象并执行追加操作

                // 距上次时间戳超过 3 秒时重新发起请求
                if (Math.abs(callback.service.lastTimestamp - System.currentTimeMillis()) >= 3000L) {
                    callback.service.newPriorityRequest(callback.service.priority).enqueue(); // 重新请求连接优先级
                }
            }
        } else {
            // 数据为空时交给子类处理
            onEmptyPacket(data);
        }
    }

    /**
     * 处理空数据包（子类实现）
     */
    public abstract void onEmptyPacket(PacketData data);
}
