package co.taltevio.weltalia.helpers;

import android.content.Context;

import co.taltevio.weltalia.custom.WeltaliaApp;

public class ResourceHelper {

    /**
     * The id of the app resource with this name and type (e.g. "color"), or 0 when there is none.
     */
    public static int getResourceId(String name, String type) {
        Context context = WeltaliaApp.getInstance();

        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
