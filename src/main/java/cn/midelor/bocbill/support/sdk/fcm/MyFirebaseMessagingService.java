/*
 * Turns incoming push data messages into either in-app navigation or system notifications, and
 * routes notification taps back into the app. onMessageReceived copies the payload map into entity
 * objects and branches on its MSGTYPE value. Depending on the type and on whether
 * ActivityLifeManager reports front activities, it calls one of four notification builders or
 * jumps straight to the collect result screen. Each tappable notification carries a PendingIntent
 * to one of three nested BroadcastReceivers. These compare the pushed tid or user id with the
 * current session and start a login, splash, main, result or refund detail activity. The static
 * notificationId counter is shared by all four builders and advanced on every post.
 */
package cn.midelor.bocbill.support.sdk.fcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.login.view.LoginActivity;
import cn.midelor.bocbill.model.login.view.SplashActivity;
import cn.midelor.bocbill.model.receipt.module.QrCodeResultEntity;
import cn.midelor.bocbill.model.receipt.view.collectresult.CollectResultActivity;
import cn.midelor.bocbill.model.refundapprove.view.RefundApprovedDetailActivity;
import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;
import cn.midelor.bocbill.support.entity.UserRoleEnum;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.ActivityLifeManager;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.CacheManagerInstance;
import cn.midelor.bocbill.support.utils.LogUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

import session.UserSessionManager;

import java.util.Map;

import collection.CollectionLimitEntity;
import refund.RefundApproveEntity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Each notify call takes the current value and then increments it, so ids run 100, 101, 102
     * and so on within one process and start again at 100 when the process is recreated. On
     * Android S and above the builders that set a content intent also use the same value, read
     * before the increment, as the PendingIntent request code.
     */
    private static int notificationId = 100;
    /**
     * Every notification uses one channel whose id is the package name. These fields read
     * ProjectApp.getAppContext() when the service object is constructed, so that context must
     * already be available by then.
     */
    private String channelId = ProjectApp.getAppContext().getPackageName();
    /**
     * All builders create the channel under the same id, so whichever call first creates it fixes
     * its importance and other settings; later createNotificationChannel calls with this id can
     * only change the name.
     */
    private String channelName = ProjectApp.getAppContext().getPackageName() + "_Notification";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LogUtils.i("Firebase", "onMessageReceived From: " + remoteMessage.getFrom());
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            LogUtils.i("Firebase", "onMessageReceived data payload: " + remoteMessage.getData());
        }
        if (remoteMessage.getNotification() != null) {
            LogUtils.i("Firebase", "onMessageReceived Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Only the data payload drives behaviour; a message with just a notification part is
        // logged above and then ignored. Keys absent from the map read as null and are copied into
        // the entities as null.
        if (remoteMessage.getData().size() > 0) {
            // Any exception thrown while building entities, posting notifications or starting
            // activities is caught and discarded below, so that message produces nothing further.
            try {
                Map<String, String> map = remoteMessage.getData();
                String msgType = map.get("MSGTYPE");
                String qrCodeType = map.get("qrCodeType");
                String tmpStamp = map.get("tmpStp");
                String fppId = map.get("fppId");
                String tid = map.get("tid");
                String txnFeeAmt = map.get("txnFeeAmt");
                String message = map.get("message");
                String currency = map.get("cur");
                String paymentChannel = map.get("channelName");
                String merchantName = map.get("merchantName");
                String companyName = map.get("companyName");
                String terminalName = map.get("terminalName");
                String storeName = map.get("storeName");

                String userId = map.get("userId");
                String storeId = map.get("storeId");

                String refundCount = map.get("refundCount");
                String refundNum = map.get("refundNum");

                // One QrCodeResultEntity is filled for every message type, but only the OVEERTXN,
                // DYNQRCODE, RECEIPT, REFUND and APPROVAL_REFUND_S branches use it. It travels as
                // a Serializable extra, because NotifyClickReceiver reads it back with
                // getSerializableExtra.
                QrCodeResultEntity entity = new QrCodeResultEntity();
                entity.setQrCodeType(qrCodeType);
                entity.setTmpStp(tmpStamp);
                entity.setTid(tid);
                entity.setMsgType(msgType);
                entity.setFppId(fppId);
                entity.setTxnFeeAmt(txnFeeAmt);
                entity.setMessage(message);
                entity.setCurrency(currency);
                entity.setPaymentType(paymentChannel);
                entity.setMerchantName(merchantName);
                entity.setCompanyName(companyName);
                entity.setTerminalName(terminalName);
                entity.setStoreName(storeName);

                // OVEERTXN always posts a notification, whatever the foreground state. When
                // getFrontActivities() is non-empty it also shows the message in an error dialog
                // hosted by getTopActivity().
                if ("OVEERTXN".equals(msgType)) {
                    showOverTxnNotification(entity, getApplicationContext(), channelId, channelName);
                    Log.d("Firebase", "onMessageReceived() called with: remoteMessage = [" + remoteMessage + "]");
                    if (ActivityLifeManager.getInstance().getFrontActivities().size() > 0) {
                        Activity activity = ActivityLifeManager.getInstance().getTopActivity();
                        // onMessageReceived runs off the main thread, so the dialog is posted to
                        // the activity's UI thread. The Runnable captures activity and entity as
                        // effectively final locals.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("Firebase", "onMessageReceived() called with: activity=" + activity);
                                AndroidUtils.showErrorMsgDialog(activity, entity.getMessage());
                            }
                        });
                    }
                } else {
                    // DYNQRCODE and RECEIPT, like the REFUND pair below, take one of two routes.
                    // With no front activities, a notification is posted and its tap later goes
                    // through NotifyClickReceiver. Otherwise jumpToCollectSuccessPage starts the
                    // target screen at once and no notification is posted.
                    if ("DYNQRCODE".equals(msgType) || "RECEIPT".equals(msgType)) {
                        if (ActivityLifeManager.getInstance().getFrontActivities().size() < 1) {
                            // app is in background so show push notification
                            showQrCodeNotification(entity, getApplicationContext(), channelId, channelName);
                        } else {
                            LogUtils.i("Firebase", "onMessageReceived getApplicationContext() " + getApplicationContext());
                            jumpToCollectSuccessPage(getApplicationContext(), entity);
                        }
                    } else if ("REFUND".equals(msgType) || "APPROVAL_REFUND_S".equals(msgType)) {
                        if (ActivityLifeManager.getInstance().getFrontActivities().size() < 1) {
                            // app is in background so show push notification

                            showQrCodeNotification(entity, getApplicationContext(), channelId, channelName);
                        } else {
                            LogUtils.i("Firebase", "onMessageReceived getApplicationContext() " + getApplicationContext());
                            jumpToCollectSuccessPage(getApplicationContext(), entity);
                        }
                    } else if ("MON_QUOTA_REMIND".equals(msgType) || "DAY_QUOTA_REMIND".equals(msgType)) {
                        LogUtils.i("Firebase", "onMessageReceived getApplicationContext() " + getApplicationContext());
                        // Quota reminders always post a notification, in front or not. The user
                        // and store ids go with it so the tap receiver can compare them with the
                        // session user.
                        CollectionLimitEntity collectionEntity = new CollectionLimitEntity(userId, storeId, message);
                        showCollectionLimitNotification(getApplicationContext(), collectionEntity, channelId, channelName);
                    } else if ("REFUNDAPPROVED".equals(msgType) || "REFUNDAPPLY".equals(msgType)) {
                        LogUtils.i("Firebase", "onMessageReceived getApplicationContext() " + getApplicationContext());
                        // REFUNDAPPROVED and REFUNDAPPLY also always notify. msgType is passed on
                        // so the builder can mark REFUNDAPPROVED taps as refund-success links. Any
                        // other MSGTYPE, including a missing one, matches no branch and the
                        // message is ignored.
                        RefundApproveEntity refundApproveEntity = new RefundApproveEntity(refundCount, refundNum, userId, message);
                        showRefundApproveNotification(getApplicationContext(), refundApproveEntity, msgType, channelId, channelName);
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Static so the tap receivers can call it without a service instance. It picks the screen from
     * two checks: whether ActivityLifeManager holds any activities, and whether
     * CacheManagerInstance reports a login. Every intent it starts carries IS_DEEP_LINK and the QR
     * entity. Each uses FLAG_ACTIVITY_NEW_TASK because the context passed in is an application or
     * receiver context, not an Activity.
     */
    private static void jumpToCollectSuccessPage(Context context, QrCodeResultEntity result) {
        if (ActivityLifeManager.getInstance().getActivities().size() > 0) {
            if (CacheManagerInstance.getInstance().isLogin()) {
                AutoLoginSucEntity user = UserSessionManager.getInstance().getAutoLoginEntity();
                String sessionToken = null;
                if (user != null) {
                    sessionToken = user.getTid();
                }
                if (result != null) {
                    String dynamicToken = result.getTid();
                    // The pushed tid must equal the session tid unless either one is empty.
                    // Example: session tid A with pushed tid A opens CollectResultActivity, and so
                    // does an empty pushed tid; session A with pushed B starts nothing. A null
                    // result in this branch also starts nothing.
                    if (TextUtils.isEmpty(sessionToken) || TextUtils.isEmpty(dynamicToken) || dynamicToken.equals(sessionToken)) {
                        Intent intent = new Intent(context, CollectResultActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("IS_DEEP_LINK", true);
                        intent.putExtra("DynamicQrCodeEntity", result);
                        context.startActivity(intent);
                    }
                }
            } else {
                // Without a login no tid check is made here, and LoginActivity receives the entity
                // through the same two extras.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("IS_DEEP_LINK", true);
                intent.putExtra("DynamicQrCodeEntity", result);
                context.startActivity(intent);
            }
        } else {
            LogUtils.d("ceshi", "jumpToCollectSuccessPage22");
            // With no tracked activities the flow starts from SplashActivity, again passing the
            // entity without a tid check.
            Intent intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("IS_DEEP_LINK", true);
            intent.putExtra("DynamicQrCodeEntity", result);
            context.startActivity(intent);
        }
    }


    /**
     * Posts the tappable notification for QR collection and refund pushes. On API 26 and above the
     * channel must exist and the builder must carry its id before notify, otherwise the system
     * does not display the notification.
     */
    private void showQrCodeNotification(QrCodeResultEntity entity, Context context, String channelId, String channelName) {

        // Posts an EventEntity with code 123 on the default EventBus each time this notification
        // is shown.
        EventBus.getDefault().post(new EventEntity(123, ""));

        // The tap is delivered as a broadcast to NotifyClickReceiver rather than opening an
        // activity directly, so the session and tid checks run at tap time, not at push time.
        Intent intent = new Intent(context, NotifyClickReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AUTO_SHOW_PACKAGE", true);
        intent.putExtra("DynamicQrCodeEntity", entity);

        PendingIntent pendingIntent;
        // Android S and above require an explicit mutability flag, hence FLAG_IMMUTABLE. There the
        // request code is the current notificationId, which differs for each notification within
        // one process. Below S it is a random value from 0 to 99. When that code repeats for the
        // same receiver, the earlier PendingIntent is reused, and FLAG_UPDATE_CURRENT replaces its
        // extras with the newest entity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, (int) (Math.random() * 100), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Bitmap btm = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_app_logo);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(context);
        // The message is both the collapsed content text and the expanded BigTextStyle body.
        // setAutoCancel removes the notification once its content intent is tapped.
        builder.setSmallIcon(R.mipmap.icon_app_logo)
                .setContentText(entity.getMessage())
                .setAutoCancel(true)
                .setLargeIcon(btm)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle("");
        bigTextStyle.setSummaryText("");
        bigTextStyle.bigText(entity.getMessage());
        builder.setStyle(bigTextStyle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            builder.setChannelId(channelId);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The bare-id form replaces any showing notification with the same id; the post-increment
        // gives each QR notification its own id.
        notificationManager.notify(notificationId++, builder.build()); /*//推送通知*/
    }

    /**
     * Posts an informational notification for OVEERTXN with no content intent, so tapping it opens
     * nothing. The message is set only as BigTextStyle text, not as content text. Like the QR
     * builder, it first posts EventEntity code 123.
     */
    private void showOverTxnNotification(QrCodeResultEntity entity, Context context, String channelId, String channelName) {

        EventBus.getDefault().post(new EventEntity(123, ""));

        Bitmap btm = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_app_logo);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.icon_app_logo)
                .setAutoCancel(true)
                .setLargeIcon(btm)
                .setSound(defaultSoundUri);

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle("");
        bigTextStyle.setSummaryText("");

        bigTextStyle.bigText(entity.getMessage());
        builder.setStyle(bigTextStyle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            builder.setChannelId(channelId);
            // Badge and lights are switched off on this channel object. Because the channel id is
            // shared with the other builders, these settings take effect only if this call is the
            // one that first creates the channel.
            notificationChannel.setShowBadge(false);
            notificationChannel.enableLights(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(notificationId++, builder.build()); /*//推送通知*/
    }

    /**
     * Posts the quota reminder notification, whose tap goes to CollectionLimitNotifyClickReceiver
     * with the pushed store and user ids. Unlike the QR builders it posts no EventBus event.
     */
    private void showCollectionLimitNotification(Context context, CollectionLimitEntity limitEntity, String channelId, String channelName) {

        Intent intent = new Intent(context, CollectionLimitNotifyClickReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AUTO_SHOW_PACKAGE", true);
        intent.putExtra("COLLECTION_LIMIT_NOTIFICATION_STORE_ID", limitEntity.getStoreId());
        intent.putExtra("COLLECTION_LIMIT_NOTIFICATION_USER_ID", limitEntity.getUserId());

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, (int) (Math.random() * 100), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Bitmap btm = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_app_logo);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.icon_app_logo)
                .setContentText(limitEntity.getMessage())
                .setAutoCancel(true)
                .setLargeIcon(btm)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setSummaryText("");
        bigTextStyle.setBigContentTitle("");
        bigTextStyle.bigText(limitEntity.getMessage());
        builder.setStyle(bigTextStyle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            builder.setChannelId(channelId);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // This overload keys the notification by tag plus id. The tag is the current time in
        // milliseconds, so two posts share a key only if both the millisecond and the counter
        // value match.
        notificationManager.notify(("" + System.currentTimeMillis()), notificationId++, builder.build()); /*//推送通知*/
    }

    /**
     * REFUND_SUCCESS_NOTIFICATION_LINK is true only for REFUNDAPPROVED, so REFUNDAPPLY taps take
     * the approval route in the receiver. REFUND_APPROVE_NOTIFICATION_LINK is always true here.
     */
    private void showRefundApproveNotification(Context context, RefundApproveEntity refundApproveEntity,
                                               String msgType, String channelId, String channelName) {
        Intent intent = new Intent(context, RefundApproveNotifyClickReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AUTO_SHOW_PACKAGE", true);
        intent.putExtra("REFUND_APPROVE_NOTIFICATION_LINK", true);
        intent.putExtra("REFUND_SUCCESS_NOTIFICATION_LINK", "REFUNDAPPROVED".equals(msgType));
        intent.putExtra("REFUND_APPROVE_NOTIFICATION_COUNT", refundApproveEntity.getRefundCount());
        intent.putExtra("REFUND_APPROVE_NOTIFICATION_NUM", refundApproveEntity.getRefundNum());
        // The user id travels under the COLLECTION_LIMIT_NOTIFICATION_USER_ID key, which
        // RefundApproveNotifyClickReceiver reads back, so both sides must keep the same key names.
        intent.putExtra("COLLECTION_LIMIT_NOTIFICATION_USER_ID", refundApproveEntity.getUserId());
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, (int) (Math.random() * 100), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Bitmap btm = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_app_logo);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.icon_app_logo)
                .setContentText(refundApproveEntity.getMessage())
                .setAutoCancel(true)
                .setLargeIcon(btm)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setSummaryText("");
        bigTextStyle.setBigContentTitle("");
        bigTextStyle.bigText(refundApproveEntity.getMessage());
        builder.setStyle(bigTextStyle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            builder.setChannelId(channelId);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(("" + System.currentTimeMillis()), notificationId++, builder.build()); /*//推送通知*/
    }

    /**
     * Static nested so the system can instantiate it for the PendingIntent without an outer
     * service. It runs the same tid comparison as jumpToCollectSuccessPage, but before any login
     * check, so a tid mismatch here blocks the login and splash routes too.
     */
    public static class NotifyClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields null and nothing is started; the cast depends on
            // showQrCodeNotification storing the entity as a Serializable.
            QrCodeResultEntity result = (QrCodeResultEntity) intent.getSerializableExtra("DynamicQrCodeEntity");

            String sessionToken = null;
            AutoLoginSucEntity autoLoginSucEntity = UserSessionManager.getInstance().getAutoLoginEntity();
            if (autoLoginSucEntity != null) {
                sessionToken = autoLoginSucEntity.getTid();
            }
            if (result != null) {
                String dynamicToken = result.getTid();
                if (TextUtils.isEmpty(sessionToken) || TextUtils.isEmpty(dynamicToken) || dynamicToken.equals(sessionToken)) {
                    jumpToCollectSuccessPage(context, result);
                }
            }
        }
    }

    /**
     * Routes a quota reminder tap by whether ActivityLifeManager holds any activities and how the
     * cached session user id compares with the pushed one. Example with activities present and
     * session user u1: pushed u1 with role ORDCASHIER opens a plain MainActivity. Pushed u1 with
     * any other role opens MainActivity with the link extras. Pushed u2 opens a plain
     * MainActivity.
     */
    public static class CollectionLimitNotifyClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String storeId = intent.getStringExtra("COLLECTION_LIMIT_NOTIFICATION_STORE_ID");
            String userId = intent.getStringExtra("COLLECTION_LIMIT_NOTIFICATION_USER_ID");
            // Both branches below test sessionUserId for emptiness first, so TextUtils.equals only
            // runs with a non-empty session id; a null pushed userId then falls to the mismatch
            // route.
            String sessionUserId = CacheManagerInstance.getInstance().getCurUserId();
            /**判断当前app是否在前台和登陆人信息是否一致*/
            if (ActivityLifeManager.getInstance().getActivities().size() > 0) {
                /*判断session是否为空*/
                if (TextUtils.isEmpty(sessionUserId)) {
                    Intent intent1 = new Intent(context, LoginActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("COLLECTION_LIMIT_NOTIFICATION_LINK", true);
                    intent1.putExtra("COLLECTION_LIMIT_NOTIFICATION_USER_ID", userId);
                    intent1.putExtra("COLLECTION_LIMIT_NOTIFICATION_STORE_ID", storeId);
                    context.startActivity(intent1);
                } else if (TextUtils.equals(sessionUserId, userId)) {
                    //app在前台，而且推送消息与userId一致，跳转到首页面收款
                    AutoLoginSucEntity user = UserSessionManager.getInstance().getAutoLoginEntity();
                    // With a matching user id but no AutoLoginSucEntity in the session, nothing is
                    // started.
                    if (user != null) {
                        // ORDCASHIER and ADMCASHIER users get MainActivity without link extras and
                        // return early; every other role gets MainActivity with the link flag,
                        // user id and store id.
                        if (UserRoleEnum.ORDCASHIER.getKey().equals(user.getRole()) || UserRoleEnum.ADMCASHIER.getKey().equals(user.getRole())) {
                            Intent intent1 = new Intent(context, MainActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                            return;
                        }
                        Intent intent1 = new Intent(context, MainActivity.class);
                        intent1.putExtra("COLLECTION_LIMIT_NOTIFICATION_LINK", true);
                        intent1.putExtra("COLLECTION_LIMIT_NOTIFICATION_USER_ID", userId);
                        intent1.putExtra("COLLECTION_LIMIT_NOTIFICATION_STORE_ID", storeId);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }
                } else {
                    // app在前台，但是与传入的userId不一致，跳转首页面
                    Intent intent1 = new Intent(context, MainActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            } else {
                /*判断session是否为空*/
                if (TextUtils.isEmpty(sessionUserId)) {
                    // With no activities the tap always goes to SplashActivity. The link extras
                    // are passed when the session is empty or matches, and left out when the
                    // session belongs to another user.
                    Intent intent1 = new Intent(context, SplashActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("COLLECTION_LIMIT_NOTIFICATION_LINK", true);
                    intent1.putExtra("COLLECTION_LIMIT_NOTIFICATION_USER_ID", userId);
                    intent1.putExtra("COLLECTION_LIMIT_NOTIFICATION_STORE_ID", storeId);
                    context.startActivity(intent1);
                } else if (TextUtils.equals(sessionUserId, userId)) {
                    //app不在前台，而且推送消息与userId一致，跳转到splash页面
                    Intent intent1 = new Intent(context, SplashActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("COLLECTION_LIMIT_NOTIFICATION_LINK", true);
                    intent1.putExtra("COLLECTION_LIMIT_NOTIFICATION_USER_ID", userId);
                    intent1.putExtra("COLLECTION_LIMIT_NOTIFICATION_STORE_ID", storeId);
                    context.startActivity(intent1);
                } else {
                    // app不在前台，但是与传入的userId不一致，跳转splash页面
                    Intent intent1 = new Intent(context, SplashActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            }
        }
    }

    /**
     * Routes refund notification taps with the same activity and session checks as the quota
     * receiver; only the matching-user case with activities present chooses a screen by link type.
     */
    public static class RefundApproveNotifyClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String refundApproveCount = intent.getStringExtra("REFUND_APPROVE_NOTIFICATION_COUNT");
            String refundLinkNum = intent.getStringExtra("REFUND_APPROVE_NOTIFICATION_NUM");
            // Both flags default to false when the extra is absent.
            boolean isRefundSuccessLink = intent.getBooleanExtra("REFUND_SUCCESS_NOTIFICATION_LINK", false);
            boolean isRefundApproveLink = intent.getBooleanExtra("REFUND_APPROVE_NOTIFICATION_LINK", false);
            String userId = intent.getStringExtra("COLLECTION_LIMIT_NOTIFICATION_USER_ID");
            String sessionUserId = CacheManagerInstance.getInstance().getCurUserId();
            /**判断当前app是否在前台和登陆人信息是否一致*/
            if (ActivityLifeManager.getInstance().getActivities().size() > 0) {
                /*判断session是否为空*/
                if (TextUtils.isEmpty(sessionUserId)) {
                    // An empty session id sends the tap to LoginActivity, forwarding all five
                    // refund extras.
                    Intent intent1 = new Intent(context, LoginActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("REFUND_SUCCESS_NOTIFICATION_LINK", isRefundSuccessLink);
                    intent1.putExtra("REFUND_APPROVE_NOTIFICATION_LINK", isRefundApproveLink);
                    intent1.putExtra("REFUND_APPROVE_NOTIFICATION_COUNT", refundApproveCount);
                    intent1.putExtra("REFUND_APPROVE_NOTIFICATION_NUM", refundLinkNum);
                    intent1.putExtra("COLLECTION_LIMIT_NOTIFICATION_USER_ID", userId);
                    context.startActivity(intent1);
                } else if (TextUtils.equals(sessionUserId, userId)) {
                    //app在前台，而且推送消息与userId一致，跳转到退款详情或首页面
                    AutoLoginSucEntity user = UserSessionManager.getInstance().getAutoLoginEntity();
                    if (user != null) {
                        Intent intent2 = null;
                        // A refund-success link (REFUNDAPPROVED) opens
                        // RefundApprovedDetailActivity with refundNum under data_key. An approval
                        // link (REFUNDAPPLY) opens MainActivity with the count, number and user id
                        // extras instead. A null AutoLoginSucEntity skips both.
                        if (isRefundSuccessLink) {
                            intent2 = new Intent(context, RefundApprovedDetailActivity.class);
                            intent2.putExtra("data_key", refundLinkNum);
                        } else {
                            intent2 = new Intent(context, MainActivity.class);
                            intent2.putExtra("REFUND_APPROVE_NOTIFICATION_LINK", isRefundApproveLink);
                            intent2.putExtra("REFUND_APPROVE_NOTIFICATION_COUNT", refundApproveCount);
                            intent2.putExtra("REFUND_APPROVE_NOTIFICATION_NUM", refundLinkNum);
                            intent2.putExtra("COLLECTION_LIMIT_NOTIFICATION_USER_ID", userId);
                        }
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent2);
                    }
                } else {
                    // app在前台，但是与传入的userId不一致，跳转首页面
                    Intent intent1 = new Intent(context, MainActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            } else {
                /*判断session是否为空*/
                if (TextUtils.isEmpty(sessionUserId)) {
                    // Without activities the tap always starts at SplashActivity; all five refund
                    // extras are forwarded when the session is empty or matches, and none when it
                    // differs.
                    Intent intent1 = new Intent(context, SplashActivity.class);
                    intent1.putExtra("REFUND_SUCCESS_NOTIFICATION_LINK", isRefundSuccessLink);
                    intent1.putExtra("REFUND_APPROVE_NOTIFICATION_LINK", isRefundApproveLink);
                    intent1.putExtra("REFUND_APPROVE_NOTIFICATION_COUNT", refundApproveCount);
                    intent1.putExtra("REFUND_APPROVE_NOTIFICATION_NUM", refundLinkNum);
                    intent1.putExtra("COLLECTION_LIMIT_NOTIFICATION_USER_ID", userId);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } else if (TextUtils.equals(sessionUserId, userId)) {
                    //app不在前台，而且推送消息与userId一致，跳转到splash页面
                    Intent intent1 = new Intent(context, SplashActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("REFUND_SUCCESS_NOTIFICATION_LINK", isRefundSuccessLink);
                    intent1.putExtra("REFUND_APPROVE_NOTIFICATION_LINK", isRefundApproveLink);
                    intent1.putExtra("REFUND_APPROVE_NOTIFICATION_COUNT", refundApproveCount);
                    intent1.putExtra("REFUND_APPROVE_NOTIFICATION_NUM", refundLinkNum);
                    intent1.putExtra("COLLECTION_LIMIT_NOTIFICATION_USER_ID", userId);
                    context.startActivity(intent1);
                } else {
                    // app不在前台，但是与传入的userId不一致，跳转splash页面
                    Intent intent1 = new Intent(context, SplashActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            }
        }
    }
}
