/*
 * Serializable user profile that LoginActivity saves as JSON under "userInfo". It holds a display
 * name, a role, an id and a head image.
 */
package com.lm.app.li.info;

import java.io.Serializable;

/**
 * 登录用户信息。
 * roleId: 1 普通用户, 2 律师用户, 3 律师/律所主任, 4 游客; lyId: 律师或律所的 id
 */
public class UserInfo implements Serializable {

    private String names;
    /**
     * When unset, the role reads as 0, which matches none of the listed roles.
     */
    private int roleId;
    private String lyId;
    private String headImg;

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getLyId() {
        return lyId;
    }

    public void setLyId(String lyId) {
        this.lyId = lyId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
