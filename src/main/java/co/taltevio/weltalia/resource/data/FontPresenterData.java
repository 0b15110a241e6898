package co.taltevio.weltalia.resource.data;

import co.taltevio.weltalia.enums.FontStyle;
import co.taltevio.weltalia.models.Configuration;

/** src {key}: a glyph of the icon font, drawn in a FontStyle. */
public class FontPresenterData extends PresenterData {
    private final FontStyle fontStyle;

    public FontPresenterData(Configuration config, FontStyle fontStyle) {
        super(config);
        this.fontStyle = fontStyle;
    }

    public String key() {
        return string("key");
    }

    @Override
    public String getCacheKey() {
        return "font:" + key() + ":" + fontStyle;
    }
}
