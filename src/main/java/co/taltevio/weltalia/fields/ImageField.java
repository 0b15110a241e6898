/*
 * A non-focusable field that shows a file resource as an image, with a label, height in lines,
 * scale type, display style, optional badge and click action. Script values are normalized on the
 * way in: strings default to "", height to 1, and unknown scale types to FIT. Each setter emits
 * its FieldProperty. The value is held as a FilePresenter built from the resource's configuration.
 * The presenter receives the field's font style and current badge, and its change events are
 * forwarded as VALUE changes so the view redraws. Layout width comes from height lines times a
 * fixed image height relative to the available width.
 */
package co.taltevio.weltalia.fields;

import android.app.Activity;
import android.view.View;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.enums.DisplayType;
import co.taltevio.weltalia.enums.FontStyle;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.ImageView;
import co.taltevio.weltalia.models.Badge;
import co.taltevio.weltalia.models.ChangeEvent;
import co.taltevio.weltalia.models.Configuration;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;
import co.taltevio.weltalia.resource.FileResource;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import io.reactivex.observers.DisposableObserver;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

@CustomWrap(inherit = true)
public class ImageField extends Field {

    public enum ScaleType {
        CENTER, FILL, STRETCH, FIT;

        /**
         * Matches constant names ignoring case, so "Stretch" gives STRETCH; anything else,
         * including the empty string, logs a warning and returns FIT.
         */
        public static ScaleType fromString(String type) {
            for (ScaleType scaleType : ScaleType.values()) {
                if (scaleType.name().equalsIgnoreCase(type)) {
                    return scaleType;
                }
            }
            Timber.w("ScaleType [%s] not defined.", type);

            return FIT;
        }

        @Override
        public String toString() {
            // Lowercase with a fixed locale, so getScaleType returns values like "center" whatever
            // the device language.
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * Kept apart from the presenter so a badge set before any value is applied when a value
     * arrives later.
     */
    private Badge badge = new Badge("");

    private String action;

    private DisplayType displayType = DisplayType.DEFAULT;

    private String label;

    /**
     * Number of image-height units; defaults to 1 when the script passes nothing convertible.
     */
    private int heightLines;

    /**
     * Never null after construction, because fromString always returns a constant, so getScaleType
     * can call toString directly.
     */
    private ScaleType scaleType;

    /**
     * Null when no resource was set or the resource had no configuration.
     */
    @Nullable
    private FilePresenter value;

    ImageField(Activity activity, Configuration configuration) {
        super(activity, configuration);
        setHeightLines(configuration.get(FieldProperty.HEIGHT_LINES));
        setLabel(configuration.get(FieldProperty.LABEL));
        setScaleType(configuration.get(FieldProperty.SCALE_TYPE));

        // Value is set before the badge, so the configured badge reaches the presenter through
        // setBadge rather than at creation.
        Map nativeValue = configuration.get(FieldProperty.VALUE);
        if (nativeValue != null) {
            setValue(new FileResource(new Configuration(nativeValue)));
        }

        Map nativeBadge = configuration.get(FieldProperty.BADGE);
        if (nativeBadge != null) {
            setBadge(new Badge(new Configuration(nativeBadge)));
        }
        setAction(configuration.get(FieldProperty.ACTION));
        setStyle(configuration.get(FieldProperty.STYLE));

    }

    @ExposeToJs
    public Object getAction() {
        return action;
    }

    @ExposeToJs
    public Badge getBadge() {
        // Reads the badge from the presenter, so it returns null while there is no value even if a
        // badge was stored.
        return value != null ? value.getBadge() : null;
    }

    @ExposeToJs
    public Object getHeightLines() {
        return heightLines;
    }

    public String getJavaAction() {
        return action;
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    public int getJavaHeightLines() {
        return heightLines;
    }

    public String getJavaLabel() {
        return label;
    }

    public ScaleType getJavaScaleType() {
        return scaleType;
    }

    @Nullable
    public FilePresenter getJavaValue() {
        return value;
    }

    @ExposeToJs
    public Object getLabel() {
        return label;
    }

    @ExposeToJs
    public Object getScaleType() {
        return scaleType.toString();
    }

    @ExposeToJs
    public String getStyle() {
        // Returns the lowercase constant name of the current display type.
        return displayType.name().toLowerCase();
    }

    @ExposeToJs
    public FileResource getValue() {
        return value != null ? value.getResource() : null;
    }

    @ExposeToJs
    public void setAction(Object action) {
        this.action = ConversionUtils.jsObjectToString(action, "");
        propertySubject.onNext(FieldProperty.ACTION);
    }

    @ExposeToJs
    public void setBadge(Badge badge) {
        // Emits no property event itself; the presenter, if present, receives the badge directly.
        this.badge = badge;
        if (value != null) {
            value.setBadge(badge);
        }
    }

    @ExposeToJs
    public void setHeightLines(Object heightLines) {
        this.heightLines = ConversionUtils.jsObjectToInt(heightLines, 1);
        propertySubject.onNext(FieldProperty.HEIGHT_LINES);
    }

    @ExposeToJs
    public void setLabel(Object label) {
        this.label = ConversionUtils.jsObjectToString(label, "");
        propertySubject.onNext(FieldProperty.LABEL);
    }

    @ExposeToJs
    public void setScaleType(Object scaleType) {
        this.scaleType = ScaleType.fromString(ConversionUtils.jsObjectToString(scaleType, ""));
        propertySubject.onNext(FieldProperty.SCALE_TYPE);
    }

    @ExposeToJs
    public void setStyle(Object style) {
        // Parsing of the style string, including "" for null, is left to DisplayType's fromString.
        displayType = DisplayType.Companion.fromString(ConversionUtils.jsObjectToString(style, ""));
        propertySubject.onNext(FieldProperty.STYLE);
    }

    @ExposeToJs
    public void setValue(@Nullable FileResource resource) {
        // A resource without a configuration is treated like null and clears the value.
        if (resource != null && resource.getConfig() != null) {
            this.value = FilePresenterFactory.create(resource.getConfig());
            // Each new presenter gets the image font style and the stored badge before its changes
            // are observed.
            this.value.setFontStyle(FontStyle.IMAGE_FIELD);
            this.value.setBadge(badge);
            // Forwards every change from the presenter as a VALUE event; errors are only logged.
            this.value.getObservable().subscribe(new DisposableObserver<ChangeEvent>() {
                @Override
                public void onError(Throwable e) {
                    Timber.e(e);
                }

                @Override
                public void onNext(ChangeEvent changeEvent) {
                    propertySubject.onNext(FieldProperty.VALUE);
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            this.value = null;
        }

        // Emitted in both branches, so clearing the value also notifies observers.
        propertySubject.onNext(FieldProperty.VALUE);
    }

    @Override
    protected void addEvents(List<Event> events) {
        // CLICK is the only event this field offers; action holds the string configured for it.
        events.add(Event.CLICK);
    }

    @Override
    protected void addProperties(List<FieldProperty> properties) {
        super.addProperties(properties);

        properties.add(FieldProperty.HEIGHT_LINES);
        properties.add(FieldProperty.LABEL);
        properties.add(FieldProperty.SCALE_TYPE);
        properties.add(FieldProperty.VALUE);
        properties.add(FieldProperty.BADGE);
        properties.add(FieldProperty.STYLE);
    }

    @Override
    protected double getAutoPercentage(int actualWidth, double percentUsed) {
        // Pixel height of one line, read from resources on each call so it follows the current
        // display density.
        int fieldHeight = activity.getResources().getDimensionPixelSize(R.dimen.field_image_height);

        // Image height in pixels divided by actualWidth: heightLines 2, a 120 px dimension and
        // actualWidth 960 give 0.25.
        return (double) (heightLines * fieldHeight) / (double) actualWidth;
    }

    @Override
    public boolean isFieldFocusable() {
        return false;
    }

    @Override
    public void requestFieldFocus() {
    }

    @Override
    protected void addInterfaces(List<JsInterface> interfaces) {
    }

    @Override
    protected View createView(Activity activity) {
        return new ImageView(activity, this);
    }
}
