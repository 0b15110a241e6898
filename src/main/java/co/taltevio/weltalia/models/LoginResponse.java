package co.taltevio.weltalia.models;

import co.taltevio.weltalia.custom.WeltaliaApp;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The backend's answer to a login, kept as JSON (toString) in SharedPrefs and in the user
 * database's "_local/owner". The typed password itself is kept only in CURRENT_PASSWORD and,
 * once set, in pass; passwordHash lets a later offline login check the password.
 */
public class LoginResponse {
    /** The password typed at the last login, in memory only. */
    public static String CURRENT_PASSWORD;

    private String name;
    private String pass;
    private String apiUrl;
    private String bulkImportUrl;
    private String passwordHash;

    public static LoginResponse fromJson(String json) {
        return WeltaliaApp.getGson().fromJson(json, LoginResponse.class);
    }

    public String getName() {
        return name;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getBulkImportUrl() {
        return bulkImportUrl;
    }

    /** Keeps a hash of the password the backend accepted, for isPasswordValid. */
    public void rememberPassword(String password) {
        passwordHash = hash(password);
    }

    public boolean isPasswordValid(String password) {
        return hash(password).equals(passwordHash);
    }

    private String hash(String password) {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256")
                    .digest((name + ":" + password).getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return WeltaliaApp.getGson().toJson(this);
    }
}
