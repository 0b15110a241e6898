package co.taltevio.weltalia.fields;

import android.view.Gravity;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.models.Configuration;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * How a field sits in its row, from the JS map {width: 0.5 | "auto", breakMode: "none" | "left" |
 * "right" | "both", alignment: "top" | "center" | "bottom"}. Defaults: full width, no break, top.
 */
public class DisplayOptions {
    private static final String KEY_WIDTH = "width";
    private static final String KEY_BREAK_MODE = "breakMode";
    private static final String KEY_ALIGNMENT = "alignment";
    private static final String AUTO = "auto";

    /**
     * LEFT starts a new row before the field, RIGHT after it, BOTH puts it alone on a row.
     */
    public enum BreakMode {
        NONE,
        LEFT,
        RIGHT,
        BOTH
    }

    /**
     * Vertical position of the field in its row.
     */
    public enum Alignment {
        TOP(Gravity.TOP),
        CENTER(Gravity.CENTER_VERTICAL),
        BOTTOM(Gravity.BOTTOM);

        private final int gravity;

        Alignment(int gravity) {
            this.gravity = gravity;
        }

        public int gravity() {
            return gravity;
        }
    }

    private final Map config;
    private final boolean auto;
    private final double width;
    private final BreakMode breakMode;
    private final Alignment alignment;

    public DisplayOptions() {
        this(Collections.emptyMap());
    }

    public DisplayOptions(Map config) {
        Configuration configuration = new Configuration(config);
        Object width = configuration.get(KEY_WIDTH);

        this.config = config;
        auto = AUTO.equalsIgnoreCase(ConversionUtils.jsObjectToString(width, ""));
        this.width = ConversionUtils.jsObjectToDouble(width, 1);
        breakMode = valueOf(BreakMode.class, configuration.get(KEY_BREAK_MODE), BreakMode.NONE);
        alignment = valueOf(Alignment.class, configuration.get(KEY_ALIGNMENT), Alignment.TOP);
    }

    public Map getConfig() {
        return config;
    }

    public boolean isAuto() {
        return auto;
    }

    public double getWidth() {
        return width;
    }

    public BreakMode getBreakMode() {
        return breakMode;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    private static <E extends Enum<E>> E valueOf(Class<E> type, Object value, E defaultValue) {
        try {
            return Enum.valueOf(type, ConversionUtils.jsObjectToString(value, "").toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }
}
