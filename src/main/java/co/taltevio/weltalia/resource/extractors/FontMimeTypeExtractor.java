package co.taltevio.weltalia.resource.extractors;

import co.taltevio.weltalia.resource.data.PresenterData;

import io.reactivex.Single;

/** A font glyph is drawn, not read from a file, so it has no MIME type. */
public class FontMimeTypeExtractor implements MimeTypeExtractor {
    @Override
    public Single<String> extractMimeType(PresenterData data) {
        return Single.just("");
    }
}
