/*
 * Wraps the platform date picker so it takes and returns "yyyy-MM-dd" strings. show() starts the
 * picker on the given date, or on today when that date is missing or shorter than ten characters.
 * It reports the chosen date through DatePickerCallback, and the extra neutral button reports
 * null.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 选择日期（"yyyy-MM-dd"），“清除”给出 null
 */
public final class DatePickerDialog {

    public interface DatePickerCallback {
        void onDateSelected(String date);
    }

    public final Context context;
    /** 当前日期，以 "yyyy-MM-dd" 开头，可为 null */
    public final String date;
    public final DatePickerCallback callback;

    /**
     * date is only read inside show(), so a badly formed value fails only when the picker is
     * opened.
     */
    public DatePickerDialog(Context context, String date, DatePickerCallback callback) {
        this.context = context;
        this.date = date;
        this.callback = callback;
    }

    public void show() {
        Calendar calendar = Calendar.getInstance();
        // Reads fixed positions: year from 0–4, month from 5–7 and day from 8–10. A non-numeric
        // field throws NumberFormatException.
        if (date != null && date.length() >= 10) {
            // Calendar months start at 0, so the month from the text is reduced by one.
            calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
                    Integer.parseInt(date.substring(8, 10)));
        }
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context,
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Adds one back to the zero-based picker month and pads with zeros; month
                        // index 2 and day 9 become "03" and "09".
                        callback.onDateSelected(String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // A neutral button is added beside the picker's own buttons, so the caller can clear a
        // date: the callback receives null.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                callback.onDateSelected(null);
            }
        });
        dialog.show();
    }
}
