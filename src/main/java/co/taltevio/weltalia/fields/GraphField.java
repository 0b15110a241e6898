/*
 * A non-focusable field that draws either a pie chart or a vertical bar chart from a list of
 * values and a list of colors. The constructor runs both setters on the configuration's COLORS and
 * VALUE entries, so each one emits a property change at creation just as a later script call
 * would. Each setter keeps the raw list for script reads and also keeps a parsed form (color
 * resource ids, or a GraphConfig) that the chart views read through the Java getters. createView
 * picks the chart view once from the fixed type.
 */
package co.taltevio.weltalia.fields;

import android.app.Activity;
import android.view.View;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.PieChartView;
import co.taltevio.weltalia.fields.views.VerticalBarChartsView;
import co.taltevio.weltalia.helpers.ResourceHelper;
import co.taltevio.weltalia.models.Configuration;
import co.taltevio.weltalia.models.GraphConfig;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@CustomWrap(inherit = true)
public class GraphField extends Field {

    enum Type {
        PIE,
        BAR
    }

    /**
     * Set once in the constructor and read only by createView, so a field cannot switch between
     * pie and bar later.
     */
    private final Type type;

    /**
     * Android color resource ids, not color values; always set, because a null input falls back to
     * the defaults.
     */
    private List<Integer> colors;

    /**
     * The list exactly as the script passed it, possibly null, returned by getColors even when
     * parsing fell back to defaults.
     */
    private List jsColors;

    private List value;

    private GraphConfig graphConfig;

    GraphField(Activity activity, Configuration configuration, Type type) {
        super(activity, configuration);
        this.type = type;

        setColors(configuration.get(FieldProperty.COLORS));
        setValue(configuration.get(FieldProperty.VALUE));
    }

    @ExposeToJs
    public List getColors() {
        return jsColors;
    }

    public List<Integer> getJavaColors() {
        return colors;
    }

    public GraphConfig getJavaValue() {
        return graphConfig;
    }

    @ExposeToJs
    public List getValue() {
        return value;
    }

    @ExposeToJs
    public void setColors(List colors) {
        jsColors = colors;
        if (colors != null) {
            // Non-null input is resolved by name; if it fails, the defaults are used while
            // jsColors still holds the input.
            this.colors = parseJsColors(colors);
        } else {
            this.colors = getDefaultColors();
        }
        propertySubject.onNext(FieldProperty.COLORS);
    }

    @ExposeToJs
    public void setValue(List value) {
        this.value = value;
        // setValue(null) clears graphConfig.
        graphConfig = value != null ? new GraphConfig(value) : null;
        propertySubject.onNext(FieldProperty.VALUE);
    }

    @Override
    protected void addProperties(List<FieldProperty> properties) {
        super.addProperties(properties);

        properties.add(FieldProperty.COLORS);
        properties.add(FieldProperty.VALUE);
    }

    @Override
    protected double getAutoPercentage(int actualWidth, double percentUsed) {
        // Takes all the width that is left and ignores actualWidth: a percentUsed of 0.4 gives
        // 0.6.
        return 1 - percentUsed;
    }

    @Override
    public boolean isFieldFocusable() {
        return false;
    }

    @Override
    public void requestFieldFocus() {
    }

    @Override
    protected void addEvents(List<Event> events) {
    }

    @Override
    protected void addInterfaces(List<JsInterface> interfaces) {
    }

    @Override
    protected View createView(Activity activity) {
        // Any type other than PIE produces the bar chart view.
        return type == Type.PIE ? new PieChartView(activity, this) : new VerticalBarChartsView(activity, this);
    }

    /**
     * Builds a new six-entry list on each call, so callers may change it without affecting other
     * fields.
     */
    private List<Integer> getDefaultColors() {
        List<Integer> colors = new ArrayList<>();

        colors.add(R.color.field_graph_1);
        colors.add(R.color.field_graph_2);
        colors.add(R.color.field_graph_3);
        colors.add(R.color.field_graph_4);
        colors.add(R.color.field_graph_5);
        colors.add(R.color.field_graph_6);

        return colors;
    }

    /**
     * Converts each entry to a string, with null becoming "", and looks it up as a color resource.
     * The first name that resolves to id 0 stops the loop, and all colors fall back to the
     * defaults. For two entries where only the second is unknown, the result is the six defaults,
     * not one valid id.
     */
    private List<Integer> parseJsColors(List colors) {
        List<Integer> resources = new ArrayList<Integer>();

        for (Object color : colors) {
            String colorName = ConversionUtils.jsObjectToString(color, "");
            int resource = ResourceHelper.getResourceId(colorName, "color");
            resources.add(resource);
            if (resource == 0) {
                Timber.e("Graph color [%s] invalid.", colorName);
                return getDefaultColors();
            }
        }

        return resources;
    }
}
