/*
 * The contract for logging in with a URL and credentials, reporting to a LoginListener. cancel
 * stops the login.
 */
package co.taltevio.weltalia.mvp.interactors;

import co.taltevio.weltalia.mvp.listeners.LoginListener;

public interface LoginInteractor {
    void login(String url, String username, String password, LoginListener listener);

    void cancel();
}
