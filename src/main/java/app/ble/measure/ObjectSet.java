/*
 * Open-addressing hash set of objects that uses linear probing and a multiplicative hash; built
 * with a kind other than 1, it is only a holder whose fields carry decoded status values. add
 * inserts an element unless an equal one is present and doubles the table when size reaches
 * threshold. shiftBack removes an entry by pulling later probe-chain entries back, so lookups
 * never stop early at the hole.
 */
package app.ble.measure;

import java.io.Serializable;

public final class ObjectSet {

    /**
     * Field initializers run before constructor bodies, so threshold is always computed with 0.75.
     */
    public float loadFactor = 0.75f;
    public Serializable table;
    public int threshold, mask, size;


    public ObjectSet() {
        // 32 - numberOfLeadingZeros(15) = 4, so the table has 16 slots, mask 15 and threshold 12.
        int tableSize = 1 << (32 - Integer.numberOfLeadingZeros(16 - 1));
        mask = tableSize - 1;
        threshold = (int) (loadFactor * (float) tableSize);
        table = new Object[tableSize];
    }

    public ObjectSet(int kind) {
        // 仅 kind 为 1 时分配哈希表，其余情况只作为数据载体使用
        if (kind != 1) {
            // Here table stays null and mask, threshold and size stay 0, so add must not be called
            // on such an instance.
            return;
        }
        int tableSize = 1 << (32 - Integer.numberOfLeadingZeros(16 - 1));
        mask = tableSize - 1;
        threshold = (int) (loadFactor * (float) tableSize);
        table = new Object[tableSize];
    }

    public final void add(Object obj) {

        Object[] keyTable = (Object[]) this.table;
        int mask2 = this.mask;
        // obj must not be null; the product is spread by xoring its high half into the low bits
        // before masking.
        int h = obj.hashCode() * -1640531527;
        int index = (h ^ (h >>> 16)) & mask2;
        Object obj2 = keyTable[index];
        if (obj2 != null) {
            if (obj2.equals(obj)) {
                return;
            }
            // 线性探测，直到找到空位或相同元素
            while (true) {
                index = (index + 1) & mask2;
                obj2 = keyTable[index];
                if (obj2 == null) {
                    break;
                }
                if (obj2.equals(obj)) {
                    return;
                }
            }
        }

        keyTable[index] = obj;
        int newSize = this.size + 1;
        this.size = newSize;
        // Example: the 12th distinct add to a 16-slot table doubles it to 32 slots with threshold
        // 24.
        if (newSize >= this.threshold) {
            // 扩容为两倍并重新散列
            Object[] oldTable = (Object[]) this.table;
            int length = oldTable.length;
            int newLength = length << 1;
            int newMask = newLength - 1;
            Object[] newTable = new Object[newLength];
            int remaining = newSize;
            // Walks the old table downward from its end, skipping empty slots, until all newSize
            // entries are reinserted.
            while (remaining != 0) {
                Object entry;
                do {
                    length--;
                    entry = oldTable[length];
                } while (entry == null);
                int h2 = entry.hashCode() * -1640531527;
                int index2 = (h2 ^ (h2 >>> 16)) & newMask;
                while (newTable[index2] != null) {
                    index2 = (index2 + 1) & newMask;
                }
                newTable[index2] = oldTable[length];
                remaining--;
            }
            this.mask = newMask;
            this.threshold = (int) (((float) newLength) * this.loadFactor);
            this.table = newTable;
        }
    }

    /**
     * index must hold the entry being removed and mask must equal keyTable.length - 1; size drops
     * by one before the shifting starts.
     */
    public final void shiftBack(int index, int mask, Object[] keyTable) {
        size--;
        while (true) {
            int i = index + 1;
            while (true) {
                i &= mask;
                Object obj = keyTable[i];
                if (obj == null) {
                    keyTable[index] = null;
                    return;
                }
                int h = obj.hashCode() * -1640531527;
                int index2 = (h ^ (h >>> 16)) & mask;
                // 元素的理想位置不在 (index, i] 区间内时，前移到空出的位置
                if ((index <= i) ? (index >= index2 || index2 > i) : (index >= index2 && index2 > i)) {
                    keyTable[index] = obj;
                    index = i;
                    break;
                }
                i++;
            }
        }
    }
}
