/*
 * Describes a like call: the API name and version, the NEED_ECODE and NEED_SESSION flags, the
 * target resource fields and a like flag.
 */
package app.core;

public class LikeRequest implements GatewayBean {
    public String API_NAME = "mtop.tmall.wireless.fun.FunLikeServiceMtopApi.like";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String resourceId = null;
    /**
     * Private, unlike the other fields, and read through isIsLike and setIsLike; false until set.
     */
    private boolean isLike = false;
    public String resourceApp = null;
    public String resourceName = null;

    public boolean isIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }
}
