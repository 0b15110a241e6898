/*
 * Delivers a remote document to the listener in one of two ways, chosen by useAuth. With
 * authentication, HttpModule saves the file on an IO-scheduler thread and the result is observed
 * on the main thread. There the file becomes a FileProvider URI, or a failure is logged and
 * reported through onError, so the listener is called asynchronously. Without authentication the
 * URL itself is parsed and handed over at once, and nothing is downloaded.
 */
package co.taltevio.weltalia.resource.loader.impl;

import android.net.Uri;
import android.support.v4.content.FileProvider;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.network.HttpModule;
import co.taltevio.weltalia.resource.FallbackLoadListener;
import co.taltevio.weltalia.resource.data.PresenterData;
import co.taltevio.weltalia.resource.data.RemotePresenterData;
import co.taltevio.weltalia.resource.loader.FallbackLoader;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import timber.log.Timber;

public class RemoteFallbackLoader implements FallbackLoader {

    @Override
    public void loadDocument(PresenterData presenterData, final FallbackLoadListener fallbackLoadListener) {
        final RemotePresenterData remoteData = (RemotePresenterData)presenterData;

        if (remoteData.useAuth()) {
            HttpModule.INSTANCE.saveRemoteFile(remoteData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<File>() {
                        @Override
                        public void onSubscribe(Disposable d) { }

                        @Override
                        public void onSuccess(File file) {
                            Uri fileUri = FileProvider.getUriForFile(
                                    WeltaliaApp.getInstance(),
                                    "co.taltevio.weltalia.sirona",
                                    file);
                            fallbackLoadListener.onDocumentLoaded(fileUri);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e);
                            fallbackLoadListener.onError();
                        }
                    });
        } else {
            // The listener receives the remote URI itself, for example an https URL, rather than a
            // local file. Whatever consumes it must therefore handle a network scheme.
            fallbackLoadListener.onDocumentLoaded(Uri.parse(remoteData.url()));
        }

    }
}
