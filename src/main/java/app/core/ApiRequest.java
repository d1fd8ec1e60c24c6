/*
 * Carries a request's headers, parameters and URL, which are set through setters and read back
 * through the BaseRequest overrides. The maps start null and the URL starts empty until set, and
 * the getters return the same references that were stored.
 */
package app.core;

import java.util.Map;

public final class ApiRequest extends BaseRequest {
    private Map<String, String> headers = null;

    private Map<String, String> params = null;

    private String url = "";

    private byte[] body = null;

    @Override
    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public  final String getUrl() {
        return url;
    }

    public final void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public final Map<String, String> getParams() {
        return params;
    }

    @Override
    public final byte[] getBody() {
        return null;
    }
}
