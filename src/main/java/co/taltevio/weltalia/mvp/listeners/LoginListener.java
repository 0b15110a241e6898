/*
 * Receives the outcome of a login: either a LoginResponse, or an error message with its failure
 * type.
 */
package co.taltevio.weltalia.mvp.listeners;

import co.taltevio.weltalia.helpers.ApiHelper;
import co.taltevio.weltalia.models.LoginResponse;

public interface LoginListener {
    void onSuccess(LoginResponse response);

    void onFailure(String errorMessage, ApiHelper.FailureType failureType);
}
