package co.taltevio.weltalia.helpers;

import android.view.ViewGroup;

public class ViewHelper {

    /**
     * Params for a row that fills its parent's width; a new instance per call.
     */
    public static ViewGroup.LayoutParams getFullWidthParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
