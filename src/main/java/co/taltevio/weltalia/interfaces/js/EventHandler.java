package co.taltevio.weltalia.interfaces.js;

/**
 * The JS object that receives a field's events, e.g. new EventHandler(function (name, payload) {...}).
 */
public interface EventHandler {
    void handleEvent(String eventName, Object payload);
}
