package co.taltevio.weltalia.resource;

import android.net.Uri;

public interface FallbackLoadListener {
    /** The document as a URI an external viewer can open (content:// or remote). */
    void onDocumentLoaded(Uri uri);

    void onError();
}
