/*
 * Builds a signature action from a Rhino NativeObject by wrapping it in a Configuration. The name
 * and icon are then read the same way as in CardAction.
 */
package co.taltevio.weltalia.models;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.resource.FilePresenter;

import java.util.Map;

import org.mozilla.javascript.NativeObject;

/**
 * One action button of a signature field ({name, icon}). A click dispatches the name.
 */
public class SignatureAction {
    private final String name;
    private final FilePresenter icon;

    public SignatureAction(NativeObject json) {
        // NativeObject implements Map, so it can back a Configuration directly. A null json reads
        // as empty and leaves name "" and icon null.
        Configuration config = new Configuration(json);
        name = ConversionUtils.jsObjectToString(config.get("name"), "");
        Map iconConfig = (Map) config.get("icon");
        icon = iconConfig != null ? new FilePresenter(iconConfig) : null;
    }

    public String getName() {
        return name;
    }

    public FilePresenter getIcon() {
        return icon;
    }
}
