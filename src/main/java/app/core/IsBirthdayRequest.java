/*
 * Describes a gateway call by a fixed API name and version, with both NEED_ECODE and NEED_SESSION
 * set true on construction.
 */
package app.core;

public class IsBirthdayRequest implements GatewayBean {
    public String API_NAME = "mtop.tmall.wireless.fun.funuserservice.isyourbirthday";

    public String VERSION = "1.0";

    public boolean NEED_ECODE;

    public boolean NEED_SESSION;

    public IsBirthdayRequest() {
        NEED_ECODE = true;
        NEED_SESSION = true;
    }
}
