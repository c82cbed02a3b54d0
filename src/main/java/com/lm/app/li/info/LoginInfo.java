/*
 * Result object of the login request; LoginActivity stores the token with PreferencesUtils.put and
 * the user as JSON through putObject.
 */
package com.lm.app.li.info;

import java.io.Serializable;

/**
 * 登录返回: token 和用户信息
 */
public class LoginInfo implements Serializable {

    private String token;
    private UserInfo user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
