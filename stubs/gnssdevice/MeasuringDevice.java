// Stand-in for the Bluetooth GNSS measuring device (hardware, not available here): keeps measurement records and
// answers the app's commands with the device's frame protocol (FF <type> <len> 00 ... <checksum> FE 0D 0A,
// multi-byte fields big-endian), sends status frames, and writes NMEA 0183 sentences for the NMEA variant.
// Like the real device, it advertises only while no phone is connected (the tests' DeviceLink carries its radio).
package gnssdevice;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class MeasuringDevice {

    /** One measurement kept on the device. */
    public static final class Record {
        /** 1 length, 2 car (auto), 3 car */
        public int mode;
        public Date start;
        public Date end;
        public int unitPrice;
        public int muUnitValue;
        public int slope;
        public double areaDistance;
        public double lineDistance;
        public double totalDistance;
        public double area;
        public double totalPrice;
        public double girth;
        /** WGS-84 latitude, longitude */
        public final List<double[]> points = new ArrayList<>();
        /** point frames (1-based) left out the first time the record is sent */
        public final Set<Integer> missingFrames = new HashSet<>();
        boolean sent;
    }

    public final List<Record> records = new ArrayList<>();
    /** commands written by the app, in order */
    public final List<byte[]> commands = new ArrayList<>();
    public int pointsPerFrame = 4;

    /**
     * Answers one command written by the app, returning the frames to notify, in order. FF AC (time range): each
     * record of the range not sent before, each followed by an end frame (its number, the count); nothing when all
     * were sent. FF EB (total, index, start time): that record again, whole, and an end frame (index, total).
     */
    public List<byte[]> onWrite(byte[] command) {
        commands.add(command);
        List<byte[]> frames = new ArrayList<>();
        if ((command[0] & 0xFF) == 0xFF && (command[1] & 0xFF) == 0xAC) {
            Date from = bcdTime(command, 4);
            Date to = bcdTime(command, 11);
            List<Record> range = new ArrayList<>();
            for (Record record : records) {
                if (!record.sent && !record.start.before(from) && !record.start.after(to)) {
                    range.add(record);
                }
            }
            for (int i = 0; i < range.size(); i++) {
                frames.addAll(recordFrames(range.get(i), false));
                frames.add(endFrame(i + 1, range.size()));
                range.get(i).sent = true;
            }
        } else if ((command[0] & 0xFF) == 0xFF && (command[1] & 0xFF) == 0xEB) {
            String start = bcdDigits(command, 6);
            for (Record record : records) {
                if (format("yyyyMMddHHmmss", record.start).equals(start)) {
                    frames.addAll(recordFrames(record, true));
                    record.sent = true;
                }
            }
            frames.add(endFrame(command[5], command[4]));
        }
        return frames;
    }

    /** The header frame and the point frames of a record; without complete, its missing frames are left out. */
    public List<byte[]> recordFrames(Record record, boolean complete) {
        List<byte[]> frames = new ArrayList<>();
        int frameCount = (record.points.size() + pointsPerFrame - 1) / pointsPerFrame;
        ByteBuffer header = frame(0xFD, 67);
        header.put((byte) 1).put((byte) 0).put((byte) record.mode);
        putTime(header, record.start);
        header.put((byte) 0);
        header.putShort((short) record.unitPrice).putShort((short) record.muUnitValue);
        header.putShort((short) Math.round(record.areaDistance * 10)).putShort((short) Math.round(record.lineDistance * 10));
        header.putShort((short) record.slope);
        header.putInt((int) Math.round(record.totalDistance * 100)).putInt((int) Math.round(record.area * 100));
        header.putInt((int) Math.round(record.totalPrice * 10)).putInt((int) Math.round(record.girth * 100));
        header.put(new byte[8]);
        putTime(header, record.end);
        header.put(new byte[5]);
        header.putShort((short) frameCount);
        frames.add(close(header));
        for (int index = 1; index <= frameCount; index++) {
            if (!complete && record.missingFrames.contains(index)) {
                continue;
            }
            List<double[]> points = record.points.subList((index - 1) * pointsPerFrame,
                    Math.min(index * pointsPerFrame, record.points.size()));
            ByteBuffer frame = frame(0xFD, 10 + 8 * points.size());
            frame.put((byte) 2).put((byte) index);
            for (double[] point : points) {
                frame.putFloat((float) point[0]).putFloat((float) point[1]);
            }
            frames.add(close(frame));
        }
        return frames;
    }

    /** End of a record: its number among the count of records sent. */
    public byte[] endFrame(int number, int count) {
        ByteBuffer frame = frame(0xFC, 17);
        frame.put((byte) number).put((byte) count);
        frame.put(bcd(format("yyyyMMddHHmmss", new Date())));
        return close(frame);
    }

    /** Status: satellites, accuracy (m), unit price, area (m²). */
    public byte[] statusFrame(int satellites, double accuracy, int price, int area) {
        ByteBuffer frame = frame(0xEA, 19);
        frame.put((byte) satellites).putShort((short) Math.round(accuracy * 100));
        frame.putShort((short) price).putShort((short) area).putFloat(0f);
        return close(frame);
    }

    /** Splits a frame into notifications of at most size bytes (20 with the default MTU). */
    public static List<byte[]> notifications(byte[] frame, int size) {
        List<byte[]> chunks = new ArrayList<>();
        for (int offset = 0; offset < frame.length; offset += size) {
            byte[] chunk = new byte[Math.min(size, frame.length - offset)];
            System.arraycopy(frame, offset, chunk, 0, chunk.length);
            chunks.add(chunk);
        }
        return chunks;
    }

    /** Sum of the bytes before the checksum, low 8 bits. */
    public static byte checksum(byte[] frame, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += frame[i] & 0xFF;
        }
        return (byte) sum;
    }

    // ---- NMEA 0183 ----

    /** GGA fix: position, satellites in use, HDOP. */
    public static String gga(Date time, double lat, double lon, int satellites, double hdop) {
        return sentence(String.format(Locale.US, "GPGGA,%s,%s,1,%02d,%.1f,50.0,M,0.0,M,,",
                format("HHmmss", time) + ".00", latLon(lat, lon), satellites, hdop));
    }

    /** RMC: valid position, speed (km/h) and course. */
    public static String rmc(Date time, double lat, double lon, double speedKmh, double course) {
        return sentence(String.format(Locale.US, "GPRMC,%s,A,%s,%.1f,%.1f,%s,,,A",
                format("HHmmss", time) + ".00", latLon(lat, lon), speedKmh / 1.852, course,
                format("ddMMyy", time)));
    }

    /** VTG: course over ground and speed in km/h. */
    public static String vtg(double course, double speedKmh) {
        return sentence(String.format(Locale.US, "GPVTG,%.1f,T,,M,%.1f,N,%.1f,K,A", course, speedKmh / 1.852, speedKmh));
    }

    static String sentence(String body) {
        int checksum = 0;
        for (int i = 0; i < body.length(); i++) {
            checksum ^= body.charAt(i);
        }
        return String.format("$%s*%02X\r\n", body, checksum);
    }

    static String latLon(double lat, double lon) {
        return String.format(Locale.US, "%02d%07.4f,%s,%03d%07.4f,%s", (int) Math.abs(lat), Math.abs(lat) % 1 * 60,
                lat >= 0 ? "N" : "S", (int) Math.abs(lon), Math.abs(lon) % 1 * 60, lon >= 0 ? "E" : "W");
    }

    // ---- frame helpers ----

    static ByteBuffer frame(int type, int length) {
        ByteBuffer frame = ByteBuffer.allocate(length);
        frame.put((byte) 0xFF).put((byte) type).put((byte) length).put((byte) 0);
        return frame;
    }

    static byte[] close(ByteBuffer frame) {
        byte[] bytes = frame.array();
        int cs = bytes.length - 4;
        bytes[cs] = checksum(bytes, cs);
        bytes[cs + 1] = (byte) 0xFE;
        bytes[cs + 2] = 0x0D;
        bytes[cs + 3] = 0x0A;
        return bytes;
    }

    static void putTime(ByteBuffer frame, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        frame.putShort((short) calendar.get(Calendar.YEAR)).put((byte) (calendar.get(Calendar.MONTH) + 1));
        frame.put((byte) calendar.get(Calendar.DAY_OF_MONTH)).put((byte) calendar.get(Calendar.HOUR_OF_DAY));
        frame.put((byte) calendar.get(Calendar.MINUTE)).put((byte) calendar.get(Calendar.SECOND));
    }

    static byte[] bcd(String digits) {
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((digits.charAt(2 * i) - '0') << 4 | (digits.charAt(2 * i + 1) - '0'));
        }
        return bytes;
    }

    static String bcdDigits(byte[] bytes, int offset) {
        StringBuilder digits = new StringBuilder();
        for (int i = offset; i < offset + 7; i++) {
            digits.append((bytes[i] >> 4) & 0x0F).append(bytes[i] & 0x0F);
        }
        return digits.toString();
    }

    static Date bcdTime(byte[] bytes, int offset) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(bcdDigits(bytes, offset));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
