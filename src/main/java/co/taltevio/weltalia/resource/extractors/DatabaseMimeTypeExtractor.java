/*
 * Wraps a MimeTypeSubscriber in a Single. The data must be a DatabasePresenterData, or the cast
 * throws ClassCastException.
 */
package co.taltevio.weltalia.resource.extractors;

import co.taltevio.weltalia.resource.data.DatabasePresenterData;
import co.taltevio.weltalia.resource.data.PresenterData;

import io.reactivex.Single;

/** The content_type stored with the attachment. */
public class DatabaseMimeTypeExtractor implements MimeTypeExtractor {
    @Override
    public Single<String> extractMimeType(PresenterData data) {
        return Single.create(new MimeTypeSubscriber((DatabasePresenterData) data));
    }
}
