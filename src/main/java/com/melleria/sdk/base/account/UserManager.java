package com.melleria.sdk.base.account;

/**
 * Holds the login user. Before a login it is a user whose id is null.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private volatile User mLoginUser = new User(null);

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public User getLoginUser() {
        return mLoginUser;
    }

    public void setLoginUser(User user) {
        mLoginUser = user;
    }
}
