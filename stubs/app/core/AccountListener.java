/*
 * Stand-in for the maker's sign-in service: hears sign-in changes.
 */
package app.core;

public interface AccountListener {

    void onLogin(AccountInfo accountInfo);

    void onLogout();

    void onUserInfoUpdate(int code, Object info);
}
