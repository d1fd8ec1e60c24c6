package app.core;

/**
 * Looks up one goods item (its title, picture and price) for a source of an app.
 */
public class ItemRequest implements GatewayBean {
    public String API_NAME = "mtop.tmall.wireless.fun.funItemServiceMtopApi.getItem";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public String app = null;
    public String sourceId = null;
    public long itemId = 0;
}
