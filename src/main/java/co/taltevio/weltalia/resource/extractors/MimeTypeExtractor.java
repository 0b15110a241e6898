package co.taltevio.weltalia.resource.extractors;

import co.taltevio.weltalia.resource.data.PresenterData;

import io.reactivex.Single;

import java.net.URLConnection;

/**
 * Finds the MIME type of a presenter's source; "" when unknown.
 */
public interface MimeTypeExtractor {
    Single<String> extractMimeType(PresenterData data);

    /** The MIME type that the name's extension stands for, or "". */
    static String fromName(String name) {
        String mimeType = URLConnection.guessContentTypeFromName(name);
        return mimeType != null ? mimeType : "";
    }
}
