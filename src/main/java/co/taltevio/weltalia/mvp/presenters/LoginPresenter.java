/*
 * The presenter side of login: it validates credentials for an environment and reports to a JS
 * Callback.
 */
package co.taltevio.weltalia.mvp.presenters;

import co.taltevio.weltalia.interfaces.js.Callback;

public interface LoginPresenter {
    void init();

    void validateCredentials(String url, String username, String password, String environment, Callback callback);

    void cancel();
}
