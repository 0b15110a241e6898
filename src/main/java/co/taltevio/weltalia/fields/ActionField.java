/*
 * Models a tappable action element whose text, optional icon and visual style come from a
 * Configuration and can later be read or changed from JavaScript. Each setter stores a converted
 * value and then pushes the matching FieldProperty onto propertySubject, and createView hands this
 * object to an ActionView that reads the Java-side getters. The nested Style enum bundles the
 * colour, padding and font resources for each look. The constructor depends on order: the style
 * must be set before any icon, because setIcon copies the style's font style onto the icon
 * presenter.
 */
package co.taltevio.weltalia.fields;

import android.app.Activity;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.view.View;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.enums.FontStyle;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.ActionView;
import co.taltevio.weltalia.models.Configuration;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;
import co.taltevio.weltalia.resource.FileResource;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;
import java.util.Locale;

import org.mozilla.javascript.NativeObject;

@CustomWrap(inherit = true)
public class ActionField extends Field {

    private String value;

    private FilePresenter icon;

    private Style style;

    ActionField(Activity activity, Configuration config) {
        super(activity, config);

        // Must run before setIcon below, since setIcon dereferences style; reversing the order
        // would throw whenever the configuration contains an icon.
        setStyle(config.get(FieldProperty.STYLE));
        setValue(config.get(FieldProperty.VALUE));

        // The icon arrives as a raw JS object and is wrapped in a Configuration and FileResource
        // only when present, so a missing icon leaves the field null and no ICON change is
        // emitted.
        NativeObject imageConfig = config.get(FieldProperty.ICON);
        if (imageConfig != null) {
            setIcon(new FileResource(new Configuration(imageConfig)));
        }
    }

    @ExposeToJs
    public FileResource getIcon() {
        // Scripts see the FileResource behind the presenter, not the presenter itself; null when
        // no icon is set.
        return icon != null ? icon.getResource() : null;
    }

    public FilePresenter getJavaIcon() {
        return icon;
    }

    public Style getJavaStyle() {
        return style;
    }

    public String getJavaValue() {
        return value;
    }

    @ExposeToJs
    public Object getStyle() {
        // Returns the lower-case enum name, e.g. FLAT_CTA becomes "flat_cta", which
        // Style.fromString accepts back because it compares names ignoring case.
        return style.toString();
    }

    @ExposeToJs
    public Object getValue() {
        return value;
    }

    @ExposeToJs
    public void setIcon(FileResource icon) {
        if (icon != null) {
            // A new presenter is built from the resource's configuration and takes the font style
            // of the style current at this moment; a later setStyle does not change the font style
            // of an icon already set.
            this.icon = FilePresenterFactory.create(icon.getConfig());
            this.icon.setFontStyle(style.getFontStyle());
        } else {
            this.icon = null;
        }

        propertySubject.onNext(FieldProperty.ICON);
    }

    @ExposeToJs
    public void setStyle(Object style) {
        // Names are matched against the enum constants, so "flat_cta" gives FLAT_CTA, while
        // "flatCta" lacks the underscore, matches nothing and yields DEFAULT.
        this.style = Style.fromString(ConversionUtils.jsObjectToString(style, ""));

        propertySubject.onNext(FieldProperty.STYLE);
    }

    @ExposeToJs
    public void setValue(Object value) {
        this.value = ConversionUtils.jsObjectToString(value, "");

        propertySubject.onNext(FieldProperty.VALUE);
    }

    @Override
    protected void addEvents(List<Event> events) {
        events.add(Event.CLICK);
    }

    @Override
    protected void addProperties(List<FieldProperty> properties) {
        // Base properties come first, then ICON, VALUE and STYLE are appended.
        super.addProperties(properties);

        properties.add(FieldProperty.ICON);

        properties.add(FieldProperty.VALUE);

        properties.add(FieldProperty.STYLE);
    }

    @Override
    protected View createView(Activity activity) {
        return new ActionView(activity, this);
    }

    @Override
    protected void addInterfaces(List<JsInterface> interfaces) {
        // No interfaces to be added
    }

    @Override
    public boolean isFieldFocusable() {
        return false;
    }

    @Override
    public void requestFieldFocus() {
        // nothing to do here
    }

    @Override
    protected double getAutoPercentage(int actualWidth, double percentUsed) {
        // Takes whatever width the auto-sized siblings leave. For example, percentUsed 0.3 gives
        // 0.7. The actualWidth argument is ignored.
        return 1 - percentUsed;
    }

    /**
     * Each constant pairs colour resources for the normal, disabled and pressed backgrounds and
     * for the text with a padding dimension and a FontStyle; FLAT, FLAT_INVERTED and FLAT_CTA
     * share the flat spacing, the other three use the default spacing.
     */
    public enum Style {
        DEFAULT(
                R.color.action_default_background,
                R.color.action_default_disabled,
                R.color.action_default_pressed,
                R.color.action_default_text,
                R.dimen.spacing_action_default,
                FontStyle.ACTION_DEFAULT),
        FLAT(
                R.color.action_flat_background,
                R.color.action_flat_disabled,
                R.color.action_flat_pressed,
                R.color.action_flat_text,
                R.dimen.spacing_action_flat,
                FontStyle.ACTION_FLAT),
        FLAT_INVERTED(
                R.color.action_flatInverted_background,
                R.color.action_flatInverted_disabled,
                R.color.action_flatInverted_pressed,
                R.color.action_flatInverted_text,
                R.dimen.spacing_action_flat,
                FontStyle.ACTION_FLAT_INVERTED),
        FLAT_CTA(
                R.color.action_flatCta_background,
                R.color.action_flatCta_disabled,
                R.color.action_flatCta_pressed,
                R.color.action_flatCta_text,
                R.dimen.spacing_action_flat,
                FontStyle.ACTION_FLAT_CTA),
        SECONDARY(
                R.color.action_secondary_background,
                R.color.action_secondary_disabled,
                R.color.action_secondary_pressed,
                R.color.action_secondary_text,
                R.dimen.spacing_action_default,
                FontStyle.ACTION_SECONDARY),
        ERROR(
                R.color.action_error_background,
                R.color.action_error_disabled,
                R.color.action_error_pressed,
                R.color.action_error_text,
                R.dimen.spacing_action_default,
                FontStyle.ACTION_ERROR);

        private final FontStyle fontStyle;

        @ColorRes private final int backgroundColorId;
        @ColorRes private final int disabledColorId;
        @ColorRes private final int pressedColorId;
        @ColorRes private final int textColorId;
        @DimenRes private final int paddingId;

        Style(
                @ColorRes int backgroundColorId,
                @ColorRes int disabledColorId,
                @ColorRes int pressedId,
                @ColorRes int textColorId,
                @DimenRes int paddingId,
                FontStyle fontStyle) {
            this.backgroundColorId = backgroundColorId;
            this.disabledColorId = disabledColorId;
            this.pressedColorId = pressedId;
            this.textColorId = textColorId;
            this.paddingId = paddingId;
            this.fontStyle = fontStyle;
        }

        @NonNull
        public static Style fromString(String style) {
            // Matching is by enum name ignoring case; a null argument matches nothing because
            // equalsIgnoreCase returns false for null, so the result is DEFAULT and never null.
            for (Style styleEnum : Style.values()) {
                if (styleEnum.name().equalsIgnoreCase(style)) {
                    return styleEnum;
                }
            }
            return DEFAULT;
        }

        @ColorRes
        public int getBackgroundColorId() {
            return backgroundColorId;
        }

        @ColorRes
        public int getDisabledColorId() {
            return disabledColorId;
        }

        public FontStyle getFontStyle() {
            return fontStyle;
        }

        @DimenRes
        public int getPaddingId() {
            return paddingId;
        }

        @ColorRes
        public int getPressedColorId() {
            return pressedColorId;
        }

        /**
         * @return text color id
         */
        public int getTextColorId() {
            return textColorId;
        }

        @NonNull
        @Override
        public String toString() {
            // Locale.US keeps the lower-casing independent of the device locale, so the string
            // always round-trips through fromString.
            return name().toLowerCase(Locale.US);
        }
    }
}
