/*
 * Guesses the MIME type of a remote resource from the file extension at the end of its URL path,
 * in a Single that emits it at once.
 */
package co.taltevio.weltalia.resource.extractors;

import co.taltevio.weltalia.resource.data.PresenterData;
import co.taltevio.weltalia.resource.data.RemotePresenterData;

import io.reactivex.Single;

import okhttp3.HttpUrl;

/** From the extension of the URL's path. */
public class RemoteMimeTypeExtractor implements MimeTypeExtractor {
    @Override
    public Single<String> extractMimeType(PresenterData data) {
        // HttpUrl.parse returns null for text that is not a well-formed http or https URL, and
        // then the result is "".
        HttpUrl url = HttpUrl.parse(((RemotePresenterData) data).url());
        // encodedPath leaves out the query and fragment, so "?v=2" after "b.png" cannot hide the
        // extension.
        return Single.just(url != null ? MimeTypeExtractor.fromName(url.encodedPath()) : "");
    }
}
