/*
 * Shows a DateField's value in the field_picker layout as formatted text and edits it through
 * picker dialogs. onProperty redraws label, placeholder, icon, error and enabled state, and opens
 * the picker on a focus request while enabled. pickDate seeds a date dialog from the value or
 * today, bounded by min and max. Its result goes to pickTime when the time is shown, or straight
 * to setValue keeping the old time. setValue builds the new OffsetDateTime, reports it, redraws
 * and dispatches CHANGE_VALUE.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.widget.TextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.DateField;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.OnValueChangeListener;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

/**
 * Date of a DateField: label, icon, the date (with the time when showTime is set, the placeholder
 * when no date is set) and the error text. A tap opens a date picker bounded by min and max,
 * followed by a time picker when showTime is set; the picked date goes to the listener and to JS
 * as CHANGE_VALUE (ISO-8601 text, as getValue gives it).
 */
@SuppressLint("ViewConstructor")
public class DateView extends BaseFieldView<DateField> {

    private final TextView value;
    private final OnValueChangeListener<OffsetDateTime> listener;

    public DateView(Activity activity, DateField field, OnValueChangeListener<OffsetDateTime> listener) {
        super(activity, field, R.layout.field_picker);
        this.listener = listener;
        value = findViewById(R.id.field_value);
        value.setOnClickListener(v -> pickDate());

        bind();
    }

    @Override
    protected void onProperty(FieldProperty property) {
        switch (property) {
            case VALUE:
            // SHOW_TIME changes the format, so it redraws the value the same way VALUE does.
            case SHOW_TIME:
                showValue();
                break;
            case LABEL:
                showText(label(), field.getJavaLabel());
                break;
            case PLACEHOLDER:
                value.setHint(field.getJavaPlaceholder());
                break;
            case ICON:
            case ICON_PADDING:
                // Both properties feed one call, so a change to either redraws the icon with the
                // current padding choice.
                showIcon(icon(), field.getJavaIcon(), field.getJavaIconPadding());
                break;
            case ERROR:
                showText(error(), field.getError());
                break;
            case READ_ONLY:
                setAlphaEnabled(value, field.isEnabled());
                break;
            case FOCUS:
                // bind skips FOCUS in its first draw, so this runs only on a later focus request.
                // A read-only field opens nothing.
                if (field.isFieldFocusRequested() && field.isEnabled()) {
                    pickDate();
                }
                break;
            default:
                break;
        }
    }

    private void showValue() {
        OffsetDateTime date = field.getJavaValue();
        DateTimeFormatter format = field.getJavaShowTime()
                ? DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)
                : DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
        // No date gives empty text, so the placeholder hint shows instead.
        value.setText(date != null ? format.format(date) : "");
    }

    private void pickDate() {
        OffsetDateTime current = field.getJavaValue();
        LocalDate date = current != null ? current.toLocalDate() : LocalDate.now();
        DatePickerDialog dialog = new DatePickerDialog(getContext(), (picker, year, month, day) -> {
            // The dialog numbers months 0–11 and LocalDate 1–12, hence +1 here and -1 when seeding
            // the dialog; e.g. March is 2 in the dialog and 3 in LocalDate.
            LocalDate picked = LocalDate.of(year, month + 1, day);
            if (field.getJavaShowTime()) {
                pickTime(picked, current);
            } else {
                // Without a time picker, the old time of day is kept, or midnight for a new value.
                setValue(picked, current != null ? current.toLocalTime() : LocalTime.MIDNIGHT, current);
            }
        }, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());

        if (field.getJavaMin() != null) {
            // Bounds are given as epoch milliseconds of the instants, so the offsets of min and
            // max are taken into account.
            dialog.getDatePicker().setMinDate(field.getJavaMin().toInstant().toEpochMilli());
        }
        if (field.getJavaMax() != null) {
            dialog.getDatePicker().setMaxDate(field.getJavaMax().toInstant().toEpochMilli());
        }
        // Each call opens a new dialog whose callbacks use current as it was when the dialog
        // opened.
        dialog.show();
    }

    private void pickTime(LocalDate date, OffsetDateTime current) {
        // The time dialog starts at the old time, or at the current time for a new value, in the
        // device's 12- or 24-hour style.
        LocalTime time = current != null ? current.toLocalTime() : LocalTime.now();
        new TimePickerDialog(getContext(),
                (picker, hour, minute) -> setValue(date, LocalTime.of(hour, minute), current),
                time.getHour(), time.getMinute(), DateFormat.is24HourFormat(getContext())).show();
    }

    /**
     * A date that had an offset keeps it; a new one takes the device's zone.
     */
    private void setValue(LocalDate date, LocalTime time, OffsetDateTime current) {
        // E.g. an old value at +02:00 and a pick of 10:30 gives 10:30+02:00 wherever the device
        // is. With no old value, ZonedDateTime takes the system zone's offset on that date, so
        // daylight saving is honoured.
        OffsetDateTime picked = current != null
                ? OffsetDateTime.of(date, time, current.getOffset())
                : ZonedDateTime.of(date, time, ZoneId.systemDefault()).toOffsetDateTime();
        // The listener runs before showValue, which draws from the field rather than from picked.
        listener.onValueChange(picked);
        showValue();
        dispatch(Event.CHANGE_VALUE, picked.toString());
    }
}
