/*
 * Keeps one process-wide object that carries shared app state between components: the web server
 * URL, shop and build data, the signed-in user's info, the web view controller, a device token and
 * three display flags. Callers fetch it with getInstance and read or replace each value through
 * plain getters and setters, with no checks. SwingVariable's server URL helpers read the stored
 * URL from here, so setWebServerUrl has to run before those helpers are used.
 */
package com.belvirio.swing_module.system.resource;

import com.belvirio.swing_module.system.model.UserInfoModel;

public class SwingSingleton {
    /**
     * Created eagerly when the class is initialised, so getInstance never returns null.
     */
    private static SwingSingleton instance = new SwingSingleton();
    private ShopData shopData;
    private String webServerUrl;
    private WebViewController webViewController;
    private UserInfoModel userInfoModel;
    private boolean isFirstHistory;
    private boolean isClearHistory;
    private boolean isShowImageBrowser;
    private BuildData buildData;
    private String deviceToken;


    public static SwingSingleton getInstance() {
        return instance;
    }

    /**
     * Private so no second instance can be made; object fields stay null until their setters run,
     * while the flags start as first history on, clear history off and image browser shown.
     */
    private SwingSingleton() {
        isFirstHistory = true;
        isClearHistory = false;
        isShowImageBrowser = true;
    }

    public UserInfoModel getUserInfoModel() {
        return userInfoModel;
    }

    public void setUserInfoModel(UserInfoModel userInfoModel) {
        this.userInfoModel = userInfoModel;
    }

    public String getWebServerUrl() {
        return webServerUrl;
    }

    public void setWebServerUrl(String webServerUrl) {
        this.webServerUrl = webServerUrl;
    }


    public ShopData getShopData() {
        return shopData;
    }

    public void setShopData(ShopData shopData) {
        this.shopData = shopData;
    }

    public BuildData getBuildData() {
        return buildData;
    }

    public void setBuildData(BuildData buildData) {
        this.buildData = buildData;
    }

    public WebViewController getWebViewController() {
        return webViewController;
    }

    public void setWebViewController(WebViewController webViewController) {
        this.webViewController = webViewController;
    }

    public boolean isClearHistory() {
        return isClearHistory;
    }

    public void setClearHistory(boolean clearHistory) {
        this.isClearHistory = clearHistory;
    }

    public boolean isShowImageBrowser() {
        return isShowImageBrowser;
    }

    public void setShowImageBrowser(boolean showImageBrowser) {
        this.isShowImageBrowser = showImageBrowser;
    }

    public boolean isFirstHistory() {
        return isFirstHistory;
    }

    public void setFirstHistory(boolean firstHistory) {
        this.isFirstHistory = firstHistory;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
