/*
 * Handles push messages delivered through the GCM client library and turns them into status-bar
 * notifications. runIntentInService must run first: it stores the Context that onMessage and
 * onRegistered later use, holds a partial wake lock and starts this service, whose onDestroy
 * releases the lock. onMessage acts only on messages carrying a notify id. It reports receipt,
 * updates the badge and, if the "push" preference written by the settings dialog is on, builds a
 * notification. An IMG message gets a big-picture notification once its image loads
 * asynchronously; a MSG message gets a plain one. Both builders post under the same notification
 * id, so a newer push replaces the one shown.
 */
package com.belvirio.swing_module.system.gcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import com.google.android.gcm.GCMBaseIntentService;
import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.main.MainCkActivity;
import com.belvirio.swing_module.activity.splash.SplashActivity;
import com.belvirio.swing_module.system.network.CommonClientResponseHandler;
import com.belvirio.swing_module.system.network.NotificationClient;
import com.belvirio.swing_module.system.resource.SwingSingleton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Class object used as the monitor that guards lazy creation of the shared wake lock.
     */
    private static final Object LOCK = GCMIntentService.class;
    /**
     * Category value, parsed from the "data" extra, for which the notification builders actually
     * post a notification; other categories only log.
     */
    private static final int COMMENT_OF_IMAGE = 0;
    private static PowerManager.WakeLock sWakeLock;
    /**
     * Static Context set by runIntentInService and used, instead of the callback's own Context,
     * for receipt reports, the preference lookup, token updates and building notifications.
     */
    private static Context curContext = null;
    private String TAG = "CGM_SERVICE";
    /**
     * Per-message values parsed in onMessage; they live on the instance, so a later message
     * overwrites them.
     */
    private String category, message, target, boardType, pictureUrl, linkUrl, notifyId, notifyType;

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onMessage(Context context, Intent intentMsg) {
        // 파라미터를 파싱한다. :::: >>>
        try {
            Log.d("onFailure", "onMessage");

            // Messages without a notifyId extra are ignored entirely: no receipt report, badge
            // update or notification.
            if (intentMsg.hasExtra("notifyId")) // 알림 아이디가 있는 경우에만 처리한다.
            {
                notifyId = intentMsg.getStringExtra("notifyId");
                NotificationClient.updateNotifyReceiveSuccessOperation(notifyId, curContext, new CommonClientResponseHandler());

                category = intentMsg.getStringExtra("data");
                target = intentMsg.getStringExtra("target"); // 게시물 아이디
                boardType = intentMsg.getStringExtra("targetType"); // 타입
                notifyType = intentMsg.getStringExtra("notifyType"); // 타입

                if (intentMsg.getStringExtra("pictureUrl") != null) {
                    pictureUrl = intentMsg.getStringExtra("pictureUrl");
                }

                if (intentMsg.getStringExtra("linkUrl") != null) {
                    linkUrl = intentMsg.getStringExtra("linkUrl");
                }

                // 파라미터를 파싱한다. :::: <<<
                try {
                    // The "message" extra is URL-decoded as EUC-KR; if that charset were
                    // unsupported, the exception is printed and message keeps its previous value.
                    message = URLDecoder.decode(
                            intentMsg.getStringExtra("message"), "EUC-KR");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Log.e("getmessage", "getmessage:" + category);


                // badge 카운트 설정하기 :::::: >>>>>
                NotificationClient.setBadge(context, NotificationClient.lastNotificationIdx + 1);
                // badge 카운트 설정하기 :::::: >>>>>

                Boolean isPush = getSharedPreferences(curContext.getPackageName(), Context.MODE_PRIVATE).getBoolean("push", true);

                // The flag defaults to true when never saved. When it is off, the receipt report
                // and badge update above still happen and only the notification is skipped.
                if (isPush) {
                    // notifyType is dereferenced directly, so a message without it throws, and the
                    // outer catch logs that; values other than IMG and MSG post nothing.
                    if (notifyType.equals("IMG")) {
                        // big picture style
                        boardType = "IMG";
                        ImageLoaderConfiguration imgLoaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();

                        ImageLoader.getInstance().init(imgLoaderConfig);
                        // The callback runs after later pushes may have replaced the fields, so it reads this push's copies.
                        final String category = this.category, target = this.target, boardType = this.boardType, message = this.message, linkUrl = this.linkUrl, notifyId = this.notifyId;
                        // Loading is asynchronous and only successful completion is handled, so a
                        // failed image load posts no notification.
                        ImageLoader.getInstance().loadImage(pictureUrl, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                generateBigPictureNotification(curContext, category, target, boardType, message, loadedImage, linkUrl, notifyId);
                            }
                        });
                    } else if (notifyType.equals("MSG")) {
                        // Plain messages pass null as the link, so the opened activity gets a null
                        // link_url extra.
                        generateNotification(curContext, category, target, boardType, message, null, notifyId);
                    }

                }
            }
        } catch (Exception e) {
            // Anything thrown while parsing or dispatching ends here and the message is dropped
            // after logging. On the MSG path that includes a non-numeric category.
            Log.e(TAG, "push not handled", e);
        }
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.d(TAG, errorId);
    }

    @Override
    protected void onRegistered(Context context, String regId) {

        SwingSingleton.getInstance().setDeviceToken(regId);
        // Keeps the new registration id in the singleton and hands it to NotificationClient along
        // with the stored Context.
        NotificationClient.updateDeviceTokenOperation(regId, curContext, new CommonClientResponseHandler());
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
    }

    /**
     * Must run before the service handles a message: it records the Context, acquires the wake
     * lock, then starts this service with the same intent retargeted by class name.
     */
    public static void runIntentInService(Context context, Intent intent) {

        // 현재 컨텍스트를 가져온다. ::: >>>
        curContext = context;
        // 현재 컨텍스트를 가져온다. ::: <<<
        synchronized (LOCK) {
            // Created once under LOCK, so concurrent first calls cannot build two locks.
            if (sWakeLock == null) {
                PowerManager pm = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "my_wakelock");
                // Held while pushes wait for the service; onDestroy releases it once.
                sWakeLock.setReferenceCounted(false);
            }
        }

        // Because the lock is not reference counted, several acquires before onDestroy are all
        // undone by its single release.
        sWakeLock.acquire();
        intent.setClassName(context, GCMIntentService.class.getName());
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where runIntentInService never ran, so no lock exists.
        if (sWakeLock != null && sWakeLock.isHeld()) {
            sWakeLock.release();
        }
        super.onDestroy();
    }

    private void generateNotification(Context context, String category, String target, String boardType,
                                      String message, String linkUrl, String notifyId) {

        // category must be a decimal integer. For example, "0" posts a notification, "3" only
        // logs, and "abc" throws NumberFormatException to the caller.
        int cat = Integer.parseInt(category);

        Log.d("Push_Test", "generateNotification branch");

        if (cat == COMMENT_OF_IMAGE) {

            Log.d("Push_Test", "generateNotification branch if start");

            Intent intent;

            // With a known web server URL the tap opens MainCkActivity directly; otherwise
            // SplashActivity starts first.
            if (SwingSingleton.getInstance().getWebServerUrl() != null) {

                intent = new Intent(context, MainCkActivity.class);
                intent.setAction(Intent.ACTION_MAIN);

            } else {

                intent = new Intent(context, SplashActivity.class);

            }

            // 인텐트 클래스를 만들고 파라미터(아이디)를 안에 넣는다.
            intent.putExtra("board_id", target);
            // These extras carry the push's target, type, text, link and notify id to the activity
            // opened on tap; from is always COI.
            intent.putExtra("board_type", boardType);
            intent.putExtra("from", "COI");
            intent.putExtra("message", message);
            intent.putExtra("link_url", linkUrl);
            intent.putExtra("notify_id", notifyId);

            int icon = R.drawable.swing_icon_48_48;
            long when = System.currentTimeMillis();

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);


            Notification notification = new Notification(icon, message, when);
            notification.defaults |= Notification.DEFAULT_ALL;


            // The title is always the app name. Below, CLEAR_TOP with SINGLE_TOP makes an existing
            // instance of the target activity receive the intent instead of a new copy being
            // stacked.
            String title = context.getString(R.string.app_name);
            // 인텐트 플래그 설정합니다.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every push and
            // replaces its extras with this message's, so a tap opens the latest message.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(context, title, message,
                    pendingIntent);


            // 알림을 바로 없앨수 있도록 알림의 플래그를 변경한다. ::::: >>>>>>>
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // 알림을 바로 없앨수 있도록 알림의 플래그를 변경한다. ::::: <<<<<<<

            notificationManager.notify(0, notification);

            Log.d("Push_Test", "generateNotification branch if finish");

        } else {

            Log.d("Push_Test", "generateNotification branch else");

        }
    }

    /**
     * Reports whether any running task has the given class as its base activity, comparing the
     * canonical name with each task's base class name without regard to case.
     */
    protected Boolean isActivityRunning(Class activityClass) {
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }

        return false;
    }


    private void generateBigPictureNotification(Context context, String category, String target, String boardType,
                                                String message, Bitmap pictureBitmap, String linkUrl, String notifyId) {

        int cat = Integer.parseInt(category);

        Log.d("Push_Test", "generateBigPictureNotification branch");

        if (cat == COMMENT_OF_IMAGE) {

            Log.d("Push_Test", "generateNotification branch if start");

            Intent intent;

            // Unlike the plain builder, this also requires MainCkActivity to be the base of a
            // running task; otherwise the tap goes through SplashActivity.
            if (SwingSingleton.getInstance().getWebServerUrl() != null && isActivityRunning(MainCkActivity.class)) {

                intent = new Intent(context, MainCkActivity.class);
                intent.setAction(Intent.ACTION_MAIN);

            } else {

                intent = new Intent(context, SplashActivity.class);

            }

            // 인텐트 클래스를 만들고 파라미터(아이디)를 안에 넣는다.
            intent.putExtra("board_id", target);
            intent.putExtra("board_type", boardType);
            intent.putExtra("from", "COI");
            intent.putExtra("message", message);
            intent.putExtra("link_url", linkUrl);
            intent.putExtra("notify_id", notifyId);


            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            int icon = R.drawable.swing_icon_48_48;

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(icon)
                    .setTicker(message)
                    .setContentTitle(message)
                    .setContentText(message)
                    .setAutoCancel(true);

            // The message serves as ticker, title, text, big title and summary; the loaded bitmap
            // is shown when the notification is expanded.
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.setBigContentTitle(message);
            style.setSummaryText(message);
            style.bigPicture(pictureBitmap);
            builder.setPriority(Notification.PRIORITY_MAX);

            builder.setStyle(style);
            builder.setContentIntent(pendingIntent);

            // Only vibration is taken from the defaults; the sound is set separately to the
            // system's default notification tone.
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));


            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // Posted under id 0, the same id the plain builder uses, so it replaces any
            // notification this service showed before.
            notificationManager.notify(0, builder.build());

            Log.d("Push_Test", "generateBigPictureNotification branch if finish");

        } else {

            Log.d("Push_Test", "generateBigPictureNotification branch else");

        }
    }

}
