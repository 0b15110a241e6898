package co.taltevio.weltalia.helpers;

import android.graphics.Bitmap;
import android.webkit.MimeTypeMap;

import co.taltevio.weltalia.custom.WeltaliaApp;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

public class FileHelper {
    /** Writes the response body to cacheDir/fileName (directories in the name are dropped). */
    public static Single<File> saveDownloadedFile(final Response response, final String fileName) {
        return Single.fromCallable(() -> {
            File file = new File(WeltaliaApp.getInstance().getCacheDir(), new File(fileName).getName());
            try (ResponseBody body = response.body(); BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(body.source());
            }
            return file;
        });
    }

    /** Writes the bitmap as a PNG temp file in the cache dir, off the main thread. */
    public static Single<File> saveImageToTempFile(final Bitmap bitmap) {
        return Single.fromCallable(() -> {
            File file = File.createTempFile("image_", ".png", WeltaliaApp.getInstance().getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static File createDir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }

    /** A unique file name with the extension of the MIME type, when one is known. */
    public static String generateFileName(String mimeType) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return "file_" + UUID.randomUUID() + (extension != null ? "." + extension : "");
    }
}
