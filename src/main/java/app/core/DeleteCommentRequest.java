package app.core;

/**
 * Deletes one of the signed-in user's comments; the reply is not read.
 */
public class DeleteCommentRequest implements GatewayBean {
    public String API_NAME = "mtop.tmall.wireless.fun.funCommentServiceMtopApi.deleteComment";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    private long id = 0;

    public DeleteCommentRequest setId(long id) {
        this.id = id;
        return this;
    }

    public void sendRequest() {
        RequestBuilder.build(this).startRequest();
    }
}
