/*
 * Declares a loader that takes presenter data and reports its document load to a
 * FallbackLoadListener.
 */
package co.taltevio.weltalia.resource.loader;

import co.taltevio.weltalia.resource.FallbackLoadListener;
import co.taltevio.weltalia.resource.data.PresenterData;

public interface FallbackLoader {
    void loadDocument(PresenterData data, FallbackLoadListener listener);
}
