package app.core;

public class UserUtils {

    /**
     * The signed-in user's id, naming the user's own cache folders; "" when signed out.
     */
    public static String getUserIdForCache() {
        AccountInfo info = AccountManager.getInstance().getAccountInfo();
        return info == null ? "" : info.userId;
    }
}
