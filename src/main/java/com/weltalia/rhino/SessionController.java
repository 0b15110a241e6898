package com.weltalia.rhino;

import co.taltevio.weltalia.custom.WeltaliaApp;

/**
 * The JS session: its module cache, its pending timers and the logged-in user's database.
 */
public class SessionController {

    /**
     * Drops the pending setTimeout timers. AppGlobalJs.reset() calls this after clearing the
     * require cache.
     */
    public static void reset() {
        AppGlobalJs.backgroundHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Ends the session: modules and timers are dropped and the user database module is closed
     * (its data stays for the next, possibly offline, login).
     */
    public static void destroy() {
        AppGlobalJs.reset();
        WeltaliaApp.getInstance().clearUserDataBase();
    }
}
