/*
 * Reads an action's name and icon from a Configuration when it is built. Both getters reach
 * scripts through @ExposeToJs.
 */
package co.taltevio.weltalia.models;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.resource.FilePresenter;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.Map;

/**
 * An action of a card ({name, icon}).
 */
@CustomWrap
public class CardAction {
    private final String name;
    private final FilePresenter icon;

    public CardAction(Configuration config) {
        name = ConversionUtils.jsObjectToString(config.get("name"), "");
        // A non-Map icon value fails this cast. An absent one leaves icon null, so getIcon can
        // return null.
        Map iconConfig = (Map) config.get("icon");
        icon = iconConfig != null ? new FilePresenter(iconConfig) : null;
    }

    @ExposeToJs
    public String getName() {
        return name;
    }

    @ExposeToJs
    public FilePresenter getIcon() {
        return icon;
    }
}
