/*
 * A plain holder with a getter and setter per field and no checks; NotificationClient fills one
 * per entry of the server's list, copying each JSON field as it arrives.
 */
package com.belvirio.swing_module.system.model;

/**
 * One item of the notification panel.
 */
public class NotificationModel {
    /**
     * Kept as text even when the server sends a number, since the client converts it with
     * String.valueOf.
     */
    private String notifyId;
    private String notifyObjectType;
    private String notifyLinkUrl;
    private String content;
    /**
     * The read state as the server reports it in the list.
     */
    private boolean read;
    /**
     * Image address of the user the notification comes from.
     */
    private String notifyFromUserImageURL;
    /**
     * Kept as the server's text, not parsed into a date.
     */
    private String registrationDateTime;

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public String getNotifyObjectType() {
        return notifyObjectType;
    }

    public void setNotifyObjectType(String notifyObjectType) {
        this.notifyObjectType = notifyObjectType;
    }

    public String getNotifyLinkUrl() {
        return notifyLinkUrl;
    }

    public void setNotifyLinkUrl(String notifyLinkUrl) {
        this.notifyLinkUrl = notifyLinkUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getNotifyFromUserImageURL() {
        return notifyFromUserImageURL;
    }

    public void setNotifyFromUserImageURL(String notifyFromUserImageURL) {
        this.notifyFromUserImageURL = notifyFromUserImageURL;
    }

    public String getRegistrationDateTime() {
        return registrationDateTime;
    }

    public void setRegistrationDateTime(String registrationDateTime) {
        this.registrationDateTime = registrationDateTime;
    }
}
