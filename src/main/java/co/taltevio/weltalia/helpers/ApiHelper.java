package co.taltevio.weltalia.helpers;

import co.taltevio.weltalia.network.HttpModule;

import okhttp3.OkHttpClient;

public class ApiHelper {
    public enum FailureType {
        UNAUTHORIZED, SERVER_UNREACHABLE, SERVER_ERROR
    }

    /** The common client (cookie jar, cache); callers derive their own with newBuilder(). */
    public static OkHttpClient getClient() {
        return HttpModule.INSTANCE.getOkHttpClient();
    }
}
