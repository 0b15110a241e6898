/*
 * Shows the image of a FilePresenter. setPresenter is the single entry point: it disposes any load
 * still running, clears the image, then either draws a font glyph straight into a bitmap or picks
 * a Single by the data's type and runs it on the io scheduler, delivering the bitmap on the main
 * thread. Remote images go through ImageCache under the presenter's cache key, so a later request
 * for the same key skips the network. setFontSize replays setPresenter so that a glyph is redrawn
 * at the new size.
 */
package co.taltevio.weltalia.custom.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.database.ImageCache;
import co.taltevio.weltalia.network.HttpModule;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.data.DatabasePresenterData;
import co.taltevio.weltalia.resource.data.FilePresenterData;
import co.taltevio.weltalia.resource.data.FontPresenterData;
import co.taltevio.weltalia.resource.data.LocalPresenterData;
import co.taltevio.weltalia.resource.data.PresenterData;
import co.taltevio.weltalia.resource.data.RemotePresenterData;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;

import timber.log.Timber;

/**
 * Shows the image of a FilePresenter: a file or a database attachment decoded with BitmapFactory,
 * a bundled asset, a remote image fetched through HttpModule and kept in ImageCache, or a font
 * glyph.
 */
public class PresenterImageView extends ImageView {

    /**
     * Kept so that setFontSize can rebuild the image for the same presenter.
     */
    private FilePresenter presenter;
    /**
     * The running load; it is disposed before a new one starts, so a slow earlier load cannot
     * overwrite a later image.
     */
    private Disposable loading;
    /**
     * Zero, the initial value, or below means the home_action_font_size dimension is used instead.
     */
    private int fontSize;

    public PresenterImageView(Context context) {
        this(context, null);
    }

    public PresenterImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPresenter(@Nullable FilePresenter presenter) {
        this.presenter = presenter;
        if (loading != null) {
            loading.dispose();
        }
        // Cleared first so the old image does not linger while the new one loads, or stay when the
        // presenter is null or its data has no handled type.
        setImageDrawable(null);
        PresenterData data = presenter != null ? presenter.getPresenterData() : null;

        if (data instanceof FontPresenterData) {
            // The glyph bitmap is cut tight to the ink, and CENTER_INSIDE only scales it down when
            // it is larger than the view.
            setScaleType(ScaleType.CENTER_INSIDE);
            setImageBitmap(glyph(((FontPresenterData) data).key()));
            return;
        }

        // Null for a null presenter, null data or an unhandled data type, in which case the view
        // stays empty.
        Single<Bitmap> bitmap = loadBitmap(data, presenter);
        if (bitmap != null) {
            loading = bitmap.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setImageBitmap, Timber::e);
        }
    }

    /**
     * The text size of a font glyph.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        // This reruns the whole load even for non-font presenters, so a file or remote image is
        // fetched again (a remote one from the cache when present).
        setPresenter(presenter);
    }

    /**
     * The icon font is not bundled, so the glyph key is drawn as text.
     */
    private Bitmap glyph(String key) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.text_regular));
        paint.setTextSize(fontSize > 0 ? fontSize : getResources().getDimension(R.dimen.home_action_font_size));
        Rect bounds = new Rect();
        // Text bounds are measured from the baseline origin, so top is negative for ink above the
        // baseline.
        paint.getTextBounds(key, 0, key.length(), bounds);
        // Sized to the ink with a floor of 1x1, because createBitmap rejects zero sizes, which an
        // empty key would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
        // Drawing at (-left, -top) moves the ink's top-left corner to (0,0); e.g. bounds left 2,
        // top -30 put the origin at (-2, 30).
        new Canvas(bitmap).drawText(key, -bounds.left, -bounds.top, paint);
        return bitmap;
    }

    @Nullable
    private Single<Bitmap> loadBitmap(PresenterData data, FilePresenter presenter) {
        if (data instanceof RemotePresenterData) {
            String key = presenter.getCacheKey();
            // The cache is checked on the calling thread before subscribing; only a miss fetches,
            // and doOnSuccess stores the fetched image under the same key before it is delivered.
            Bitmap cached = ImageCache.INSTANCE.get(key);
            if (cached != null) {
                return Single.just(cached);
            }
            return HttpModule.INSTANCE.fetchRemoteImage(((RemotePresenterData) data).url())
                    .doOnSuccess(image -> ImageCache.INSTANCE.put(key, image));
        }
        if (data instanceof LocalPresenterData) {
            String name = ((LocalPresenterData) data).name();
            // fromCallable defers opening and decoding until subscription, so they run on the io
            // scheduler; if decodeStream returns null, RxJava 2 turns that into an error for the
            // error handler.
            return Single.fromCallable(() -> {
                try (InputStream content = getContext().getAssets().open(name)) {
                    return BitmapFactory.decodeStream(content);
                }
            });
        }
        if (data instanceof FilePresenterData) {
            String path = ((FilePresenterData) data).filePath();
            return Single.fromCallable(() -> BitmapFactory.decodeFile(path));
        }
        if (data instanceof DatabasePresenterData) {
            DatabasePresenterData dbData = (DatabasePresenterData) data;
            return Single.fromCallable(() -> {
                // The attachment is read from the current revision of the named document in the
                // named database, and try-with-resources closes its stream after decoding.
                try (InputStream content = WeltaliaApp.getInstance().getDbModule(dbData.databaseName())
                        .getAttachment(dbData.documentId(), dbData.attachmentId()).getContent()) {
                    return BitmapFactory.decodeStream(content);
                }
            });
        }

        // No handled type matched, including null data.
        return null;
    }
}
