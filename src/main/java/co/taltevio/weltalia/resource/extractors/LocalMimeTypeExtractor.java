/*
 * Returns the MIME type guessed from a local resource's name extension, in a Single that emits it
 * at once; unknown extensions give "".
 */
package co.taltevio.weltalia.resource.extractors;

import co.taltevio.weltalia.resource.data.LocalPresenterData;
import co.taltevio.weltalia.resource.data.PresenterData;

import io.reactivex.Single;

/** From the extension of the resource name. */
public class LocalMimeTypeExtractor implements MimeTypeExtractor {
    @Override
    public Single<String> extractMimeType(PresenterData data) {
        // The cast needs LocalPresenterData; other PresenterData throws ClassCastException here.
        return Single.just(MimeTypeExtractor.fromName(((LocalPresenterData) data).name()));
    }
}
