/*
 * Turns a file-path presenter into a FileProvider content URI, under the same authority the other
 * loaders use, and passes it straight to the listener on the calling thread. There is no error
 * path here: an exception from getUriForFile, such as one for a path outside the provider's
 * configured roots, propagates to the caller and never reaches onError.
 */
package co.taltevio.weltalia.resource.loader.impl;

import android.net.Uri;
import android.support.v4.content.FileProvider;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.resource.FallbackLoadListener;
import co.taltevio.weltalia.resource.data.FilePresenterData;
import co.taltevio.weltalia.resource.data.PresenterData;
import co.taltevio.weltalia.resource.loader.FallbackLoader;

import java.io.File;

public class FileFallbackLoader implements FallbackLoader {

    @Override
    public void loadDocument(PresenterData presenterData, FallbackLoadListener fallbackLoadListener) {
        FilePresenterData filePresenterData = (FilePresenterData)presenterData;
        Uri uri = FileProvider.getUriForFile(
                WeltaliaApp.getInstance(),
                "co.taltevio.weltalia.sirona",
                new File(filePresenterData.filePath()));

        fallbackLoadListener.onDocumentLoaded(uri);
    }
}
