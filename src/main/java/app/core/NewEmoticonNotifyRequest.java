/*
 * Sends the new-emoticon notice request for one version string through RequestBuilder and reports
 * to the given listener. Each sendRequest builds fresh parameters with a fixed API name and API
 * version 1.0.
 */
package app.core;

public class NewEmoticonNotifyRequest extends BaseRequest {

    private String mVersion;

    public NewEmoticonNotifyRequest(String version) {
        mVersion = version;
    }

    public void sendRequest(RequestListener listener) {

        NewEmoticonNotifyParams newEmoticonNotifyParams = new NewEmoticonNotifyParams();
        newEmoticonNotifyParams.version = mVersion;
        newEmoticonNotifyParams.API_NAME = "mtop.tmall.wireless.fun.funemoticonservice.getnewemoticonnotify";
        newEmoticonNotifyParams.VERSION = "1.0";

        RequestBuilder.build(newEmoticonNotifyParams)
                .registeListener(listener)
                .startRequest(NewEmoticonNotifyResponse.class);
    }
}
