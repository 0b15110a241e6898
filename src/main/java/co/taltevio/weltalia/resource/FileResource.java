package co.taltevio.weltalia.resource;

import co.taltevio.weltalia.models.Configuration;

import java.util.Map;

/**
 * A file reference as JS gives it: its raw config map, from which FilePresenterFactory builds a
 * presenter.
 */
public class FileResource {
    private final Configuration config;

    public FileResource(Configuration config) {
        this.config = config;
    }

    public Map getConfig() {
        return config.getJsConfig();
    }
}
