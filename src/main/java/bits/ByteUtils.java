/*
 * Static helpers that read big-endian unsigned integers and floats from byte arrays, pack digit
 * strings into BCD, print bytes as hex, and format, parse or convert dates. They also treat a
 * long[] as a bitset, 64 bits per word.
 */
package bits;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * 字节、日期与位集工具。多字节数值按大端序（高位在前）读取。
 */
public final class ByteUtils {

    public static int readUInt16(byte[] bytes) {
        // The & 0xFF stops sign extension for bytes of 0x80 and above; for example, {0x01, 0x02}
        // gives 256 + 2 = 258, and {0xFF, 0xFF} gives 65535, not -1.
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    public static long readUInt32(byte[] bytes) {
        // The first two bytes are widened to long before the 16-bit shift so a high half of 0x8000
        // or more stays positive; {0xFF,0xFF,0xFF,0xFF} gives 4294967295.
        return ((long) readUInt16(bytes) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    public static float readFloat(byte[] bytes) {
        // The cast keeps the low 32 bits, which are then read as an IEEE 754 float bit pattern
        // rather than converted numerically.
        return Float.intBitsToFloat((int) readUInt32(bytes));
    }

    /** 数字串 → 压缩 BCD，每字节两位："20240102" → 0x20 0x24 0x01 0x02 */
    public static byte[] toBcdBytes(String digits) {
        // The length rounds up, so an odd count such as "123" needs 2 bytes; its last digit goes
        // in a high nibble, giving 0x12 0x30.
        byte[] bcd = new byte[(digits.length() + 1) / 2];
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(i) - '0';
            // Even positions fill the high nibble and odd positions the low nibble of byte i / 2;
            // the OR works because the new array starts zeroed.
            bcd[i / 2] |= (byte) (i % 2 == 0 ? digit << 4 : digit);
        }
        return bcd;
    }

    /** 十六进制文本，如 "FF 0A" */
    public static String format(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) sb.append(' ');
            // Masking with 0xFF makes a negative byte such as -1 print as "FF" instead of a
            // sign-extended value.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** 日期为 null 时得 null */
    public static String formatDate(Date date, String pattern) {
        // A new SimpleDateFormat is made per call, so no formatter instance is shared between
        // calls or threads.
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /** "yyyy-MM-dd HH:mm:ss" 或 ISO 格式 */
    public static LocalDateTime parseLocalDateTime(String text) {
        // Trimming and turning the first space-separated form's space into 'T' gives the ISO form
        // that LocalDateTime.parse accepts; other text throws DateTimeParseException.
        return LocalDateTime.parse(text.trim().replace(' ', 'T'));
    }

    public static Date toDate(LocalDateTime time, ZoneId zone) {
        return Date.from(time.atZone(zone).toInstant());
    }

    // ---- long[] 位集 ----

    /** 从 from 起第一个置位的下标，没有时 -1 */
    public static int nextSetBit(int from, long[] words) {
        // Scans bit by bit up to words.length * 64; with no set bit at or after from, the loop
        // ends and -1 is returned.
        for (int i = from; i < words.length * 64; i++) {
            if (isBitSet(i, words)) return i;
        }
        return -1;
    }

    public static boolean isBitSet(int index, long[] words) {
        // index >> 6 picks the word, and Java uses only the low 6 bits of a long shift count, so
        // index 70 tests bit 6 of word 1.
        return (words[index >> 6] & (1L << index)) != 0;
    }

    public static void setBit(int index, long[] words) {
        // Same word and bit choice as isBitSet; an index past the array throws
        // ArrayIndexOutOfBoundsException.
        words[index >> 6] |= 1L << index;
    }
}
