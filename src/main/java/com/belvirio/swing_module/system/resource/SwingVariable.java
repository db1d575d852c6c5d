/*
 * Holds app-wide constants (guest account, user agent, property key names, colours and the mobile
 * context server address) and static helpers that build full HTTP URLs from them. The mobile
 * context and API URLs come only from the fixed host, port and path constants, while the general
 * server URL is read at call time from SwingSingleton.
 */
package com.belvirio.swing_module.system.resource;

public class SwingVariable {

    public static final boolean IS_CKWEBVIEW = true;
    public static final String SHOPPING_MALL_ID = "YOUR_SHOPPING_MALL_ID";
    public static final String GUEST_ID = "GUEST_@guest.example";
    public static final String GUEST_PW = "password";
    public static final String GUEST_NICK = "Guest";


    public static final String USER_AGENT = "/Belvirio.Swing.AND";		// Http 통신시 User Agent
    public static final String SERVER_URL_PROPERTY = "server_url";		// Application Properties에서 사용 하는 서버 Url 키값
    public static final String SHOP_URL_PROPERTY = "shop_url";			// Application Properties에서 사용하는 상점 Url 키값
    public static final String SHOP_NAME_PROPERTY = "shop_name";		// Application Properties에서 사용하는 상점명 키값
    public static final String ID_PROPERTY = "user_id";					// Application Properties에서 사용하는 ID 키값
    public static final String APP_INSTALL_DATE_PROPERTY = "app_install_date";
    public static final String ADMIN_IMAGE_URL_PROPERTY = "admin_image_url";
    public static final String PUSH_PROPERTY = "push";

    // 멤버 변수
    public static int IS_SIGNED = 0;

    // Theme Color 코드
    public static final String THEME_COLOR = "4664a2";

    // Android 클라이언트 앱에 사용되는 전용 Color 코드
    public static final String BODY_COLOR = "4664a2";

    // Android 클라이언트 앱에 사용되는 전용 TextColor 코드
    public static final String TEXT_COLOR = "FFFFFF";

    public static final String MOBILE_CONTEXT_SERVER_CONTEXT_PATH = "mobilewebcontext";
    public static final String MOBILE_CONTEXT_SERVER_PORT = "8082";
    public static final String MOBILE_CONTEXT_SERVER_URL = "www.mobile-context.example";

    public static String getMobileContextServerHttpUrl() {
        return "http://" + MOBILE_CONTEXT_SERVER_URL + ":" + MOBILE_CONTEXT_SERVER_PORT + "/" + MOBILE_CONTEXT_SERVER_CONTEXT_PATH;
    }

    public static String getSwingAPIServerHttpUrl(String strProgUrl) {
        return "http://" + MOBILE_CONTEXT_SERVER_URL + ":" + MOBILE_CONTEXT_SERVER_PORT + "/" + strProgUrl;
    }

    /**
     * Returns whatever SwingSingleton holds, which is null until setWebServerUrl has run.
     */
    public static String getServerHttpUrl() {
        return SwingSingleton.getInstance().getWebServerUrl();
    }

    public static String getUserAgent() {
        return USER_AGENT + '.' + SHOPPING_MALL_ID;
    }

    public static String getServerHttpUrl(String strProgUrl) {
        return ((strProgUrl.charAt(0) == '/')) ? getServerHttpUrl() + strProgUrl : getServerHttpUrl() + '/' + strProgUrl;
    }

    public static final String PROJECT_ID = "YOUR_PROJECT_ID";


}
