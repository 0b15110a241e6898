/*
 * Reads a business card's title, subtitle and image once, when it is built, and keeps the
 * Configuration for getConfig. The getters only return these stored values.
 */
package co.taltevio.weltalia.models;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.resource.FilePresenter;

import java.util.Map;

/**
 * A business card built from its JS map ({title, subtitle, image}). Missing texts are "", a
 * missing image is null.
 */
public class BusinessCard {
    private final Configuration config;
    private final String title;
    private final String subtitle;
    private final FilePresenter image;

    public BusinessCard(Configuration config) {
        this.config = config;
        title = ConversionUtils.jsObjectToString(config.get("title"), "");
        subtitle = ConversionUtils.jsObjectToString(config.get("subtitle"), "");
        // The cast needs image to be a Map or absent. A value of another type throws
        // ClassCastException here.
        Map imageConfig = (Map) config.get("image");
        // Only a present image map gets a FilePresenter, so callers of getImage must handle null.
        image = imageConfig != null ? new FilePresenter(imageConfig) : null;
    }

    public Configuration getConfig() {
        return config;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public FilePresenter getImage() {
        return image;
    }
}
