/*
 * Implements the location API on top of LocationForegroundService and the shared LocationDao.
 * start and stop send intents to the service and log a start or stop entry, while getLocations
 * reads all stored entries and reshapes them into plain maps. The service writes its fixes into
 * the same DAO that getLocations reads and, on request, empties.
 */
package co.taltevio.geolocation;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class LocationServiceImpl extends LocationServiceApi {

    private final LocationDao locationDao;

    public LocationServiceImpl(Context context) {
        super(context);
        this.locationDao = LocationDaoManager.getInstance(context);
    }


    @Override
    public Single<List<Map<String, Object>>> getLocations(final boolean clear) {
        // The DAO work inside flatMapObservable runs only on subscription, on an io thread because
        // of subscribeOn, and the finished list arrives on the main thread; an empty table yields
        // an empty list.
        return Single.just(locationDao)
                .flatMapObservable(new Function<LocationDao, ObservableSource<LocationEntity>>() {
                    @Override
                    public ObservableSource<LocationEntity> apply(LocationDao locationDao) throws Exception {
                        List<LocationEntity> locationEntities = locationDao.getAll();
                        if (clear) {
                            // Deletes exactly the entities just read, so entries inserted after
                            // getAll stay for the next call.
                            locationDao.deleteAll(locationEntities);
                        }
                        return Observable.fromIterable(locationEntities);
                    }
                })
                .map(new Function<LocationEntity, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> apply(LocationEntity locationEntity) throws Exception {
                        // Each entity becomes {timestamp, type, reason, loc: {lng, lat}}, so
                        // start, stop, error and fix entries all share one shape.
                        Map<String, Object> entry = new ArrayMap<>();
                        entry.put("timestamp", locationEntity.timestamp());
                        entry.put("type", locationEntity.type());
                        entry.put("reason", locationEntity.reason());
                        Map<String, Object> loc = new ArrayMap<>();
                        loc.put("lng", locationEntity.longitude());
                        loc.put("lat", locationEntity.latitude());
                        entry.put("loc", loc);
                        return entry;
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void start(double distance, int iconDrawableRes) {
        Intent intent = new Intent(context, LocationForegroundService.class);
        intent.putExtra(EXTRA_DISTANCE, distance);
        intent.putExtra(EXTRA_ICON_RES, iconDrawableRes);
        // On Android O and later the service is started with startForegroundService, which obliges
        // it to call startForeground, as startLocationService does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        // The start entry is written on the caller's thread right after the request, before the
        // service has necessarily recorded any fix.
        LocationEntity locationEntity = LocationEntity.createStartEntity();
        locationDao.insert(locationEntity);
    }


    @Override
    public void stop() {
        Intent intent = new Intent(context, LocationForegroundService.class);
        context.stopService(intent);

        LocationEntity locationEntity = LocationEntity.createStopEntity();
        locationDao.insert(locationEntity);
    }

}
