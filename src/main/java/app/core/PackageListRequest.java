package app.core;

/**
 * A page (from 1) of the packages the signed-in user has downloaded, answered as a
 * ResponseWrapper.
 */
public class PackageListRequest extends SendableRequest implements GatewayBean {
    public String API_NAME = "mtop.tmall.wireless.fun.funemoticonservice.getdownloadrecord";
    public String VERSION = "1.0";
    public int pageNo;

    public PackageListRequest(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public void sendRequest(RequestListener listener) {
        RequestBuilder.build(this).registeListener(listener).startRequest(ResponseWrapper.class);
    }
}
