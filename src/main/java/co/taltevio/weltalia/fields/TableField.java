/*
 * Turns a script-supplied list of rows into a grid of Cell models for TableView, and keeps the raw
 * list to hand back to scripts. setValue rebuilds the grid on each call. setValue, setStyle and
 * setLabel each publish their property key on propertySubject. A style name picks a background
 * resource through the nested Style enum.
 */
package co.taltevio.weltalia.fields;

import android.app.Activity;
import android.view.View;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.TableView;
import co.taltevio.weltalia.models.Cell;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The table field is used to specify a table of values. The value is a list of rows,
 * each row being a list of cell configurations.
 * <p>
 * { "style" : "nameplate" }
 * { "style" : "default" }
 */
@CustomWrap(inherit = true)
public class TableField extends Field {

    private String label;

    private Style style;

    /**
     * Built from value by setValue; it is empty when value is null.
     */
    private List<List<Cell>> table;

    private List value;

    TableField(Activity context, Configuration config) {
        super(context, config);

        setValue(config.get(FieldProperty.VALUE));
        setStyle(config.get(FieldProperty.STYLE));
        setLabel(config.get(FieldProperty.LABEL));
    }

    @Override
    public boolean isFieldFocusable() {
        return false;
    }

    @Override
    public void requestFieldFocus() {
        // Do nothing, this field will not request focus
    }

    public String getJavaLabel() {
        return label;
    }

    public Style getJavaStyle() {
        return style;
    }

    @ExposeToJs
    public Object getLabel() {
        return label;
    }

    @ExposeToJs
    public Object getStyle() {
        // Never null after construction, because Style.fromString always returns a constant.
        return style.toString();
    }

    public List<List<Cell>> getTable() {
        return table;
    }

    @ExposeToJs
    public List getValue() {
        return value;
    }

    @ExposeToJs
    public void setLabel(Object label) {
        this.label = ConversionUtils.jsObjectToString(label, "");
        propertySubject.onNext(FieldProperty.LABEL);
    }

    @ExposeToJs
    public void setStyle(Object style) {
        this.style = Style.fromString(ConversionUtils.jsObjectToString(style, ""));
        propertySubject.onNext(FieldProperty.STYLE);
    }

    @ExposeToJs
    public void setValue(List value) {
        this.value = value;

        // The old grid is replaced by a new list before parsing, so rows never pile up across
        // calls.
        table = new ArrayList<>();

        if (value != null) {
            parseJsValue(value);
        }
        propertySubject.onNext(FieldProperty.VALUE);
    }

    @Override
    protected void addEvents(List<Event> events) {
        events.add(Event.CLICK);
    }

    @Override
    protected void addProperties(List<FieldProperty> properties) {
        super.addProperties(properties);

        properties.add(FieldProperty.VALUE);
        properties.add(FieldProperty.STYLE);
        properties.add(FieldProperty.LABEL);
    }

    @Override
    protected View createView(Activity context) {
        return new TableView(context, this);
    }

    private void parseJsValue(List value) {
        for (Object o : value) {
            List<Cell> row = new ArrayList<>();

            // Each row must itself be a list of maps, or this cast throws ClassCastException. Each
            // map becomes one Cell through a Configuration; for example, a value of two rows
            // holding two maps and one map yields rows of two cells and one cell.
            for (Map item : ((List<Map>) o)) {
                row.add(new Cell(new Configuration(item)));
            }
            table.add(row);
        }
    }

    @Override
    protected void addInterfaces(List<JsInterface> interfaces) {
    }

    @Override
    protected double getAutoPercentage(int maxWidth, double percentage) {
        return 1 - percentage;
    }

    public enum Style {
        NAMEPLATE(R.drawable.nameplate_bg),
        /**
         * DEFAULT carries 0 in place of a drawable resource.
         */
        DEFAULT(0);

        private final int backgroundRes;

        Style(int backgroundRes) {
            this.backgroundRes = backgroundRes;
        }

        public static Style fromString(String input) {
            for (Style current : Style.values()) {
                // The match ignores case; an empty or unknown name falls back to DEFAULT.
                if (current.name().equalsIgnoreCase(input)) {
                    return current;
                }
            }

            return DEFAULT;
        }

        public int getBackgroundRes() {
            return backgroundRes;
        }

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }
}
