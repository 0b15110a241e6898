package co.taltevio.weltalia.resource.data;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.models.Configuration;

/** src {url, auth}: a file on the web; auth true means it is downloaded with basic auth. */
public class RemotePresenterData extends PresenterData {
    public RemotePresenterData(Configuration config) {
        super(config);
    }

    public String url() {
        return string("url");
    }

    public boolean useAuth() {
        return ConversionUtils.jsObjectToBoolean(config.get("auth"), false);
    }

    @Override
    public String getCacheKey() {
        return url();
    }
}
