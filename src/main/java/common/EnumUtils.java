package common;

/**
 * 枚举按序号+1 存为 int（0 表示无）时取回序号
 */
public final class EnumUtils {

    public static int ordinal(int value) {
        return value - 1;
    }
}
