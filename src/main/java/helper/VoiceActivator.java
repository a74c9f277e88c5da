/*
 * Builds one activation frame for a code and queues it as a BLE write. Success or failure is
 * reported through the callback.
 */
package helper;

import java.nio.charset.StandardCharsets;

import app.ble.BleMeasureService;
import app.ble.measure.WriteCallback;
import app.callback.TaskAdapter;

/**
 * 把服务端确认过的语音激活码写入协议设备：FF ED 长度 00 | 激活码（ASCII） | 校验和 | FE 0A
 */
public final class VoiceActivator {

    public static void activate(BleMeasureService manager, String code, WriteCallback callback) {
        // 只有协议设备有写入特征
        if (!manager.connected || manager.characteristic == null) {
            callback.onResult(false);
            return;
        }
        byte[] text = code.getBytes(StandardCharsets.US_ASCII);
        // The code is wrapped in seven framing bytes: "ABCD" gives an 11-byte frame with 11 in
        // byte 2. Byte 3 stays zero from array creation, and the cast keeps only the low 8 bits of
        // the length.
        int length = text.length + 7;
        byte[] frame = new byte[length];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xED;
        frame[2] = (byte) length;
        System.arraycopy(text, 0, frame, 4, text.length);
        // The checksum sits just before the FE 0A trailer.
        frame[length - 3] = BleMeasureService.checksum(length - 3, frame);
        frame[length - 2] = (byte) 0xFE;
        frame[length - 1] = 0x0A;
        manager.createWriteRequest(manager.characteristic, frame)
                .done(device -> callback.onResult(true))
                .fail(new TaskAdapter(0, frame, callback))
                .enqueue();
    }
}
