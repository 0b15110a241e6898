package co.taltevio.weltalia.resource.data;

import co.taltevio.weltalia.models.Configuration;

/** src {name}: a resource bundled with the app. */
public class LocalPresenterData extends PresenterData {
    public LocalPresenterData(Configuration config) {
        super(config);
    }

    public String name() {
        return string("name");
    }

    @Override
    public String getCacheKey() {
        return "local:" + name();
    }
}
