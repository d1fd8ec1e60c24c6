/*
 * Holds one comment with its text, version, an interval that defaults to 300, and author and
 * replier records of user id, display name and avatar.
 */
package app.core;

public class CommentData implements GatewayBean {

    public String commentId;
    public String text;
    public String version;
    public long interval = 300;

    public AuthorBean author;
    public AuthorBean replier;


    /**
     * Replaces a null id with an empty string and stores it, so callers never get null.
     */
    public String getCommentId() {
        if (commentId == null) {
            commentId = "";
        }
        return commentId;
    }

    public static class AuthorBean implements GatewayBean {
        public String userId;
        public String displayName;
        public String avatar;
    }

    public CommentData() {
    }
}
