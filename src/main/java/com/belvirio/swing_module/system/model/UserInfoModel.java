package com.belvirio.swing_module.system.model;

/**
 * The logged-in user.
 */
public class UserInfoModel {
    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
