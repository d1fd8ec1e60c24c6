/*
 * Stand-in for the maker's sign-in service: the signed-in user.
 */
package app.core;

public class AccountInfo {

    public final String userId;
    public final String nick;

    public AccountInfo(String userId, String nick) {
        this.userId = userId;
        this.nick = nick;
    }
}
