/*
 * Launch screen that records the first-launch date, then checks connectivity. When a Wi-Fi or
 * mobile network is connected or connecting, it asks the server for the context path, passing the
 * app's version name. Only when that call succeeds does it request the shop build data. When
 * offline, it shows a toast and finishes the activity.
 */
package com.belvirio.swing_module.activity.splash;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.system.network.CommonClientResponseHandler;
import com.belvirio.swing_module.system.network.SwingCommonClient;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 스플래시 화면 설정과 서버 접속에 대한 부분
 */
public class SplashActivity extends Activity {
    private String TAG = "SPLASH";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        // On KitKat and later, the navigation bar is hidden while the splash shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // The install date is recorded before the network check, so it is saved even when the
        // activity finishes offline.
        setAppInstallDate();

        //1. 네트워크 상태를 확인한다.
        if( isOnline() ){
            //2. 웹 서버의 Context URL 을 가지고 온다.
            getWebServerURLOperation();
        }else{
            Log.e(TAG, "not connect network");
            Toast.makeText(getApplicationContext(), "인터넷 연결 상태를 확인해주세요.",
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 네트워크 상태를 확인하는 부분
     * @return
     */
    private boolean isOnline(){
        boolean result = false;
        try{
            // Any NullPointerException in these lookups, such as a missing mobile network info,
            // lands in the catch, and result stays false.
            ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            //wifi
            NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A missing Wi-Fi info gives a null state, which matches neither state below, so the
            // mobile network is checked next.
            NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();

            if( wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING ){
                result = true;
            }else{
                //mobile 3G
                NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if( mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING ){
                    result = true;
                }
            }
        }catch(NullPointerException e){
        }
        return result;
    }

    /**
     * 앱이 실행된부분에 대한 값을 가지고 온다(앱이 처음설치된후 날짜)
     */
    private void setAppInstallDate(){
        // The timestamp takes the form year/month/day hour:minute:second with a 24-hour clock.
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String nowDateStr = sdfNow.format(new Date(System.currentTimeMillis()));

        SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        String appInstallStr = preferences.getString("app_install_date", null);

        // The date is written only when the key is absent, so the first launch's value is never
        // overwritten by later launches.
        if(appInstallStr == null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("app_install_date", nowDateStr);
            editor.commit();
        }
    }

    /**
     * 웹서버와 도메인 URL 값을 얻기 위해 처리하는 부분입니다.
     */
    private void getWebServerURLOperation(){
        // versionValue stays null when the package lookup fails, and null is what goes to the
        // server call.
        String versionValue = null;
        try {
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionValue =  packageInfo.versionName;
        } catch(PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
        }

        SwingCommonClient.getServerContextPath(versionValue, this, new CommonClientResponseHandler()
        {
            @Override
            public void onSuccess()
            {
                // The shop build data request waits for the context path call to succeed, so the
                // two calls always run in this order.
                getShopBuildDataOperation();
            }
        });
    }

    /**
     * 홈페이지 URL을 가지고 오는 부분
     */
    private void getShopBuildDataOperation(){
        SwingCommonClient.getShopBuildDataOperation(this);
    }

}
