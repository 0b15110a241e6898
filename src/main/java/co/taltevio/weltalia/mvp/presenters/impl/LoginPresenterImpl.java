/*
 * Drives the login screen. init makes sure the app database exists, importing it on one background
 * thread when it is absent. validateCredentials records the credentials, sets the environment and
 * the user database name, and starts the interactor with this object as listener. onSuccess stores
 * the response, opens or creates "userdb", copies the app database into it, and then onUserDbReady
 * reports code 200. onFailure may accept a login stored earlier when the server is unreachable,
 * and maps each outcome to a callback code. View progress changes are posted to the main-thread
 * handler.
 */
package co.taltevio.weltalia.mvp.presenters.impl;

import android.os.Handler;
import android.os.Looper;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.custom.SharedPrefs;
import co.taltevio.weltalia.database.DatabaseAdminModule;
import co.taltevio.weltalia.helpers.ApiHelper;
import co.taltevio.weltalia.helpers.CblImporter;
import co.taltevio.weltalia.helpers.ConfigurationManager;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.StringUtils;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.models.LoginResponse;
import co.taltevio.weltalia.mvp.interactors.LoginInteractor;
import co.taltevio.weltalia.mvp.listeners.LoginListener;
import co.taltevio.weltalia.mvp.presenters.LoginPresenter;
import co.taltevio.weltalia.mvp.views.LoginView;
import co.taltevio.weltalia.network.HttpModule;

import com.couchbase.lite.CouchbaseLiteException;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class LoginPresenterImpl implements LoginPresenter, LoginListener {
	/**
	 * File name given to CblImporter.importDatabase as the source of the app database.
	 */
	public static final String JSON_DB_FILE_NAME = "appdb.json.zip";


	/**
	 * Runs the import off the main thread. After cancel() shuts it down, any further execute call
	 * is rejected.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set by cancel() and read by the import runnable so it delivers no result after cancellation.
	 */
	private boolean isCanceled;

	private String username;
	private String password;
	private String environment;
	private Callback callback;
	private LoginView loginView;
	private LoginInteractor loginInteractor;
	private boolean successfulLogin = false;
	private DatabaseAdminModule userDatabaseAdminModule;
    private LoginResponse loginResponse;

	public LoginPresenterImpl(LoginView loginView, LoginInteractor loginInteractor) {
		this.loginView = loginView;
		this.loginInteractor = loginInteractor;
	}

	@Override
	public void init() {
        // An app database that already exists skips the import, and the view goes straight to
        // login.
        if (!DatabaseAdminModule.existsDatabase(ConfigurationManager.getAppDatabaseName())) {
			loginView.showProgress();

			//start import
			executorService.execute(importAppDbRunnable);
		} else {
			onAppDbReady();
		}
	}

	private Runnable importAppDbRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Runs on the executor thread. Both outcomes below check isCanceled first.
				CblImporter.importDatabase(WeltaliaApp.getInstance(), JSON_DB_FILE_NAME, ConfigurationManager.getAppDatabaseName());

				if (!isCanceled) {
					// onAppDbReady touches the view, so it is posted to the main thread.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							onAppDbReady();
						}
					});
				}
			} catch (IOException | CouchbaseLiteException e) {
				// Deleting the partial database makes the next init try the import again instead
				// of finding a database that exists.
				deleteAppDb();
				Timber.d(e, "Error while importing appdb");

				if (!isCanceled) {
					hideProgress();
					// callback is only assigned in validateCredentials, so before any login
					// attempt this passes null.
					JsHelper.failCallback(callback, 500);
				}
			}
		}
	};

	/**
	 * Failures are logged and swallowed so the error path that follows still runs.
	 */
	private void deleteAppDb() {
		try {
			WeltaliaApp.getInstance().getAppDbModule().delete();

		} catch (Exception e) {
			Timber.e(e);
		}
	}

	private void deleteUserDb() {
		try {
			WeltaliaApp.getInstance().getUserDbModule().delete();

		} catch (Exception e) {
			Timber.e(e);
		}
	}

	private void onAppDbReady() {
		loginView.hideProgress();
		loginView.navigateToLogin();
	}

	@Override
	public void validateCredentials(String url, String username, String password, String environment, Callback callback) {
		this.username	= username;
		this.password	= password;
		this.environment= environment;

		showProgress();

		successfulLogin = false;
		// The password is held in a static field so onUserDbReady can put it back into the
		// response with setPass.
		LoginResponse.CURRENT_PASSWORD = this.password;

		ConfigurationManager.setEnvironment(environment);
		// The user database name is derived from the username together with the environment.
		ConfigurationManager.setUserDatabaseName(StringUtils.transformIntoValidDatabaseName(username, environment));

		this.callback = callback;
		// The interactor reports back through onSuccess or onFailure on this object.
		loginInteractor.login(url, username, password, this);
	}

	@Override
	public void cancel() {
		hideProgress();

		// The flag is set before shutdown. A running import still finishes, but the flag stops it
		// from posting results.
		isCanceled = true;
		loginInteractor.cancel();
		executorService.shutdown();

		// Only the reference is dropped; the database itself is not deleted here.
		if (userDatabaseAdminModule != null && !successfulLogin) {
			userDatabaseAdminModule = null;
		}
	}

	@Override
	public void onSuccess(LoginResponse loginResponse) {
		this.loginResponse= loginResponse;
		SharedPrefs.INSTANCE.setLoginResponse(loginResponse.toString());
        SharedPrefs.INSTANCE.setApiUrl(loginResponse.getApiUrl());

		// Uses the fixed name "userdb", not the name set in ConfigurationManager.
		if (DatabaseAdminModule.existsDatabase("userdb")) {
			userDatabaseAdminModule = new DatabaseAdminModule("userdb");
		} else {
			try {
				userDatabaseAdminModule = DatabaseAdminModule.createDatabase("userdb");
			} catch (CouchbaseLiteException e) {
				// A creation failure is rethrown to the interactor's caller, and onUserDbReady is
				// not reached.
				throw new RuntimeException(e);
			}
		}

		// Copies every document from the app database into the user database before the login is
		// saved.
		userDatabaseAdminModule.copyAllDocumentsFrom(ConfigurationManager.getAppDatabaseName());

		onUserDbReady();
	}

	@Override
	public void onFailure(final String errorMessage, final ApiHelper.FailureType failureType) {
		// This local shadows the field. It is filled only from the response stored in the user
		// database.
		LoginResponse loginResponse = null;

		if (userDatabaseAdminModule == null && DatabaseAdminModule.existsDatabase("userdb")) {
			userDatabaseAdminModule = new DatabaseAdminModule("userdb");
		}
		if (userDatabaseAdminModule != null) {
			loginResponse = userDatabaseAdminModule.getLoginResponse();
		}

		int callbackMessageCode = 400;

		// UNAUTHORIZED gives 403. SERVER_UNREACHABLE with no stored login gives 412, with a
		// different user or a wrong password gives 419, and with matching credentials gives 200
		// for an offline login. Any other failure type stays at 400.
		if (failureType == ApiHelper.FailureType.UNAUTHORIZED) {
			callbackMessageCode = 403;
			// When the server rejects credentials that match the stored login, that login is
			// cleared so it no longer allows offline access.
			if (loginResponse != null && username.equals(loginResponse.getName()) && loginResponse.isPasswordValid(password) && userDatabaseAdminModule != null) {
				userDatabaseAdminModule.clearLoginResponse();
			}
		} else if (failureType == ApiHelper.FailureType.SERVER_UNREACHABLE) {
			if (loginResponse == null) {
				//You have not logged in yet
				callbackMessageCode = 412;
			} else if (!username.equals(loginResponse.getName()) || !loginResponse.isPasswordValid(password)) {
				//Enter username and password that have ever logged on this device
				callbackMessageCode = 419;
			} else {
				callbackMessageCode = 200;
			}
		}

		if (callbackMessageCode == 200) {
			WeltaliaApp.getInstance().createUserDbModule();
			// Offline success reports the stored response.
			JsHelper.successCallback(callback, callbackMessageCode, loginResponse.toString());
		} else {
			// Every non-200 outcome clears the user database name and the user data.
			ConfigurationManager.clearUserDatabaseName();
			// remove rubbish userdb
			WeltaliaApp.getInstance().clearUserDataBase();

			JsHelper.failCallback(callback, callbackMessageCode);
		}
		hideProgress();
	}

	private void onUserDbReady() {
		try {
			if (userDatabaseAdminModule == null) {
				userDatabaseAdminModule = new DatabaseAdminModule("userdb");
			}

			// The field is set in onSuccess, which is the only caller of this method.
			userDatabaseAdminModule.saveLoginResponse(loginResponse);

			this.successfulLogin = true;
			// Puts the password from validateCredentials back into the response through the static
			// field.
			loginResponse.setPass(LoginResponse.CURRENT_PASSWORD);
			// init the user database module
			WeltaliaApp.getInstance().createUserDbModule();
			// "api/ping" is appended directly, so apiUrl needs to end with a separator.
			HttpModule.INSTANCE.pingApi(loginResponse.getApiUrl() + "api/ping", username, password);
			JsHelper.successCallback(callback, 200, loginResponse.toString());

		} catch (Exception e) {
			Timber.e(e);
			ConfigurationManager.clearUserDatabaseName();
			// remove rubbish userdb
			WeltaliaApp.getInstance().clearUserDataBase();
			hideProgress();

			JsHelper.failCallback(callback, 420);
		}
	}

	/**
	 * Posting to the main handler lets this be called from the executor thread or from listener
	 * callbacks.
	 */
	private void hideProgress() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loginView.hideProgress();
			}
		});
	}

	private void showProgress() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loginView.showProgress();
			}
		});
	}
}
