package app.core;

/**
 * Reports a comment of a source to the moderators.
 */
public class ReportCommentParams implements GatewayBean {
    public String API_NAME = "mtop.tmall.wireless.fun.funCommentServiceMtopApi.reportComment";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String appName = null;
    public String sourceId = null;
    public long commentId = 0;
}
