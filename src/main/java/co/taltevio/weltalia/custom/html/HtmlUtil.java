package co.taltevio.weltalia.custom.html;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * HTML to styled text on every API level.
 */
public class HtmlUtil {

    private HtmlUtil() {
    }

    /**
     * Null gives empty text.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        String source = html != null ? html : "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }
}
