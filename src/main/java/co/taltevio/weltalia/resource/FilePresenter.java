/*
 * Holds the display and source settings of one file entry read from a script-side map, and writes
 * them back as a script object through getConfig. The constructor runs the setters in a fixed
 * order. Origin comes first, because fetchSourceData and getMimeTypeExtractor both switch on it to
 * pick the matching PresenterData subclass and MimeTypeExtractor. The source map follows, and then
 * an asynchronous mime type extraction whose result replaces the stored type. Many setters push a
 * ChangeEvent into a PublishSubject that getObservable exposes on the Android main thread, and the
 * badge's own events are forwarded into the same subject. delete removes the backing file for file
 * origins and then clears most fields.
 */
package co.taltevio.weltalia.resource;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import co.taltevio.weltalia.enums.FontStyle;
import co.taltevio.weltalia.enums.IconSize;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.helpers.FileHelper;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.models.Badge;
import co.taltevio.weltalia.models.ChangeEvent;
import co.taltevio.weltalia.models.Configuration;
import co.taltevio.weltalia.resource.data.DatabasePresenterData;
import co.taltevio.weltalia.resource.data.FilePresenterData;
import co.taltevio.weltalia.resource.data.FontPresenterData;
import co.taltevio.weltalia.resource.data.LocalPresenterData;
import co.taltevio.weltalia.resource.data.PresenterData;
import co.taltevio.weltalia.resource.data.RemotePresenterData;
import co.taltevio.weltalia.resource.extractors.DatabaseMimeTypeExtractor;
import co.taltevio.weltalia.resource.extractors.FileMimeTypeExtractor;
import co.taltevio.weltalia.resource.extractors.FontMimeTypeExtractor;
import co.taltevio.weltalia.resource.extractors.LocalMimeTypeExtractor;
import co.taltevio.weltalia.resource.extractors.MimeTypeExtractor;
import co.taltevio.weltalia.resource.extractors.RemoteMimeTypeExtractor;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.NativeObject;

import timber.log.Timber;

public class FilePresenter implements Serializable {
    /**
     * Keys of the script-side map: the constructor reads each one through Configuration and
     * getConfig writes the same keys back, so a map from getConfig can be passed to the
     * constructor again.
     */
    static final String PROPERTY_BIRTH_TIME = "birthTime";
    static final String PROPERTY_CONTENT_TYPE = "contentType";
    static final String PROPERTY_DURATION = "duration";
    static final String PROPERTY_FILE_NAME = "fileName";
    static final String PROPERTY_LENGTH = "length";
    static final String PROPERTY_ORIGIN = "origin";
    static final String PROPERTY_OVERRIDE_ENDPOINT = "overrideEndpoint";
    static final String PROPERTY_REMOTE = "remote";
    static final String PROPERTY_SOURCE = "src";

    private static final String PROPERTY_BADGE = "badge";
    private static final String PROPERTY_CAPTION = "caption";
    private static final String PROPERTY_CIRCLE = "circle";
    private static final String PROPERTY_PARENT_ID = "parentId";
    private static final String PROPERTY_RESOURCE = "resource";
    private static final String PROPERTY_SIZE = "size";
    private static final String PROPERTY_TAGS = "tags";

    private String birthTime;
    private String caption;
    private boolean circular;
    private Long duration;
    private String fileName;
    private String overrideEndpoint;
    private boolean remote;
    private Long length;
    private String mimeType;
    private String parentId;
    private List tags;
    private transient Badge badge;
    private IconSize size;
    private Origin origin;

    /**
     * Transient fields are not restored by Java deserialization, so the subject, badge, presenter
     * data, mime type callback and resource stay null on a deserialized instance until set again.
     */
    private transient PublishSubject<ChangeEvent> fieldChangeSubject = PublishSubject.create();
    private transient PresenterData presenterData;
    private transient Runnable mimeTypeLoadedCallback;
    /**
     * Starts at DEFAULT so that font data built in the constructor, before any setFontStyle call,
     * uses the default style.
     */
    private transient FontStyle fontStyle = FontStyle.DEFAULT;
    private transient FileResource resource;

    @SuppressLint("CheckResult")
    public FilePresenter(Map map) {
        Configuration configuration = new Configuration(map);

        // Origin is set first because setPresenterData and extractMimeType below switch on it, and
        // switching on a null enum throws NullPointerException, so a null origin here fails
        // construction.
        setOrigin(configuration.get(PROPERTY_ORIGIN));
        setParentId(configuration.get(PROPERTY_PARENT_ID));
        setCaption(configuration.get(PROPERTY_CAPTION));
        setBirthTime(configuration.get(PROPERTY_BIRTH_TIME));
        setFileName(configuration.get(PROPERTY_FILE_NAME));
        setOverrideEndpoint(configuration.get(PROPERTY_OVERRIDE_ENDPOINT));
        setRemote(configuration.get(PROPERTY_REMOTE));
        setTags((List) configuration.get(PROPERTY_TAGS));
        setCircle(configuration.get(PROPERTY_CIRCLE));
        setSize(configuration.get(PROPERTY_SIZE));

        // A missing badge map still yields a Badge built from an empty string, so badge is
        // non-null after construction.
        Map badgeMap = (Map) configuration.get(PROPERTY_BADGE);

        if (badgeMap != null) {
            setBadge(new Badge(new Configuration(badgeMap)));
        } else {
            setBadge(new Badge(""));
        }

        setDuration(configuration.get(PROPERTY_DURATION));
        setLength(configuration.get(PROPERTY_LENGTH));
        // The src map is handed over only after origin is known, so that fetchSourceData builds
        // the subclass matching that origin.
        setPresenterData((Map) configuration.get(PROPERTY_SOURCE));
        // The configured contentType holds only until the extraction below delivers its result,
        // which replaces it.
        setMimeType(configuration.get(PROPERTY_CONTENT_TYPE));

        // Subscribes on the calling thread with no scheduler of its own; the Single.just("") used
        // when no extractor or source data exists completes inside subscribe, so "" is passed to
        // setMimeType during construction.
        extractMimeType()
            .subscribe(new SingleObserver<String>() {

                @Override
                public void onSuccess(String extractedMimeType) {
                    setMimeType(extractedMimeType);

                    // A callback set through setMimeTypeLoadedCallback after construction runs
                    // only when the extraction finishes later; a result delivered inside subscribe
                    // finds it still null.
                    if (mimeTypeLoadedCallback != null) {
                        mimeTypeLoadedCallback.run();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    Timber.d(throwable);
                    // On failure the stored type is cleared, so getMimeType then reports an empty
                    // string, and no callback runs.
                    setMimeType(null);
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                }
            });
    }

    public void delete() {
        // Only file origins own a file on disk; for any other origin the presenter is left
        // untouched.
        if (origin == Origin.FILE) {
            // The path comes from the reference entry of the source config; new File throws
            // NullPointerException when that entry is absent, as does a null presenterData.
            String reference = (String) presenterData.getConfig()
                    .get("reference");
            File file = new File(reference);

            // a missing file is reported the same way as a failed deletion
            boolean isDeleted = file.exists() && file.delete();

            if (!isDeleted) {
                Timber.w("File not deleted");
            }

            // Runs whether or not the file was removed; because it clears origin, a second delete
            // does nothing.
            reset();
        }
    }

    public void setMimeTypeLoadedCallback(Runnable callback) {
        mimeTypeLoadedCallback = callback;
    }

    @NonNull
    public Single<String> extractMimeType() {
        // Falls back to an empty type when the origin has no extractor or no source data was
        // given.
        MimeTypeExtractor mimeTypeExtractor = getMimeTypeExtractor();

        if (mimeTypeExtractor != null && presenterData != null) {
            return mimeTypeExtractor.extractMimeType(presenterData);
        }

        return Single.just("");
    }

    public Badge getBadge() {
        return badge;
    }

    public String getBirthTime() {
        if (birthTime == null) {
            return "";
        }

        return birthTime;
    }

    /**
     * Source data supplies its own key; without it a name is generated from the mime type, which
     * is an empty string when unset.
     */
    public String getCacheKey() {
        if (presenterData != null) {
            return presenterData.getCacheKey();
        }

        return FileHelper.generateFileName(getMimeType());
    }

    public String getCaption() {
        if (caption == null) {
            return "";
        }

        return caption;
    }

    public boolean getCircle() {
        return circular;
    }

    /**
     * Builds an object for the script side: origin, src and badge appear only when set, while
     * every other key is always written through its getter's fallback, such as "" for a missing
     * caption, 0 for a missing duration and null for an empty override endpoint.
     */
    public Map getConfig() {
        NativeObject config = JsHelper.newNativeObject();

        if (origin != null) {
            JsHelper.addProperty(config, PROPERTY_ORIGIN, origin.toString());
        }

        if (presenterData != null) {
            JsHelper.addProperty(config, PROPERTY_SOURCE, presenterData.getConfig());
        }

        if (badge != null) {
            JsHelper.addProperty(config, PROPERTY_BADGE, badge.getConfig());
        }

        JsHelper.addProperty(config, PROPERTY_PARENT_ID, getParentId());
        JsHelper.addProperty(config, PROPERTY_CAPTION, getCaption());
        JsHelper.addProperty(config, PROPERTY_BIRTH_TIME, getBirthTime());
        JsHelper.addProperty(config, PROPERTY_FILE_NAME, getFileName());
        JsHelper.addProperty(config, PROPERTY_DURATION, getDuration());
        JsHelper.addProperty(config, PROPERTY_LENGTH, getLength());
        JsHelper.addProperty(config, PROPERTY_CONTENT_TYPE, getMimeType());
        JsHelper.addProperty(config, PROPERTY_TAGS, getTags());
        JsHelper.addProperty(config, PROPERTY_REMOTE, getRemote());
        JsHelper.addProperty(config, PROPERTY_OVERRIDE_ENDPOINT, getOverrideEndpoint());
        JsHelper.addProperty(config, PROPERTY_CIRCLE, getCircle());
        JsHelper.addProperty(config, PROPERTY_SIZE, getSize());

        return config;
    }

    public String getContentType() {
        if (mimeType == null) {
            return "";
        } else {
            return mimeType;
        }
    }

    /**
     * A null duration reads as 0.
     */
    public long getDuration() {
        return duration != null ? duration : 0;
    }

    /**
     * An empty or missing name is derived from the source data, for example the last path segment
     * for remote and file origins.
     */
    public String getFileName() {
        if (fileName == null || fileName.isEmpty()) {
            return extractFilename();
        } else {
            return fileName;
        }
    }

    /**
     * Empty and null both come back as null, unlike the string getters here, which turn null into
     * an empty string.
     */
    public String getOverrideEndpoint() {
        if (overrideEndpoint == null || overrideEndpoint.isEmpty()) {
            return null;
        } else {
            return overrideEndpoint;
        }
    }

    public boolean getRemote() {
        return remote;
    }

    /**
     * Returns the same badge as getBadge.
     */
    public Badge getJavaBadge() {
        return badge;
    }

    /**
     * Returns the enum itself, while getSize returns its lowercase name for the config map.
     */
    public IconSize getJavaSize() {
        return size;
    }

    public long getLength() {
        return length != null ? length : 0;
    }

    /**
     * Same result as getContentType: null becomes an empty string.
     */
    public String getMimeType() {
        if (mimeType == null) {
            return "";
        } else {
            return mimeType;
        }
    }

    public Observable<ChangeEvent> getObservable() {
        // Each subscriber receives change events on the Android main thread; a PublishSubject
        // replays nothing, so events fired before subscribing, including all those from the
        // constructor, are not delivered.
        return fieldChangeSubject.observeOn(AndroidSchedulers.mainThread());
    }

    public Origin getOrigin() {
        return origin;
    }

    public String getParentId() {
        if (parentId == null) {
            return "";
        }

        return parentId;
    }

    public PresenterData getPresenterData() {
        return presenterData;
    }

    public FileResource getResource() {
        return resource;
    }

    /**
     * Lowercase name of the size constant, or an empty string when no size is set.
     */
    public Object getSize() {
        return size != null ? size.name().toLowerCase() : "";
    }

    /**
     * Throws NullPointerException when no source data is set; extractFilename checks presenterData
     * before calling it.
     */
    public Map getSrc() {
        return presenterData.getConfig();
    }

    public List getTags() {
        return tags;
    }

    /**
     * True only for a badge whose formatted value is non-empty, so a badge with an empty value
     * counts as none.
     */
    public boolean hasBadge() {
        return badge != null && !badge.getFormattedValue().isEmpty();
    }

    /**
     * Forwards the new badge's change events into fieldChangeSubject; a null badge is replaced by
     * an empty one through a recursive call, so that path emits two change events.
     */
    public void setBadge(Badge badge) {
        if (badge != null) {
            this.badge = badge;
            this.badge.getObservable()
                .subscribe(fieldChangeSubject);
        } else {
            setBadge(new Badge(""));
        }

        fieldChangeSubject.onNext(ChangeEvent.getInstance());
    }

    public void setBirthTime(Object birthTime) {
        this.birthTime = ConversionUtils.jsObjectToString(birthTime, "");
    }

    public void setCaption(Object caption) {
        this.caption = ConversionUtils.jsObjectToString(caption, "");

        fieldChangeSubject.onNext(ChangeEvent.getInstance());
    }

    public void setCircle(Object circle) {
        this.circular = ConversionUtils.jsObjectToBoolean(circle, false);
        fieldChangeSubject.onNext(ChangeEvent.getInstance());
    }

    public void setDuration(Object duration) {
        this.duration = ConversionUtils.jsObjectToLong(duration, 0L);
    }

    public void setFileName(Object fileName) {
        this.fileName = ConversionUtils.jsObjectToString(fileName, "");

        fieldChangeSubject.onNext(ChangeEvent.getInstance());
    }

    public void setOverrideEndpoint(Object overrideEndpoint) {
        this.overrideEndpoint = ConversionUtils.jsObjectToString(overrideEndpoint, "");
        fieldChangeSubject.onNext(ChangeEvent.getInstance());
    }

    public void setRemote(Object remote) {
        this.remote = ConversionUtils.jsObjectToBoolean(remote, false);
        fieldChangeSubject.onNext(ChangeEvent.getInstance());
    }

    /**
     * presenterData is checked first so that getSrc cannot dereference null.
     */
    private String extractFilename() {
        if (presenterData == null || getSrc() == null) {
            return "";
        }

        return extractFilenameFromOrigin(origin);
    }

    /**
     * Each cast relies on presenterData having been built by fetchSourceData under the same
     * origin; an ASSET origin reaches the default branch here even though its data is local.
     */
    private String extractFilenameFromOrigin(Origin origin) {
        switch (origin) {
            case REMOTE:
                return getLastSubstringAfterDelimiter(((RemotePresenterData) presenterData).url());

            case LOCAL:
                return ((LocalPresenterData) presenterData).name();

            case DATABASE:
                return ((DatabasePresenterData) presenterData).attachmentId();

            case FILE:
                return getLastSubstringAfterDelimiter(((FilePresenterData) presenterData).filePath());

            case FONT:
                return ((FontPresenterData) presenterData).key();

            default:
                return "missing filename";
        }
    }

    /**
     * Splits on "/" and keeps the last piece, so "/a/b/photo.jpg" gives "photo.jpg"; String.split
     * drops trailing empty pieces, so "a/b/" gives "b", and a string with no slash comes back
     * whole.
     */
    private String getLastSubstringAfterDelimiter(String url) {
        String[] parts = url.split("/");

        return parts[parts.length - 1];
    }

    /**
     * The style is stored for later font data; present font data is rebuilt with it.
     */
    public void setFontStyle(FontStyle fontStyle) {
        if (presenterData instanceof FontPresenterData) {
            presenterData = new FontPresenterData(new Configuration(presenterData.getConfig()), fontStyle);
        }
        // No change event is emitted and resource is not rebuilt.
        this.fontStyle = fontStyle;
    }

    public void setLength(Object length) {
        this.length = ConversionUtils.jsObjectToLong(length, 0L);
    }

    public void setMimeType(Object mimeType) {
        this.mimeType = ConversionUtils.jsObjectToString(mimeType, "");

        fieldChangeSubject.onNext(ChangeEvent.getInstance());
    }

    public void setOrigin(Object origin) {
        // No change event fires, and source data already built keeps the subclass chosen under the
        // old origin.
        this.origin = Origin.fromString(ConversionUtils.jsObjectToString(origin, ""));
    }

    public void setParentId(Object parentId) {
        this.parentId = ConversionUtils.jsObjectToString(parentId, "");
    }

    public void setPresenterData(Map data) {
        // The resource is rebuilt from the raw map even when data is null, while presenterData
        // becomes null in that case.
        this.resource = new FileResource(new Configuration(data));
        this.presenterData = fetchSourceData(data);

        fieldChangeSubject.onNext(ChangeEvent.getInstance());
    }

    public void setSize(Object size) {
        this.size = IconSize.Companion.fromString(ConversionUtils.jsObjectToString(size, ""));
        fieldChangeSubject.onNext(ChangeEvent.getInstance());
    }

    public void setTags(List tags) {
        this.tags = tags;
    }

    /**
     * A null map returns null before the switch, so no origin is needed then; otherwise origin
     * picks the PresenterData subclass.
     */
    private PresenterData fetchSourceData(Map data) {
        if (data == null) {
            return null;
        }

        Configuration config = new Configuration(data);

        switch (origin) {
            case REMOTE:
                return new RemotePresenterData(config);

            case LOCAL:
                return new LocalPresenterData(config);

            case DATABASE:
                return new DatabasePresenterData(config);

            case FILE:
                return new FilePresenterData(config);

            case FONT:
                return new FontPresenterData(config, fontStyle);

            default:
                // ASSET is read as a local source as well
                if (origin == Origin.ASSET) {
                    return new LocalPresenterData(config);
                }
        }

        // Any origin not matched above and not ASSET gets no source data.
        return null;
    }

    /**
     * Mirrors fetchSourceData case for case, including ASSET mapping to the local extractor; a
     * null result makes extractMimeType return an empty type.
     */
    private MimeTypeExtractor getMimeTypeExtractor() {
        switch (origin) {
            case REMOTE:
                return new RemoteMimeTypeExtractor();
            case LOCAL:
                return new LocalMimeTypeExtractor();
            case DATABASE:
                return new DatabaseMimeTypeExtractor();
            case FILE:
                return new FileMimeTypeExtractor();

            case FONT:
                return new FontMimeTypeExtractor();

            default:
                // ASSET is read as a local source as well
                if (origin == Origin.ASSET) {
                    return new LocalMimeTypeExtractor();
                }
        }

        return null;
    }

    /**
     * Clears the source, the badge and the descriptive fields but keeps resource, parentId,
     * remote, circular, size and overrideEndpoint, and emits no change event; duration and length
     * go to 0, which their getters report the same as null.
     */
    private void reset() {
        badge = null;
        presenterData = null;
        caption = null;
        origin = null;
        fileName = null;
        mimeType = null;
        birthTime = null;
        duration = 0L;
        length = 0L;
        tags = null;
    }
}
