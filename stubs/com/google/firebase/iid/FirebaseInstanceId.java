// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase push service, a device/vendor
// service not available here): hands out this app instance's push token, made once per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The push token of this app instance. */
    public String getToken() {
        return token;
    }
}
