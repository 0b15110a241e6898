/*
 * Draws a visible line or an invisible gap between fields, chosen by a style name. The name is
 * matched to a Style constant that carries a color resource and a height resource for
 * SeparatorView to read. setStyle publishes STYLE on propertySubject.
 */
package co.taltevio.weltalia.fields;

import android.app.Activity;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.view.View;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.SeparatorView;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;
import java.util.Locale;

/**
 * Separator field is a simple line or a spacing used to separate multiple
 * fields or a group of fields.
 *
 * { "style" : "line" }
 * { "style" : "spacing_small" }
 * { "style" : "spacing_medium" }
 * { "style" : "spacing_large" }
 */
@CustomWrap(inherit = true)
public class SeparatorField extends Field {

    private Style style;

    SeparatorField(Activity context, Configuration config) {
        super(context, config);
        setStyle(config.get(FieldProperty.STYLE));
    }

    @Override
    public boolean isFieldFocusable() {
        return false;
    }

    @Override
    public void requestFieldFocus() {
        // Do nothing, this field will not request focus
    }

    public Style getJavaStyle() {
        return style;
    }

    @ExposeToJs
    public Object getStyle() {
        // style is never null after construction, because the constructor calls setStyle and
        // Style.fromString always returns a constant.
        return style.toString();
    }

    @ExposeToJs
    public void setStyle(Object style) {
        this.style = Style.fromString(ConversionUtils.jsObjectToString(style, ""));
        propertySubject.onNext(FieldProperty.STYLE);
    }

    @Override
    protected View createView(Activity context) {
        return new SeparatorView(context, this);
    }

    @Override
    protected void addEvents(List<Event> events) {
    }

    @Override
    protected void addInterfaces(List<JsInterface> interfaces) {
    }

    @Override
    protected double getAutoPercentage(int maxWidth, double percentage) {
        return 1 - percentage;
    }

    /**
     * Each constant pairs a color resource with a height resource. The three spacing constants
     * share the transparent color and differ only in height.
     */
    @SuppressWarnings("unused")
    public enum Style {
        LINE(R.color.separator, R.dimen.separator_height_line),
        SPACING_SMALL(R.color.transparent, R.dimen.separator_height_small),
        SPACING_MEDIUM(R.color.transparent, R.dimen.separator_height_medium),
        SPACING_LARGE(R.color.transparent, R.dimen.separator_height_large);

        private final int backgroundColorRes;

        private final int heightRes;

        Style(@ColorRes int backgroundColorRes, @DimenRes int heightRes) {
            this.backgroundColorRes = backgroundColorRes;
            this.heightRes = heightRes;
        }

        static Style fromString(String input) {
            for (Style current : Style.values()) {
                // Matching ignores case, so "Spacing_Small" selects SPACING_SMALL; an empty or
                // unknown name falls back to LINE.
                if (current.name().equalsIgnoreCase(input)) {
                    return current;
                }
            }

            return LINE;
        }

        public int getBackgroundColorRes() {
            return backgroundColorRes;
        }

        public int getHeightRes() {
            return heightRes;
        }

        @Override
        public String toString() {
            // Locale.US keeps the result fixed; under a Turkish locale, lowercasing LINE would
            // produce a dotless i.
            return name().toLowerCase(Locale.US);
        }
    }
}
