package co.taltevio.weltalia.models;

import java.util.Map;

/**
 * An HTTP request described by JS: {type, url, headers, data}. data is sent as a JSON body.
 */
public class RequestOptions {
    private final String type;
    private final String url;
    private final Map headers;
    private final String data;

    public RequestOptions(Map options) {
        Object type = options.get("type");
        Object data = options.get("data");
        this.type = type != null ? type.toString().toUpperCase() : "GET";
        this.url = (String) options.get("url");
        this.headers = (Map) options.get("headers");
        this.data = data != null ? data.toString() : null;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public Map getHeaders() {
        return headers;
    }

    public String getData() {
        return data;
    }
}
