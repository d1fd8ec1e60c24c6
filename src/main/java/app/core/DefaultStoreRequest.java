package app.core;

/**
 * The signed-in user's own store and counter, answered as a DefaultStoreResponse.
 */
public class DefaultStoreRequest implements GatewayBean {
    public String API_NAME = "mtop.tmall.wireless.fun.funkolservice.getdefaultstore";
    public String VERSION = "1.0";
}
