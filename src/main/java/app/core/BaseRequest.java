package app.core;

import java.util.Map;

/**
 * Base of the requests; a subclass that sends no plain HTTP request keeps these empty.
 */
public class BaseRequest {

    public Map<String, String> getHeaders() {
        return null;
    }

    public String getUrl() {
        return null;
    }

    public Map<String, String> getParams() {
        return null;
    }

    public byte[] getBody() {
        return null;
    }
}
