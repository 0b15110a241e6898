package co.taltevio.weltalia.activities;

import android.content.Intent;
import android.os.Bundle;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.helpers.ConfigurationManager;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.mvp.interactors.impl.LoginInteractorImpl;
import co.taltevio.weltalia.mvp.presenters.LoginPresenter;
import co.taltevio.weltalia.mvp.presenters.impl.LoginPresenterImpl;
import co.taltevio.weltalia.mvp.views.LoginView;

import com.weltalia.rhino.AppGlobalJs;

/**
 * The launcher. Once the app database is ready (imported on the first start) it runs the login
 * screen's controller from that database; the screen logs in through _userLogin.
 */
public class LoginActivity extends BaseActivity implements LoginView {
    private LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LoginPresenterImpl(this, new LoginInteractorImpl());
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        presenter.cancel();
        super.onDestroy();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_login;
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void navigateToLogin() {
        // Registered again: on the first start the app database, _db, exists only now.
        AppGlobalJs.getInstance().setActivity(this);
        runController(WeltaliaApp.getInstance().loadController("login"), "login", "login");
    }

    public void userLogin(String user, String pass, String logonUrl, Callback cb) {
        presenter.validateCredentials(logonUrl, user, pass, ConfigurationManager.getEnvironment(), cb);
    }

    public void navigateToHome() {
        JsHelper.runOnUiThread(() -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
