/*
 * Turns a script object that describes a field into the matching Field subclass, for JS callers.
 * The object is wrapped in a Configuration, its TYPE entry is converted to a FieldType, and a
 * switch picks the constructor. The same Configuration is passed on, so each field reads its own
 * properties from it.
 */
package co.taltevio.weltalia.fields;

import android.app.Activity;

import co.taltevio.weltalia.enums.FieldType;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import org.mozilla.javascript.NativeObject;

import timber.log.Timber;

@CustomWrap
public class FieldFactory {
    /**
     * Every field this factory creates is bound to this activity.
     */
    private Activity activity;

    public FieldFactory(Activity activity) {
        this.activity = activity;
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public Field createInstance(NativeObject object) {
        Configuration config = new Configuration(object);
        // An absent TYPE is converted with "" as the default before FieldType.fromString maps it.
        FieldType type = FieldType.fromString(ConversionUtils.jsObjectToString(config.get(FieldProperty.TYPE), ""));

        switch (type) {
            case TEXT:
                return new TextField(activity, config);
            // All these text-entry variants share InputField, which receives the whole config,
            // TYPE included.
            case STRING:
            case NUMBER:
            case PASSWORD:
            case TEXTAREA:
            case AUTOCOMPLETE:
            case EMAIL:
            case PHONE:
            case URI:
            case FAX:
                return new InputField(activity, config);
            case RICH_TEXT:
                return new RichTextField(activity, config);
            case SEPARATOR:
                return new SeparatorField(activity, config);
            case BOOLEAN:
                return new BooleanField(activity, config);
            case IMAGE:
                return new ImageField(activity, config);
            case GROUP:
                return new GroupField(activity, config);
            case ACTION:
                return new ActionField(activity, config);
            case SELECT:
                return new SelectField(activity, config);
            case DATE:
                return new DateField(activity, config);
            // The two chart types share GraphField and the two carousels share CarouselField; the
            // extra constructor argument tells the variants apart.
            case PIE_CHART:
                return new GraphField(activity, config, GraphField.Type.PIE);
            case VERTICAL_BAR_CHARTS:
                return new GraphField(activity, config, GraphField.Type.BAR);
            case TABLE:
                return new TableField(activity, config);
            case CAROUSEL_SCROLL:
                return new CarouselField(activity, config, FieldType.CAROUSEL_SCROLL);
            case CAROUSEL_SNAP:
                return new CarouselField(activity, config, FieldType.CAROUSEL_SNAP);
            case BUSINESS_CARD:
                return new BusinessCardField(activity, config);
            case SIGNATURE:
                return new SignatureField(activity, config);
            // Any type without a case is logged and yields null, so callers must check the result.
            default:
                Timber.e("Illegal FieldType [%s]", type);
                return null;
        }
    }

}
