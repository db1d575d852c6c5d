/*
 * Base activity that copies process-wide state from the package's private SharedPreferences into
 * SwingSingleton, routes push-notification intents and registers the device for GCM.
 * initApplication runs in both onCreate and onResume, so every singleton field that is still null
 * (server URL, user, shop, build data) is rebuilt from preferences whenever the activity comes
 * forward. Empty preferences send the user to SplashActivity. onNewPush handles either the launch
 * intent or an intent delivered through onNewIntent. Depending on the push, it opens
 * MessageActivity or loads a link in a main web screen. refreshDeviceToken registers the receiver
 * that onDestroy unregisters.
 */
package com.belvirio.swing_module.activity.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gcm.GCMRegistrar;
import com.belvirio.swing_module.activity.main.MainActivity;
import com.belvirio.swing_module.activity.main.MainCkActivity;
import com.belvirio.swing_module.activity.message.MessageActivity;
import com.belvirio.swing_module.activity.splash.SplashActivity;
import com.belvirio.swing_module.plugin.module.SwingLoginPluginModule;
import com.belvirio.swing_module.system.gcm.MyBroadcastReceiver;
import com.belvirio.swing_module.system.model.UserInfoModel;
import com.belvirio.swing_module.system.network.CommonClientResponseHandler;
import com.belvirio.swing_module.system.network.NotificationClient;
import com.belvirio.swing_module.system.resource.BuildData;
import com.belvirio.swing_module.system.resource.ShopData;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.belvirio.swing_module.system.utils.SwingAndroidUtils;

import java.util.Map;

public class CommonActivity extends FragmentActivity {

    static final String DISPLAY_MESSAGE_ACTION = "com.google.android.gcm.demo.app.DISPLAY_MESSAGE";

    public static final String FRAGMENT_NOTIFICATION_TAG = "FRAGMENT_NOTIFICATION_TAG";

    /**
     * Registered in refreshDeviceToken and unregistered in onDestroy. The unregister call sits
     * inside a try, because unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private MyBroadcastReceiver broadcastReceiver = new MyBroadcastReceiver();

    private String mAppId = "";
    public String mId = "";
    public String getId() {
        return mId;
    }
    public void setId(String str) {
        mId = str;
    }

    public String getAppId() {
        return mAppId;
    }
    public void setAppId(String str) {
        mAppId = str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("onFailure", "onCreate");
        initApplication();
        Log.d("onFailure", "onNewPush call");
    }

    public void onUserRefresh() {
        refreshDeviceToken();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.d("onFailure", "onResume");
        super.onResume();
        // This is repeated on every resume so that any singleton field that is null at this point,
        // for example after the process was recreated, is reloaded. Fields that are already set
        // are left untouched.
        initApplication();

    }

    @Override
    protected void onPause() {
        super.onPause();
        SwingAndroidUtils.dismissSwingDialog();
    }

    @Override
    protected void onDestroy() {

        try {
            // A RuntimeException from either call is printed and super.onDestroy still runs. If
            // GCMRegistrar.onDestroy throws, however, the unregister call is skipped.
            GCMRegistrar.onDestroy(this);
            unregisterReceiver(broadcastReceiver);
        } catch ( RuntimeException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("onFailure","onNewIntent");
        super.onNewIntent(intent);
        // The new intent is passed straight to onNewPush, so a push tapped while this activity is
        // already running is handled with that intent and not with getIntent().
        onNewPush(intent);
    }

    private void initApplication(){
        Log.d("onFailure","initApplication");
        SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        Map spMap = sp.getAll();
        // With no stored preferences the splash screen is started with CLEAR_TOP and NEW_TASK.
        // Execution still continues below, so each init step that follows reads its null defaults.
        if(spMap==null || spMap.size() == 0){
            restartApplication();
            Log.d("onFailure","restartApplication");
        }
        if(SwingSingleton.getInstance().getWebServerUrl()==null){
            initWebServerUrl();
        }
        if(SwingSingleton.getInstance().getUserInfoModel()==null){
            initUserData();
        }
        if(SwingSingleton.getInstance().getShopData()==null){
            initShopData();
            Log.d("onFailure","initShopData");
        }
        if(SwingSingleton.getInstance().getBuildData()==null){
            initBuildData();
            Log.d("onFailure","initBuildData");
        }
    }

    private void restartApplication(){
        Intent intent = new Intent(this,SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void initUserData(){
        // Cookies are restored through SwingLoginPluginModule first. Then a fresh UserInfoModel
        // carrying only the stored user_id, which is null when the key is absent, becomes the
        // singleton's user.
        new SwingLoginPluginModule().initCookie(this);
        SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        UserInfoModel userInfoModel = new UserInfoModel();
        userInfoModel.setUserId(sp.getString("user_id",null));
        SwingSingleton.getInstance().setUserInfoModel(userInfoModel);
    }

    private void initWebServerUrl(){
        SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // When server_url is absent the singleton value stays null, so this step runs again on the
        // next initApplication call.
        SwingSingleton.getInstance().setWebServerUrl(sp.getString("server_url",null));
    }

    private void initShopData(){
        SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        ShopData shopData = new ShopData();
        // Missing keys give null name and URL, but the ShopData object is still stored, so later
        // initApplication calls never reload it. MainActivity reads getShopData().getUrl() as its
        // home page.
        shopData.setName(sp.getString("shop_name",null));
        shopData.setUrl(sp.getString("shop_url",null));
        SwingSingleton.getInstance().setShopData(shopData);
    }

    private void initBuildData(){
        SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        BuildData buildData = new BuildData();
        buildData.setAdminImageUrl(sp.getString("admin_image_url",null));
        SwingSingleton.getInstance().setBuildData(buildData);
    }

    /**
     * The no-argument form makes onNewPush fall back to the activity's launch intent.
     */
    public void onNewPush(){
        this.onNewPush(null);
    }

    public void onNewPush(Intent _intent) {

        Log.d("onFailure","onNewPush");
        Intent intent = _intent;
        String boardTypeString = null;
        String boardIdString = null;
        String messageString = null;
		String linkUrl = null;
		String notifyId = null;

        // For the launch intent without a board_type, the first such call clears the singleton's
        // first-history flag and returns. Later calls fall through and read the extras, which only
        // has an effect when notify_id is present.
        if(_intent == null){
            intent = getIntent();
            String refer = intent.getStringExtra("board_type");

            if(refer == null){
                if(SwingSingleton.getInstance().isFirstHistory()){
                    SwingSingleton.getInstance().setFirstHistory(false);
                    return;
                }
            }
        }

        boardTypeString = intent.getStringExtra("board_type");
        boardIdString = intent.getStringExtra("board_id");
        messageString = intent.getStringExtra("message");
		linkUrl = intent.getStringExtra("link_url");
		notifyId = intent.getStringExtra("notify_id");

		// A present notify_id is reported to the server before routing, whatever the board_type
		// is.
		if (notifyId != null)
			NotificationClient.updateNotificationStatOperation(notifyId, this, new CommonClientResponseHandler());

        Log.d("onFailure","boardTypeString : " +boardTypeString);
        // "MSG" opens MessageActivity with the message text. "IMG" loads link_url in place when
        // this is a MainActivity or MainCkActivity, and otherwise starts MainCkActivity with the
        // link as its "url" extra. Any other type does nothing.
        if(boardTypeString != null){
            if (boardTypeString.equals("MSG")) {
				Intent messageIntent = new Intent(this, MessageActivity.class);
				messageIntent.putExtra("message", messageString);
                startActivity(messageIntent);
                Log.d("onFailure","start Message Activity : " );
            }
            else if (boardTypeString.equals("IMG")) {
                if(this instanceof MainActivity){
                    ((MainActivity) this).loadUrl(linkUrl);
                }
                else if(this instanceof MainCkActivity){
                    ((MainCkActivity) this).loadUrl(linkUrl);
                }
                else {
                    Intent mainIntent = new Intent(this, MainCkActivity.class);
                    mainIntent.putExtra("url", linkUrl);
                    startActivity(mainIntent);
                }
            }
        }
    }

    /**
     * checkDevice and checkManifest throw when the device or manifest lacks GCM support, and the
     * empty catch then ends the method without registering. An empty registration id starts a new
     * registration. A non-empty id that the server has not yet acknowledged is stored in the
     * singleton and sent through NotificationClient.
     */
    protected void refreshDeviceToken() {
        try {
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);

            final String regId = GCMRegistrar.getRegistrationId(this);
            registerReceiver(broadcastReceiver, new IntentFilter(DISPLAY_MESSAGE_ACTION));

            if (GCMRegistrar.getRegistrationId(this).equals("")) {
                GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
            } else {
                if (GCMRegistrar.isRegisteredOnServer(this)) {
                    Log.d("Push Log", "Already reg id : " + regId);
                } else {
                    SwingSingleton.getInstance().setDeviceToken(regId);
                    NotificationClient.updateDeviceTokenOperation(regId, this, new CommonClientResponseHandler() {
                        public void onSuccess() {
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Black FrameLayout that returns true from onTouchEvent, so it consumes every touch and none
     * reach the views behind it.
     */
    protected static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx){
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }


        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

}
