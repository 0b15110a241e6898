/*
 * Gives the JS side access to location data: the network country code, locations stored by the
 * location service, the last known position, a one-shot current fix, and starting and stopping the
 * tracking service. Calls that need fine-location permission ask for it through the
 * PermissionHandler and continue in a PermissionConsumer. getCurrentLocation builds a chain of
 * one-shot RxJava requests. Every asynchronous result is handed to the JS Callback through
 * JsHelper.runOnJsThread. When start() is refused permission, it records the refusal through the
 * LocationDao instead of calling back.
 */
package co.taltevio.weltalia.jsexposed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.JsRunnable;
import co.taltevio.weltalia.interfaces.PermissionConsumer;
import co.taltevio.weltalia.interfaces.PermissionHandler;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.utils.SingleEmitterUtil;
import co.taltevio.geolocation.LocationDao;
import co.taltevio.geolocation.LocationDaoManager;
import co.taltevio.geolocation.LocationEntity;
import co.taltevio.geolocation.LocationServiceApi;
import co.taltevio.geolocation.LocationServiceImpl;
import co.taltevio.geolocation.LocationStatus;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.observers.DisposableSingleObserver;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * This class is exposed to the JS side. Make sure to not remove any method.
 */
public class LocationModule implements Serializable {

	/**
	 * Seconds the first chosen provider gets in getCurrentLocation before the request switches to
	 * the network provider.
	 */
	private static final int GPS_TIMEOUT_SECONDS = 15;
	private Context appContext;
	private LocationServiceApi locationServiceApi;
	@DrawableRes
	private final int iconRes;
	private final PermissionHandler permissionHandler;
	private LocationDao locationDao;

	public LocationModule(Context appContext, PermissionHandler permissionHandler, @DrawableRes int iconRes) {
		// Only the application context is kept, but the service and the DAO are built from the
		// context that was passed in.
		this.appContext = appContext.getApplicationContext();
		this.locationServiceApi = new LocationServiceImpl(appContext);
		this.locationDao = LocationDaoManager.getInstance(appContext);
		this.permissionHandler = permissionHandler;
		this.iconRes = iconRes;
	}

	/**
	 * Get the network country ISO code on GSM phones.
	 *
	 * @return The country code or null when the phone is not GSM
	 */
	public String getCountry() {
		TelephonyManager telephony = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
			return telephony.getNetworkCountryIso();
		}
		return null;
	}

	/**
	 * Returns the stored locations through the callback.
	 *
	 * @param clear passed on to the location service
	 * @param callback The result callback
	 */
	public void getEvents(boolean clear, final Callback callback) {
		// A failure reaches JS as onFail(null), so the error message is dropped. Both outcomes are
		// passed through runOnJsThread.
		locationServiceApi.getLocations(clear).subscribe(new DisposableSingleObserver<List<Map<String, Object>>>() {
			@Override
			public void onError(Throwable e) {
				JsHelper.runOnJsThread(new JsRunnable() {
					@Override
					public void runInContext(org.mozilla.javascript.Context cx) {
						callback.onFail(null);
					}
				});
			}

			@Override
			public void onSuccess(final List<Map<String, Object>> events) {
				JsHelper.runOnJsThread(new JsRunnable() {
					@Override
					public void runInContext(org.mozilla.javascript.Context cx) {
						callback.onSuccess(events);
					}
				});
			}
		});
	}


	/**
	 * Get a last known GPS location.
	 *
	 * @return The position or null when there is no last known location
	 */
	public Map<String, Double> getGeoPosition() {
		// Without the permission this returns null and never asks for it, so callers get the same
		// null as when no fix is cached.
		if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
			return null;
		}

		LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);

		Location lastGpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location lastNetworkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		// Either provider may have no cached fix; only when both are missing is there nothing to
		// return.
		if (lastGpsLocation == null && lastNetworkLocation == null) {
			return null;
		}

		Location lastKnownLocation;
		if (lastGpsLocation == null) {
			lastKnownLocation = lastNetworkLocation;
		} else if (lastNetworkLocation == null) {
			lastKnownLocation = lastGpsLocation;
		} else {
			// The newer fix wins, e.g. GPS at time 1000 and network at time 2000 gives the network
			// fix. Because the comparison is strict, equal times also choose network.
			if (lastGpsLocation.getTime() > lastNetworkLocation.getTime()) {
				lastKnownLocation = lastGpsLocation;
			} else {
				lastKnownLocation = lastNetworkLocation;
			}
		}

		// Has the same lat/lng shape as the map built in sendLocation.
		Map<String, Double> position = new HashMap<>();
		position.put("lat", lastKnownLocation.getLatitude());
		position.put("lng", lastKnownLocation.getLongitude());

		return position;
	}

	/**
	 * Get the current GPS location.
	 *
	 * @param callback The result callback
	 */
	public void getCurrentLocation(final Callback callback) {

		// The rest of the work runs only inside the consumer, once the handler reports the result
		// of the request.
		permissionHandler.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionConsumer() {
			@Override
			public void onPermissionResult(boolean isGranted) {
				if (isGranted) {
					// Validate permissions
					if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
						// Even when the handler reports a grant, the real permission state is
						// checked again before any LocationManager call.
						sendError(callback, "GPS permission denied");
						return;
					}

					LocationManager locationManager = (LocationManager) appContext
							.getSystemService(Context.LOCATION_SERVICE);

					if (locationManager == null) {
						sendError(callback, "Location manager is null");
						return;
					}

					// The preferred order is GPS, then network, then passive. See
					// getEnabledProvider.
					String enabledProvider = getEnabledProvider(locationManager);

					if (enabledProvider == null) {
						sendError(callback, "None of the providers are enabled");
						return;
					}

					// Fall back to the network provider on timeout or error
					requestSingleUpdate(enabledProvider, locationManager).timeout(GPS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
							.onErrorResumeNext(requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationManager))
							.subscribe(new SingleObserver<Location>() {
								// Receives the first provider's fix, or the network provider's fix
								// if the first one failed or timed out after 15 seconds. The
								// fallback request has no timeout of its own. If network was
								// already chosen, the fallback asks the network provider a second
								// time.
								@Override
								public void onSuccess(Location location) {
									sendLocation(callback, location);
								}

								@Override
								public void onError(Throwable e) {
									// When the fallback also fails, the message comes from a
									// listener error, e.g. "Provider disabled: network".
									sendError(callback, e.getMessage());
								}

								@Override
								public void onSubscribe(Disposable d) {

								}
							});
				} else {
					// This message comes from a refused request. The re-check above uses a
					// different message.
					sendError(callback, "Location permission denied");
				}
			}

			@Override
			public int getRequestCode() {
				// start() uses this same request code.
				return 128;
			}
		});
	}

	/**
	 * Shared failure path for getCurrentLocation. The message is delivered to onFail through
	 * runOnJsThread.
	 */
	private void sendError(final Callback callback, final String errorMessage) {
		JsHelper.runOnJsThread(new JsRunnable() {
			@Override
			public void runInContext(org.mozilla.javascript.Context cx) {
				callback.onFail(errorMessage);
			}
		});
	}

	/**
	 * Returns the first enabled provider in preference order. It returns null when none is
	 * enabled, and the caller turns that into an error.
	 */
	private String getEnabledProvider(LocationManager locationManager) {
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return LocationManager.GPS_PROVIDER;
		} else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return LocationManager.NETWORK_PROVIDER;
		} else if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
			return LocationManager.PASSIVE_PROVIDER;
		}

		return null;
	}

	/**
	 * The only caller checks ACCESS_FINE_LOCATION before building these requests.
	 */
	@SuppressLint("MissingPermission")
	private Single<Location> requestSingleUpdate(final String providerName, final LocationManager locationManager) {
		return Single.create(new SingleOnSubscribe<Location>() {
			@Override
			public void subscribe(final SingleEmitter<Location> emitter) throws Exception {
				// A fix ends the Single with success. A status change or a provider being enabled
				// or disabled ends it with an error, which in getCurrentLocation triggers the
				// network fallback.
				final LocationListener listener = new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						SingleEmitterUtil.safeOnSuccess(emitter, location);
					}

					@Override
					public void onStatusChanged(String s, int i, Bundle bundle) {
						SingleEmitterUtil.safeOnError(emitter, new Throwable("Provider status changed: " + s));
					}

					@Override
					public void onProviderEnabled(String s) {
						SingleEmitterUtil.safeOnError(emitter, new Throwable("Provider enabled: " + s));

					}

					@Override
					public void onProviderDisabled(String s) {
						SingleEmitterUtil.safeOnError(emitter, new Throwable("Provider disabled: " + s));

					}
				};
				// Updates arrive on the main looper, so the request works from whatever thread the
				// permission consumer runs on.
				locationManager.requestSingleUpdate(providerName, listener, Looper.getMainLooper());
				// A timeout or dispose removes the listener, so it does not wait on for a fix.
				emitter.setCancellable(new Cancellable() {
					@Override
					public void cancel() {
						locationManager.removeUpdates(listener);
					}
				});
			}
		});
	}

	/**
	 * Turns the fix into the same lat/lng map that getGeoPosition returns before handing it to JS.
	 */
	private void sendLocation(final Callback callback, Location location) {
		final Map<String, Double> position = new HashMap<>();
		position.put("lat", location.getLatitude());
		position.put("lng", location.getLongitude());
		JsHelper.runOnJsThread(new JsRunnable() {
			@Override
			public void runInContext(org.mozilla.javascript.Context cx) {
				callback.onSuccess(position);
			}
		});
	}

	/**
	 * Starts tracking with the distance filter that LocationServiceApi supplies.
	 */
	public void start() {
		start(LocationServiceApi.DEFAULT_DISTANCE);
	}

	/**
	 * Takes a Number so any numeric JS value is accepted; it is converted with doubleValue().
	 * Nothing is reported back to JS: a refusal is only stored as an error entity in the
	 * LocationDao.
	 */
	public void start(final Number distanceFilter) {
		permissionHandler.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionConsumer() {
			@Override
			public void onPermissionResult(boolean isGranted) {
				if (isGranted) {
					locationServiceApi.start(distanceFilter.doubleValue(), iconRes);
				} else {
					locationDao.insert(LocationEntity.createErrorEntity(LocationStatus.PERMISSION_DENIED));
				}
			}

			@Override
			public int getRequestCode() {
				return 128;
			}
		});
	}

	/**
	 * Delegates straight to the location service and does not check permission.
	 */
	public void stop() {
		locationServiceApi.stop();
	}


}
