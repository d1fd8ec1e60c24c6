/*
 * Stand-in for the maker's sign-in service: no account server is asked. The app starts signed
 * out; the "login" page (LoginActivity) signs a local user in, and listeners hear each change.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class AccountManager {

    private static final AccountManager sInstance = new AccountManager();

    private final List<AccountListener> mListeners = new ArrayList<>();
    private AccountInfo mAccountInfo;

    public static AccountManager getInstance() {
        return sInstance;
    }

    public boolean isLogin() {
        return mAccountInfo != null;
    }

    public AccountInfo getAccountInfo() {
        return mAccountInfo;
    }

    public void addAccountListener(AccountListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeAccountListener(AccountListener listener) {
        mListeners.remove(listener);
    }

    public void login(AccountInfo accountInfo) {
        mAccountInfo = accountInfo;
        for (AccountListener listener : new ArrayList<>(mListeners)) {
            listener.onLogin(accountInfo);
        }
    }

    public void logout() {
        mAccountInfo = null;
        for (AccountListener listener : new ArrayList<>(mListeners)) {
            listener.onLogout();
        }
    }
}
