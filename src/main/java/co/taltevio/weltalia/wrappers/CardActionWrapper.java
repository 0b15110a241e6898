/*
 * Read-only script view of a CardAction. It gives the action's name and its icon as a
 * FilePresenter; nothing on the action can be changed through this wrapper.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.models.CardAction;
import co.taltevio.weltalia.resource.FilePresenter;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class CardActionWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = CardAction.class;

    private CardAction javaObject;

    public CardActionWrapper(CardAction javaObject) {
        this.javaObject = javaObject;
    }

    public String getName() {
        return javaObject.getName();
    }

    /**
     * Returns the Java FilePresenter itself, not a converted script value.
     */
    public FilePresenter getIcon() {
        return javaObject.getIcon();
    }

    @Override
    public CardAction unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
