/*
 * Builds FilePresenters either from a ready config map or from a File, whose config is put
 * together here.
 */
package co.taltevio.weltalia.resource;

import java.io.File;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class FilePresenterFactory {
    public static FilePresenter create(Map config) {
        return new FilePresenter(config);
    }

    /** A presenter of origin "file" for a local file. */
    public static FilePresenter createFromFile(File file) {
        // src holds only the absolute path, which FilePresenterData.filePath reads back under
        // reference.
        Map<String, Object> src = new HashMap<>();
        src.put("reference", file.getAbsolutePath());

        Map<String, Object> config = new HashMap<>();
        config.put("origin", Origin.FILE.toString());
        config.put("src", src);
        config.put("fileName", file.getName());
        config.put("length", file.length());
        // The type is guessed from the file name's extension. An unknown extension puts null under
        // contentType.
        config.put("contentType", URLConnection.guessContentTypeFromName(file.getName()));
        return new FilePresenter(config);
    }
}
