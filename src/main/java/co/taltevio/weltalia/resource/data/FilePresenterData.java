package co.taltevio.weltalia.resource.data;

import co.taltevio.weltalia.models.Configuration;

/** src {reference}: a local file, by its path. */
public class FilePresenterData extends PresenterData {
    public FilePresenterData(Configuration config) {
        super(config);
    }

    public String filePath() {
        return string("reference");
    }

    @Override
    public String getCacheKey() {
        return filePath();
    }
}
