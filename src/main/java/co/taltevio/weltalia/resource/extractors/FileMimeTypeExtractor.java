/*
 * Resolves the type at once with Single.just, from the file path through fromName. Data other than
 * FilePresenterData fails the cast.
 */
package co.taltevio.weltalia.resource.extractors;

import co.taltevio.weltalia.resource.data.FilePresenterData;
import co.taltevio.weltalia.resource.data.PresenterData;

import io.reactivex.Single;

/** From the extension of the file path. */
public class FileMimeTypeExtractor implements MimeTypeExtractor {
    @Override
    public Single<String> extractMimeType(PresenterData data) {
        return Single.just(MimeTypeExtractor.fromName(((FilePresenterData) data).filePath()));
    }
}
