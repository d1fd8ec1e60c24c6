/*
 * Request bean for a comment-list gateway call: API name, version and flags, plus query fields
 * that start at zero, false or null until set.
 */
package app.core;

public class FunCommentsRequest implements GatewayBean {
	public String API_NAME = "mtop.tmall.wireless.fun.funCommentServiceMtopApi.getComments";
	public String VERSION = "1.0";
	public boolean NEED_ECODE = false;
	public boolean NEED_SESSION = true;
	public long id = 0;
	public String app = null;
	public long count = 0;
	public long timeStamp = 0;
	public long direction = 0;
	public boolean includeCommentCount = false;
	public long type = 0;
	public String sourceId = null;
}
