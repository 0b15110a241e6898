/*
 * The view side of login: it shows or hides progress and moves to the login screen.
 */
package co.taltevio.weltalia.mvp.views;

public interface LoginView {
    void showProgress();

    void hideProgress();

    void navigateToLogin();
}
