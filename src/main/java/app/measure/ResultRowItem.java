/*
 * Describes one row of a measurement result list: a label string resource, a numeric type derived
 * from that label, an optional icon, a divider flag and a value. typeForLabel maps label resources
 * to fixed codes, and both labelled constructors use it and the label to fill type, divider flag
 * and icon. A static map filled at class load holds an ordered row template for each measurement
 * kind from 1 to 8, and no template row carries a value.
 */
package app.measure;

import com.cyrenix.yfs.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ResultRowItem {

    /**
     * The string resource shown as the row's label; it is 0 for rows built with the no-argument
     * constructor.
     */
    public int labelRes;
    /**
     * Code from typeForLabel: for example 3 for the angle label, 70 for the divider and 1000 for
     * an unknown label.
     */
    public int type;
    /**
     * True only when the label is the divider resource.
     */
    public boolean isDivider;
    /**
     * Set only for the date and location labels, and 0 for every other row.
     */
    public int iconRes;
    /**
     * Null in every template row; only the two-argument constructor fills it.
     */
    public Object value;

    /**
     * Keys are Integer kinds 1 to 8 and values are ArrayLists of rows in insertion order. The map
     * and its lists are static and shared, so a change to a list is seen by every later lookup.
     */
    public static HashMap itemsByType = new HashMap();

    /**
     * Leaves type at 0, which typeForLabel never returns, and sets no icon.
     */
    public ResultRowItem() {
        this.isDivider = false;
        this.labelRes = 0;
    }

    /**
     * Derives every field except value from the label. The date label gives type 80 and the alarm
     * icon; the divider label gives type 70 with isDivider true and no icon.
     */
    public ResultRowItem(int labelRes) {
        this.isDivider = false;
        this.labelRes = labelRes;
        this.type = typeForLabel(labelRes);
        this.isDivider = labelRes == R.string.test_result_divider;
        if (labelRes == R.string.test_result_date) {
            iconRes = R.drawable.ic_baseline_access_alarms_24;
        }
        if (labelRes == R.string.test_result_location) {
            iconRes = R.drawable.ic_baseline_location_on_24;
        }
    }

    /**
     * Derives type, divider flag and icon the same way as the one-argument constructor, then
     * stores the value.
     */
    public ResultRowItem(int labelRes, Object value) {
        this.isDivider = false;
        this.labelRes = labelRes;
        this.type = typeForLabel(labelRes);
        this.isDivider = labelRes == R.string.test_result_divider;
        if (labelRes == R.string.test_result_date) {
            iconRes = R.drawable.ic_baseline_access_alarms_24;
        }
        if (labelRes == R.string.test_result_location) {
            iconRes = R.drawable.ic_baseline_location_on_24;
        }
        this.value = value;
    }

    /**
     * Measured quantities map to 1 to 11, speed and time to 20 and 21, the divider to 70, and date
     * and location to 80 and 81. A Java switch needs each R field here to be a compile-time
     * constant.
     */
    public static int typeForLabel(int labelRes) {
        switch (labelRes) {
            case R.string.test_result_mu_value:
                return 1;
            case R.string.test_result_price:
                return 2;
            case R.string.test_result_angle:
                return 3;
            case R.string.test_result_length:
                return 4;
            case R.string.test_result_width:
                return 5;
            case R.string.test_result_car_offset:
                return 6;
            case R.string.test_result_car_width:
                return 7;
            case R.string.test_result_all_length:
                return 8;
            case R.string.test_result_point:
                return 9;
            case R.string.test_result_area:
                return 10;
            case R.string.test_result_amount:
                return 11;
            case R.string.test_result_speed:
                return 20;
            case R.string.test_result_time:
                return 21;
            case R.string.test_result_divider:
                return 70;
            case R.string.test_result_date:
                return 80;
            case R.string.test_result_location:
                return 81;
        }
        // Any label not listed, including 0, falls through to 1000.
        return 1000;
    }

    static {
        {
            // Kind 1 has 11 rows: price, mu value, car offset, all length, area, amount, speed,
            // time, divider, date and location.
            ArrayList items = new ArrayList();
            items.add(new ResultRowItem(R.string.test_result_price));
            items.add(new ResultRowItem(R.string.test_result_mu_value));
            items.add(new ResultRowItem(R.string.test_result_car_offset));
            items.add(new ResultRowItem(R.string.test_result_all_length));
            items.add(new ResultRowItem(R.string.test_result_area));
            items.add(new ResultRowItem(R.string.test_result_amount));
            items.add(new ResultRowItem(R.string.test_result_speed));
            items.add(new ResultRowItem(R.string.test_result_time));
            items.add(new ResultRowItem(R.string.test_result_divider));
            items.add(new ResultRowItem(R.string.test_result_date));
            items.add(new ResultRowItem(R.string.test_result_location));
            // The int key is autoboxed to Integer, so a lookup with get(1) finds this list.
            itemsByType.put(1, items);
        }
        {
            // Kind 2 matches kind 1 except that car width takes the place of car offset.
            ArrayList items = new ArrayList();
            items.add(new ResultRowItem(R.string.test_result_price));
            items.add(new ResultRowItem(R.string.test_result_mu_value));
            items.add(new ResultRowItem(R.string.test_result_car_width));
            items.add(new ResultRowItem(R.string.test_result_all_length));
            items.add(new ResultRowItem(R.string.test_result_area));
            items.add(new ResultRowItem(R.string.test_result_amount));
            items.add(new ResultRowItem(R.string.test_result_speed));
            items.add(new ResultRowItem(R.string.test_result_time));
            items.add(new ResultRowItem(R.string.test_result_divider));
            items.add(new ResultRowItem(R.string.test_result_date));
            items.add(new ResultRowItem(R.string.test_result_location));
            itemsByType.put(2, items);
        }
        {
            // Kind 3 matches kind 1 except that the angle row takes the third slot.
            ArrayList items = new ArrayList();
            items.add(new ResultRowItem(R.string.test_result_price));
            items.add(new ResultRowItem(R.string.test_result_mu_value));
            items.add(new ResultRowItem(R.string.test_result_angle));
            items.add(new ResultRowItem(R.string.test_result_all_length));
            items.add(new ResultRowItem(R.string.test_result_area));
            items.add(new ResultRowItem(R.string.test_result_amount));
            items.add(new ResultRowItem(R.string.test_result_speed));
            items.add(new ResultRowItem(R.string.test_result_time));
            items.add(new ResultRowItem(R.string.test_result_divider));
            items.add(new ResultRowItem(R.string.test_result_date));
            items.add(new ResultRowItem(R.string.test_result_location));
            itemsByType.put(3, items);
        }
        {
            // Kind 4 is shorter at 7 rows: length, all length, speed, time, divider, date and
            // location, with no price, mu value, area or amount.
            ArrayList items = new ArrayList();
            items.add(new ResultRowItem(R.string.test_result_length));
            items.add(new ResultRowItem(R.string.test_result_all_length));
            items.add(new ResultRowItem(R.string.test_result_speed));
            items.add(new ResultRowItem(R.string.test_result_time));
            items.add(new ResultRowItem(R.string.test_result_divider));
            items.add(new ResultRowItem(R.string.test_result_date));
            items.add(new ResultRowItem(R.string.test_result_location));
            itemsByType.put(4, items);
        }
        {
            // Kind 5 has the point row in the third slot, with the same 11-row layout otherwise.
            ArrayList items = new ArrayList();
            items.add(new ResultRowItem(R.string.test_result_price));
            items.add(new ResultRowItem(R.string.test_result_mu_value));
            items.add(new ResultRowItem(R.string.test_result_point));
            items.add(new ResultRowItem(R.string.test_result_all_length));
            items.add(new ResultRowItem(R.string.test_result_area));
            items.add(new ResultRowItem(R.string.test_result_amount));
            items.add(new ResultRowItem(R.string.test_result_speed));
            items.add(new ResultRowItem(R.string.test_result_time));
            items.add(new ResultRowItem(R.string.test_result_divider));
            items.add(new ResultRowItem(R.string.test_result_date));
            items.add(new ResultRowItem(R.string.test_result_location));
            itemsByType.put(5, items);
        }
        {
            // Kind 6 has the width row in the third slot.
            ArrayList items = new ArrayList();
            items.add(new ResultRowItem(R.string.test_result_price));
            items.add(new ResultRowItem(R.string.test_result_mu_value));
            items.add(new ResultRowItem(R.string.test_result_width));
            items.add(new ResultRowItem(R.string.test_result_all_length));
            items.add(new ResultRowItem(R.string.test_result_area));
            items.add(new ResultRowItem(R.string.test_result_amount));
            items.add(new ResultRowItem(R.string.test_result_speed));
            items.add(new ResultRowItem(R.string.test_result_time));
            items.add(new ResultRowItem(R.string.test_result_divider));
            items.add(new ResultRowItem(R.string.test_result_date));
            items.add(new ResultRowItem(R.string.test_result_location));
            itemsByType.put(6, items);
        }
        {
            // Kind 7 has the same labels as kind 5, point included, but its rows are new instances
            // rather than shared ones.
            ArrayList items = new ArrayList();
            items.add(new ResultRowItem(R.string.test_result_price));
            items.add(new ResultRowItem(R.string.test_result_mu_value));
            items.add(new ResultRowItem(R.string.test_result_point));
            items.add(new ResultRowItem(R.string.test_result_all_length));
            items.add(new ResultRowItem(R.string.test_result_area));
            items.add(new ResultRowItem(R.string.test_result_amount));
            items.add(new ResultRowItem(R.string.test_result_speed));
            items.add(new ResultRowItem(R.string.test_result_time));
            items.add(new ResultRowItem(R.string.test_result_divider));
            items.add(new ResultRowItem(R.string.test_result_date));
            items.add(new ResultRowItem(R.string.test_result_location));
            itemsByType.put(7, items);
        }
        {
            // Kind 8 has no kind-specific row, giving 10 rows that go from price and mu value
            // straight to all length.
            ArrayList items = new ArrayList();
            items.add(new ResultRowItem(R.string.test_result_price));
            items.add(new ResultRowItem(R.string.test_result_mu_value));
            items.add(new ResultRowItem(R.string.test_result_all_length));
            items.add(new ResultRowItem(R.string.test_result_area));
            items.add(new ResultRowItem(R.string.test_result_amount));
            items.add(new ResultRowItem(R.string.test_result_speed));
            items.add(new ResultRowItem(R.string.test_result_time));
            items.add(new ResultRowItem(R.string.test_result_divider));
            items.add(new ResultRowItem(R.string.test_result_date));
            items.add(new ResultRowItem(R.string.test_result_location));
            itemsByType.put(8, items);
        }
    }
}
