package co.taltevio.weltalia.models;

import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.JsRunnable;
import co.taltevio.weltalia.interfaces.js.EventHandler;

import org.mozilla.javascript.Context;

/**
 * Holds the JS event handler of a field (or fragment) and forwards named events to it on the JS
 * thread. helpers.Events turns delivery off while a field is out of its group and on again when it
 * joins one; a new dispatcher delivers.
 */
public class EventDispatcher {
    private EventHandler eventHandler;
    private boolean subscribed = true;

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * Sends the event under its JS name (Event.getName()).
     */
    public void dispatchEvent(Event event, Object payload) {
        dispatchEvent(event.getName(), payload);
    }

    public void dispatchEvent(final String name, final Object payload) {
        final EventHandler handler = eventHandler;

        if (handler == null || !subscribed) {
            return;
        }

        JsHelper.runOnJsThread(new JsRunnable() {
            @Override
            public void runInContext(Context cx) {
                handler.handleEvent(name, payload);
            }
        });
    }
}
