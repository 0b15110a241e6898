/*
 * Builds a TableField's view entirely in code, with a label TextView and a TableLayout added in
 * that order. onProperty fills the label, the style background and the enabled state. showTable
 * rebuilds every row from the field's cells.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.TableField;
import co.taltevio.weltalia.models.Cell;

import java.util.List;

/**
 * The view of a TableField: its label above one table row per value row, on the style's
 * background. A click fires CLICK.
 */
@SuppressLint("ViewConstructor")
public class TableView extends BaseFieldView<TableField> {

    private final TextView label;
    private final TableLayout table;

    public TableView(Activity activity, TableField field) {
        super(activity, field, 0);
        label = new TextView(activity);
        table = new TableLayout(activity);
        // Columns share out the full width instead of wrapping their content.
        table.setStretchAllColumns(true);
        addView(label);
        addView(table);

        // The payload is null; JS learns only that the table was clicked.
        setOnClickListener(v -> dispatch(Event.CLICK, null));
        bind();
    }

    @Override
    protected void onProperty(FieldProperty property) {
        switch (property) {
            case LABEL:
                showText(label, field.getJavaLabel());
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
            default:
                break;
        }
    }

    private void showTable(List<List<Cell>> rows) {
        // Old rows are dropped, so each VALUE change replaces the table rather than appending to
        // it.
        table.removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.field_table_cell_padding);
        // Rows may hold different numbers of cells; TableLayout takes its column count from the
        // longest row.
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
