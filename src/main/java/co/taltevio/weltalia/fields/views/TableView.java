package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.TableField;
import co.taltevio.weltalia.models.Cell;

import java.util.List;

import timber.log.Timber;

/**
 * The view of a TableField: its label above one table row per value row, on the style's
 * background. A click fires CLICK.
 */
@SuppressLint("ViewConstructor")
public class TableView extends LinearLayout {

    private final TableField field;
    private final TextView label;
    private final TableLayout table;

    public TableView(Activity activity, TableField field) {
        super(activity);
        this.field = field;
        setOrientation(VERTICAL);
        label = new TextView(activity);
        table = new TableLayout(activity);
        table.setStretchAllColumns(true);
        addView(label);
        addView(table);

        setOnClickListener(v -> field.getEventDispatcher().dispatchEvent(Event.CLICK, null));
        for (FieldProperty property : new FieldProperty[]{FieldProperty.LABEL, FieldProperty.STYLE,
                FieldProperty.VALUE, FieldProperty.READ_ONLY, FieldProperty.HIDDEN}) {
            show(property);
        }
        field.getObservable().subscribe(this::show, Timber::e);
    }

    private void show(FieldProperty property) {
        switch (property) {
            case LABEL:
                label.setText(field.getJavaLabel());
                label.setVisibility(field.getJavaLabel().isEmpty() ? GONE : VISIBLE);
                break;
            case STYLE:
                table.setBackgroundResource(field.getJavaStyle().getBackgroundRes());
                break;
            case VALUE:
                showTable(field.getTable());
                break;
            case READ_ONLY:
                setEnabled(field.isEnabled());
                break;
            case HIDDEN:
                setVisibility(field.getVisibility());
                break;
            default:
                break;
        }
    }

    private void showTable(List<List<Cell>> rows) {
        table.removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.field_table_cell_padding);
        for (List<Cell> row : rows) {
            TableRow tableRow = new TableRow(getContext());
            for (Cell cell : row) {
                TextView cellView = new TextView(getContext());
                cellView.setPadding(padding, padding, padding, padding);
                cellView.setText(cell.getValue());
                tableRow.addView(cellView);
            }
            table.addView(tableRow);
        }
    }
}
