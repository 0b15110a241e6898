/*
 * Builds an absolute logon URL, enqueues a basic-auth call from HttpModule and turns OkHttp's
 * callback into one LoginListener outcome. The callback runs on an OkHttp dispatcher thread, not
 * on the caller's thread. A parsed response stores the password hash before onSuccess.
 */
package co.taltevio.weltalia.mvp.interactors.impl;

import co.taltevio.weltalia.helpers.ApiHelper;
import co.taltevio.weltalia.helpers.ConfigurationManager;
import co.taltevio.weltalia.models.LoginResponse;
import co.taltevio.weltalia.mvp.interactors.LoginInteractor;
import co.taltevio.weltalia.mvp.listeners.LoginListener;
import co.taltevio.weltalia.network.HttpModule;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Logs in with a GET of the logon URL under basic auth. A relative URL is resolved against the
 * backend base URL. 401/403 are reported as UNAUTHORIZED, no answer as SERVER_UNREACHABLE.
 */
public class LoginInteractorImpl implements LoginInteractor {
    /**
     * Only the latest call is kept, so cancel reaches only the most recent login.
     */
    private Call call;

    @Override
    public void login(String url, final String username, final String password, final LoginListener listener) {
        // resolve keeps an absolute url unchanged. A relative path is placed after the last slash
        // of the backend base URL.
        String logonUrl = HttpUrl.get(ConfigurationManager.getBackendUrl()).resolve(url).toString();
        call = HttpModule.INSTANCE.basicHttpCall(logonUrl, username, password);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call also fails here. It is skipped, so a cancel reports nothing to
                // the listener.
                if (!call.isCanceled()) {
                    listener.onFailure(e.getMessage(), ApiHelper.FailureType.SERVER_UNREACHABLE);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoginResponse loginResponse = null;
                try {
                    if (response.isSuccessful()) {
                        // Only a 2xx body is parsed. Gson parse errors are RuntimeExceptions, so
                        // they fall through to the failure branches below.
                        loginResponse = LoginResponse.fromJson(response.body().string());
                    }
                } catch (RuntimeException e) {
                    loginResponse = null;
                } finally {
                    // Closing in finally frees the connection. code() and message() stay readable
                    // after the close.
                    response.close();
                }

                // A 2xx body that fails to parse, or an empty body that Gson turns into null, ends
                // as SERVER_ERROR because its code is neither 401 nor 403.
                if (loginResponse != null) {
                    loginResponse.rememberPassword(password);
                    listener.onSuccess(loginResponse);
                } else if (response.code() == 401 || response.code() == 403) {
                    listener.onFailure(response.message(), ApiHelper.FailureType.UNAUTHORIZED);
                } else {
                    listener.onFailure(response.message(), ApiHelper.FailureType.SERVER_ERROR);
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Before any login, call is null and cancel does nothing.
        if (call != null) {
            call.cancel();
        }
    }
}
