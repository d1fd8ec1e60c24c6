package app.core;

/**
 * The stores the store picker offers, answered as a StoreListResponse.
 */
public class StoreListRequest implements GatewayBean {
    public String API_NAME = "mtop.tmall.wireless.fun.funkolservice.getstorelist";
    public String VERSION = "1.0";
}
