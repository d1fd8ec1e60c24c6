package app.core;

/**
 * A page (from 1) of the emoticon store; packages newer than the version seen come flagged.
 */
public class MoreStoreRequest extends SendableRequest implements GatewayBean {
    public String API_NAME = "mtop.tmall.wireless.fun.funemoticonservice.getemoticonstore";
    public String VERSION = "1.0";
    public String version;
    public int pageNo;

    public MoreStoreRequest(String version, int pageNo) {
        this.version = version;
        this.pageNo = pageNo;
    }

    @Override
    public void sendRequest(RequestListener listener) {
        RequestBuilder.build(this).registeListener(listener).startRequest();
    }
}
