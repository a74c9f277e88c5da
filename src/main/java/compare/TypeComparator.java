package compare;

import java.util.Comparator;

import app.measure.ResultRowItem;

/**
 * Comparators chosen by kind: kind 1 orders result rows by type, smallest first.
 */
public final class TypeComparator implements Comparator<ResultRowItem> {
    public final int kind;

    public TypeComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(ResultRowItem a, ResultRowItem b) {
        return Integer.compare(a.type, b.type);
    }
}
