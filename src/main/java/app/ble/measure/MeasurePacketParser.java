/*
 * Reassembles measurement frames from BLE notifications and decodes them into a
 * MeasureRecordEntity, status objects and resend requests. onDataChanged buffers partial frames in
 * bytes. A frame starts with 0xFF followed by 0xEA or 0xFD, or with 0xFF 0xFC 0x11 0x00, and ends
 * with 0xFE 0x0D 0x0A; each complete frame goes through parseFrame to parsePacket. A 0xFD frame of
 * sub-type 1 creates currentRecord, and sub-type 2 frames append points until the last one
 * completes it. A 0xFC frame queues incomplete records in set and then asks the device to resend
 * them or reconnects. The instance must also be a BleMeasureService.MeasureDataCallback, since
 * results and the service are reached by casting this.
 */
package app.ble.measure;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.cyrenix.yfs.YFSApp;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;
import com.cyrenix.yfs.data.db.entity.RecordEntity;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import no.nordicsemi.android.ble.WriteRequest;

import app.ble.BleMeasureService;
import app.ble.BleMeasureService.MeasureDataCallback;
import app.ble.WriteFailureCallback;
import app.ble.WriteSuccessCallback;
import app.callback.DataChangedCallback;
import app.callback.DataReceivedCallback;
import app.device.DateFormatter;
import app.packet.PacketData;
import app.util.CollectionUtils;
import bits.ByteUtils;

public abstract class MeasurePacketParser implements DataReceivedCallback, DataChangedCallback, MeasureListener {
    /**
     * Record being built: a sub-type 1 frame creates it, sub-type 2 frames extend it and each 0xFC
     * frame checks it for completeness; it stays set after completion until the next sub-type 1
     * frame replaces it.
     */
    public MeasureRecordEntity currentRecord = null;
    /**
     * Start times of records last seen incomplete; a 0xFC frame adds or removes the current
     * record's start time, and a 0xFC frame with equal status bytes drains the set into resend
     * requests.
     */
    public HashSet<Date> set = new HashSet<>();
    /**
     * Partial frame carried between notifications; null means no frame is in progress, and a chunk
     * without a start marker is then ignored.
     */
    public byte[] bytes;
    @Override
    public final void onDataReceived(BluetoothDevice device, PacketData data) {

    }
    @Override
    public final void onDataChanged(BluetoothDevice device, PacketData data) {
        if (data != null && data.data != null && data.data.length != 0) {
            // The lock keeps bytes and currentRecord consistent when notifications arrive on
            // several threads, and it is held for the whole parse.
            synchronized (this) {

                byte[] measureData = data.data;
                int startIdx = -1;

                // 查找字节组的起点
                if (measureData.length >= 2) {
                    // Finds the first start marker; pos stays below length - 2, so a marker
                    // beginning in the last two bytes of the chunk is not found.
                    for (int pos = 0; pos < measureData.length - 2; ++pos) {
                        if ((measureData[pos] == -1 && measureData[pos + 1] == -22) ||
                                (pos + 3 <= measureData.length - 1 && measureData[pos] == -1 && measureData[pos + 1] == -3 && measureData[pos + 2] == 'C' && measureData[pos + 3] == 0) ||
                                (pos + 3 <= measureData.length - 1 && measureData[pos] == -1 && measureData[pos + 1] == -4 && measureData[pos + 2] == 17 && measureData[pos + 3] == 0) ||
                                (measureData[pos] == -1 && measureData[pos + 1] == -3)) {
                            startIdx = pos;
                            break;
                        }
                    }
                }
                int endIdx = -1; // 字节数组的终点索引，初始值为-1

                // 从后向前查找终点索引
                for (int i = measureData.length - 1; i > 0; --i) {
                    if (measureData[i] == 0x0A && measureData[i - 1] == 0x0D && i > 1 && measureData[i - 2] == (byte) 0xFE) {
                        endIdx = i;
                        break;
                    }
                }

                byte[] mergeDataArray;
                // Start and end in one chunk: the frame is cut from the first start to the last
                // end, and any earlier partial frame in bytes is discarded.
                if (startIdx != -1 && endIdx != -1 && startIdx < endIdx) {
                    // 如果找到起点和终点，复制起点到终点的字节组
                    mergeDataArray = Arrays.copyOfRange(measureData, startIdx, endIdx + 1);
                    bytes = mergeDataArray;
                    // 解析数组
                    this.parseFrame(bytes);

                    bytes = null; // 清空缓存变量

                } else if (endIdx != -1) { // 如果只找到终点
                    if (bytes == null) {
                        return;
                    }
                    // Example: with bytes holding FF FD and the first half of a frame, a chunk
                    // ending in FE 0D 0A is appended up to its 0x0A and the joined frame is
                    // parsed.
                    byte[] newArray = Arrays.copyOfRange(measureData, 0, endIdx + 1);
                    byte[] newData = new byte[newArray.length + bytes.length];
                    System.arraycopy(bytes, 0, newData, 0, bytes.length);
                    System.arraycopy(newArray, 0, newData, bytes.length, newArray.length);
                    bytes = newData;

                    // 解析数组
                    this.parseFrame(bytes);
                    // When a new frame starts after this terminator, its head is kept as the next
                    // partial frame.
                    if (startIdx != -1 && endIdx < startIdx) {
                        bytes = Arrays.copyOfRange(measureData, startIdx, measureData.length);
                    } else {
                        bytes = null;
                    }

                } else if (startIdx != -1) { // 如果只找到起点
                    // A new start replaces any unfinished buffer, so an interrupted frame is
                    // abandoned.
                    bytes = Arrays.copyOfRange(measureData, startIdx, measureData.length);
                } else { // 如果都没找到，将当前数组与bytes合并
                    if (bytes == null) {
                        return;
                    }
                    mergeDataArray = new byte[bytes.length + measureData.length];
                    System.arraycopy(bytes, 0, mergeDataArray, 0, bytes.length);
                    System.arraycopy(measureData, 0, mergeDataArray, bytes.length, measureData.length);
                    bytes = mergeDataArray; // 更新bytes变量

                    // 检查合并后的数组是否以结束标记结束
                    if (bytes.length > 2 && bytes[bytes.length - 1] == 0x0A &&
                            bytes[bytes.length - 2] == 0x0D &&
                            bytes[bytes.length - 3] == (byte) 0xFE) {
                        // 解析合并后的数组
                        this.parseFrame(bytes);

                        bytes = null; // 清空缓存变量
                    }
                }
            }
        }


    }


    /**
     * A frame too short for the fields its type reads ends in BufferUnderflowException and is
     * logged and dropped; fields already written to currentRecord before the underflow stay
     * written.
     */
    private void parseFrame(byte[] frame) {
        try {
            this.parsePacket(frame);
        } catch (BufferUnderflowException e) {
            Log.w("c", "数据包长度不足，已丢弃", e);
        }
    }

    /**
     * Dispatches on the first two bytes after skipping a two-byte field. The parameter bytes
     * shadows the field of the same name, so only the frame passed in is read. Multi-byte values
     * go through ByteUtils, except getShort, getInt and getFloat, which use the buffer's default
     * big-endian order.
     */
    public final void parsePacket(byte[] bytes) {

        ByteBuffer wrap = ByteBuffer.wrap(bytes);

        int header = wrap.get() & 0xFF;
        int packetType = wrap.get() & 0xFF;
        wrap.getShort();
        if (header == 255 && packetType == 253) {
            int type = wrap.get() & 0xFF;
            // Sub-type 1 reads 67 bytes in all: 5 for header and sub-type, then 62 for fields and
            // skipped bytes. A shorter frame underflows.
            if (type == 1) { // 首次数据传输 --> 创建整个record,  后续记录只加ll
                this.currentRecord = new MeasureRecordEntity();
                this.currentRecord.createdBy = "independent";
                this.currentRecord.unitPriceUnit = "元/亩";
                this.currentRecord.areaUnit = "亩";

                int i = wrap.get() & 0xFF;

                i = wrap.get() & 0xFF; // 类型 测量方式
                if (i == 1) {
                    this.currentRecord.type = 4;
                } else if (i == 2) {
                    this.currentRecord.type = 2;
                } else if (i == 3) {
                    this.currentRecord.type = 1;
                }

                byte yearBytes[] = new byte[2];
                wrap.get(yearBytes, 0, 2);

                int year = ByteUtils.readUInt16(yearBytes);

                int month = wrap.get() & 0xFF;

                int day = wrap.get() & 0xFF;

                int hour = wrap.get() & 0xFF;

                int minute = wrap.get() & 0xFF;

                int second = wrap.get() & 0xFF;

                Calendar startCalendar = Calendar.getInstance();
                startCalendar.set(year, month - 1, day, hour, minute, second);
                // Milliseconds are cleared so the same device time always gives an equal Date,
                // which startTime needs as a key in set and as the time sent in resend requests.
                startCalendar.set(Calendar.MILLISECOND, 0);
                this.currentRecord.startTime = startCalendar.getTime();
                Log.w("c", "开始时间：" + DateFormatter.formatDate(this.currentRecord.startTime));

                i = wrap.get() & 0xFF;

                byte priceBytes[] = new byte[2];
                wrap.get(priceBytes, 0, 2);

                float unitPrice = ByteUtils.readUInt16(priceBytes);
                this.currentRecord.unitPrice = unitPrice;


                byte muUnitBytes[] = new byte[2];
                wrap.get(muUnitBytes, 0, 2);

                int muUnitValue = ByteUtils.readUInt16(muUnitBytes);
                this.currentRecord.muUnitValue = muUnitValue;

                byte areaDistanceBytes[] = new byte[2];
                wrap.get(areaDistanceBytes, 0, 2);

                // Tenths: a raw 1234 becomes 123.4.
                float areaDistance = ((float) ByteUtils.readUInt16(areaDistanceBytes) / 10.0F);

                if (this.currentRecord.type != null && this.currentRecord.type.intValue() == 1) {
                    this.currentRecord.distance = areaDistance;
                    this.currentRecord.areaOffset = areaDistance;
                }

                byte lineDistanceBytes[] = new byte[2];
                wrap.get(lineDistanceBytes, 0, 2);

                float lineDistance = ((float) ByteUtils.readUInt16(lineDistanceBytes) / 10.0F);

                if (this.currentRecord.type != null && this.currentRecord.type.intValue() == 2) {
                    this.currentRecord.distance = lineDistance;
                    // For type 2, areaOffset takes the line distance only when no positive offset
                    // is already set.
                    if (this.currentRecord.areaOffset <= 0.0F) {
                        this.currentRecord.areaOffset = lineDistance;
                    }
                }

                byte slopeBytes[] = new byte[2];
                wrap.get(slopeBytes, 0, 2);

                int slope = ByteUtils.readUInt16(slopeBytes);
                this.currentRecord.slope = (float) slope;

                byte distanceBytes[] = new byte[4];
                wrap.get(distanceBytes, 0, 4);

                long totalDistance = ByteUtils.readUInt32(distanceBytes);
                // Used only when the type-specific step gave no positive distance; hundredths, so
                // a raw 12345 becomes 123.45.
                if (this.currentRecord.distance == null || this.currentRecord.distance <= 0.0F) {
                    this.currentRecord.distance = ((float) totalDistance / 100.0F);
                }

                byte areaBytes[] = new byte[4];
                wrap.get(areaBytes, 0, 4);

                long area = ByteUtils.readUInt32(areaBytes);
                this.currentRecord.area = ((float) area / 100.0F);

                byte totalPriceBytes[] = new byte[4];
                wrap.get(totalPriceBytes, 0, 4);

                long totalPrice = ByteUtils.readUInt32(totalPriceBytes);
                this.currentRecord.totalPrice = ((float) totalPrice / 10.0F);

                byte girthBytes[] = new byte[4];
                wrap.get(girthBytes, 0, 4);

                long girth = ByteUtils.readUInt32(girthBytes);
                this.currentRecord.girth = ((float) girth / 100.0F);

                wrap.getShort();
                wrap.getShort();
                wrap.getInt();

                byte endYearBytes[] = new byte[2];
                wrap.get(endYearBytes, 0, 2);

                int endYear = ByteUtils.readUInt16(endYearBytes);

                int endMonth = wrap.get() & 0xFF;

                int endDay = wrap.get() & 0xFF;

                int endHour = wrap.get() & 0xFF;

                int endMinute = wrap.get() & 0xFF;

                int endSecond = wrap.get() & 0xFF;

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.set(endYear, endMonth - 1, endDay, endHour, endMinute, endSecond);
                this.currentRecord.endTime = endCalendar.getTime();
                wrap.get();

                wrap.get();

                wrap.get();

                wrap.get();
                wrap.get();

                byte frameNum[] = new byte[2];
                wrap.get(frameNum, 0, 2);


                // frameNum is the index the last sub-type 2 frame will carry; completion is tested
                // against it.
                int frameSize = ByteUtils.readUInt16(frameNum);

                // 记录新的记录中的frameNum
                this.currentRecord.frameNum = frameSize;


                wrap.get();
                wrap.get();
                wrap.get();
                wrap.get();

            } else if (type == 2) { // 追加坐标点 ll

                // The byte after the sub-type is this frame's index, stored through setFrameFlag
                // before any point is read; frames arriving with no record are dropped.
                int offset = wrap.get() & 0xFF;
                if (this.currentRecord == null) {
                    return;
                }
                this.currentRecord.setFrameFlag(offset);


                // A frame holds 6 header bytes, 8 bytes per point (two floats) and 4 trailing
                // bytes. A 42-byte frame gives (42 - 10) / 8 = 4 points, and any leftover bytes
                // short of a whole point are not read.
                int count = (bytes.length - 6 - 4) / 8;
                byte pointBytes[];
                for (int i = 0; i < count; i++) {
                    pointBytes = new byte[4];
                    wrap.get(pointBytes, 0, 4);
                    float first = ByteUtils.readFloat(pointBytes);
                    pointBytes = new byte[4];
                    wrap.get(pointBytes, 0, 4);
                    float second = ByteUtils.readFloat(pointBytes);
                    if (CollectionUtils.isEmpty(this.currentRecord.ll)) {
                        this.currentRecord.ll = new ArrayList<>();
                    }

                    RecordEntity.LLItem llItem = null;
                    try {

                        LatLng sourceLatLng = new LatLng(first, second);
                        CoordinateConverter converter = new CoordinateConverter(YFSApp.instance);
                        // CoordType.MAPBAR 是高德、图吧地图 经纬度; CoordType.GPS是Gps经纬度; CoordType.BAIDU 百度经纬度
                        converter.from(CoordinateConverter.CoordType.GPS);
                        // sourceLatLng待转换坐标
                        converter.coord(sourceLatLng);
                        LatLng desLatLng = converter.convert();

                        // 转换结果不变时，交换经纬度再试一次；仍不变则丢弃该点
                        if (desLatLng.latitude == first && desLatLng.longitude == second) {
                            sourceLatLng = new LatLng(second, first);
                            converter = new CoordinateConverter(YFSApp.instance);
                            converter.from(CoordinateConverter.CoordType.GPS);
                            converter.coord(sourceLatLng);
                            desLatLng = converter.convert();
                            if (desLatLng.latitude == second && desLatLng.longitude == first) {
                                continue;
                            }
                        }

                        llItem = new RecordEntity.LLItem(desLatLng.latitude, desLatLng.longitude);
                    } catch (Exception e) {
                        // 转换失败时丢弃该点
                    }
                    // llItem stays null when the conversion throws, so that point is dropped
                    // without stopping the loop.
                    if (llItem != null) {
                        this.currentRecord.ll.add(llItem);
                    }
                }

                wrap.get();
                wrap.get();
                wrap.get();
                wrap.get();

                // The record completes only when this frame's index equals frameNum and
                // isFullFrame agrees; earlier frames just add points.
                if (offset == this.currentRecord.frameNum && this.currentRecord.isFullFrame()) {
                    ((MeasureDataCallback) this).onRecordComplete(currentRecord);
                }
            }

        } else if (header == 255 && packetType == 252) {
            // A record is judged only when frameNum and getFrameFlag are both nonzero; its start
            // time is queued in set unless the flag has reached frameNum and isFullFrame holds.
            if (this.currentRecord != null && this.currentRecord.frameNum != 0 && this.currentRecord.getFrameFlag() != 0) {
                if (this.currentRecord.getFrameFlag() != this.currentRecord.frameNum || !this.currentRecord.isFullFrame()) {
                    set.add(this.currentRecord.startTime);
                } else {
                    set.remove(this.currentRecord.startTime);
                }
            }
            int firstByte = wrap.get() & 0xFF;

            int secondByte = wrap.get() & 0xFF;
            // Unequal status bytes end handling here. Equal ones trigger resend requests for
            // queued records, or a reconnect when none are queued.
            if (firstByte == secondByte) {
                if (!CollectionUtils.isEmpty(set)) {
                    // set is copied and cleared first, so a record that stays incomplete must be
                    // re-added by a later 0xFC frame to be requested again.
                    HashSet<Date> set2 = new HashSet<Date>(set);
                    set.clear();
                    MeasureDataCallback callback = (MeasureDataCallback) this ;
                    // From the fourth round on, the parser reconnects instead of asking again;
                    // retryCount goes up once per round, not once per record.
                    if (callback.service.retryCount >= 3) {
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        BleMeasureService.reconnect(callback.service);
                    } else {
                        int index = 1;
                        Iterator iterator = set2.iterator();
                        int total = set2.size();
                        while (iterator.hasNext()) {
                            try {
                                // Each request waits one second first, on the thread that holds
                                // the lock, so n queued records block this call for about n
                                // seconds.
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            Date date = null;
                            date = (Date) iterator.next();

                            BleMeasureService service = callback.service;
                            Date startTime = date;

                            // While disconnected the request is skipped, but index still advances,
                            // so each record keeps its position within total.
                            if (service.connected) {
                                // Layout: bytes 0-3 fixed header, 4 total and 5 index (each cut to
                                // one byte), 6-12 the start time from ByteUtils.toBcdBytes of its
                                // yyyyMMddHHmmss text, 13 the value of
                                // BleMeasureService.checksum(13, request), 14-15 the terminator
                                // 0xFE 0x0A.
                                byte[] request = new byte[16];
                                request[0] = -1;
                                request[1] = -21;
                                request[2] = 16;
                                request[3] = 0;
                                request[4] = (byte) total;
                                request[5] = (byte) index;
                                System.arraycopy(ByteUtils.toBcdBytes(ByteUtils.formatDate(startTime, "yyyyMMddHHmmss")), 0, request, 6, 7);
                                request[13] = BleMeasureService.checksum(13, request);
                                request[14] = -2;
                                request[15] = 10;

                                WriteRequest writeRequest = service.createWriteRequest(service.characteristic, request);
                                writeRequest.with(new WriteSuccessCallback(2, request));
                                writeRequest.fail(new WriteFailureCallback(2, request));
                                writeRequest.enqueue();
                            }
                            ++index;
                        }
                        callback.service.retryCount++;
                    }

                } else {
                    MeasureDataCallback callback = (MeasureDataCallback) this ;
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BleMeasureService.reconnect(callback.service);
                }
            }

        } else if (header == 255 && packetType == 234) {
            // kind 0 leaves the hash table unallocated; the ObjectSet fields only carry the
            // decoded values to onPacketReceived.
            ObjectSet measure = new ObjectSet(0);
            measure.mask = wrap.get() & 0xFF;

            byte[] voltageBytes = new byte[2];
            wrap.get(voltageBytes, 0, 2);
            // Hundredths: a raw 1234 becomes 12.34, boxed as a Double in table.
            double voltage = ByteUtils.readUInt16(voltageBytes) / 100.0D;
            measure.table = voltage;

            byte[] sizeBytes = new byte[2];
            wrap.get(sizeBytes, 0, 2);
            int size = ByteUtils.readUInt16(sizeBytes);
            measure.size = size;

            byte[] thresholdBytes = new byte[2];
            wrap.get(thresholdBytes, 0, 2);
            int threshold = ByteUtils.readUInt16(thresholdBytes);
            measure.threshold = threshold;

            // getFloat reads big-endian; with the 4 trailing bytes the whole frame needs 19 bytes
            // (4 + 1 + 6 + 4 + 4).
            float loadFactor = wrap.getFloat();
            measure.loadFactor = loadFactor;

            wrap.get();
            wrap.get();
            wrap.get();
            wrap.get();

            MeasureDataCallback interactiveCallback = (MeasureDataCallback) this;
            interactiveCallback.onPacketReceived(measure);
        }
    }
}
