package co.taltevio.weltalia.interfaces.js;

/**
 * A JS success/failure continuation, e.g. {onSuccess: function (result) {..}, onFail: function (error) {..}}.
 */
public interface Callback {
    void onSuccess(Object result);

    void onFail(Object error);
}
