/*
 * Receives Firebase Cloud Messaging events. A new registration token is stored in app preferences,
 * and each data message with an extra_data JSON field becomes a local notification. The JSON is
 * parsed with Gson into the app's Notification model, and the title and body are chosen by the
 * saved language. Tapping the notification opens Splash with the parsed model attached as an
 * extra.
 */
package app.wm.beautyapp.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import app.wm.beautyapp.R;
import app.wm.beautyapp.Splash;
import app.wm.beautyapp.modal.Notification;
import app.wm.beautyapp.utils.AppPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    public static final int ID_BIG_NOTIFICATION = 234;
    public static final int ID_SMALL_NOTIFICATION = 235;
    @Override
    public void onNewToken(String token) {
        // The token is stored under the key fcm_token, and each new token overwrites the previous
        // value.
        AppPreferences.getInstance(getApplicationContext()).saveInPreference("fcm_token", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only messages with a non-empty data map go further; a message whose data map is empty is
        // ignored here.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
            sendPushNotification(remoteMessage.getData());
        }


    }
    private void sendPushNotification(Map<String,String>message) {

        Log.e(TAG, "Notification JSON " + message.toString());
        try {
            Intent intent = new Intent(this, Splash.class);
            // A message without extra_data shows nothing. Any exception from parsing or building,
            // such as one from malformed JSON, is caught below and only logged, so that message
            // produces no notification.
            if(message.get("extra_data")!=null){
              app.wm.beautyapp.modal.Notification notification  = (new Gson()).fromJson(message.get("extra_data"),app.wm.beautyapp.modal.Notification.class);
                intent.putExtra("notification_data", notification);
                String title,body = "";

                // Only an exact "en" selects the English fields. Any other value, including null,
                // takes the getArTitle and getArMessage fields.
                if("en".equals(AppPreferences.getInstance(getApplicationContext()).getSelectedLang())){
                    title = notification.getTitle();
                    body = notification.getMessage();
                }else{
                    title = notification.getArTitle();
                    body = notification.getArMessage();
                }
                // NEW_TASK is needed to start an activity from a service context. CLEAR_TASK drops
                // the existing task, so Splash starts as the only activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                showSmallNotification(title,body,intent);
            }


        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e.getMessage());
        }
    }

    public void showSmallNotification(String title, String message, Intent intent) {

        // A request code of its own per notification, so a newer one does not replace the extras
        // of earlier ones still showing.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification notification;
        // Channels exist only from Android O. Creating channel_1 on each call registers it the
        // first time, and re-creating an existing id does not reset the user's settings for it.
        // Older versions ignore the channel id set on the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel_1", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(message);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PUBLIC);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);

        }
         notification = notificationBuilder.setSmallIcon(R.drawable.logo)
                .setTicker(title)
                .setWhen(0)
                .setAutoCancel(true)
                .setColor(getResources().getColor(R.color.colorWhite))
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo))
                .setChannelId("channel_1")
                .build();

        // The notification id is the current time cast to int, so each notification almost always
        // gets a new id and does not replace earlier ones. The cast can wrap to a negative number,
        // which is still a usable id.
        notificationManager.notify((int) System.currentTimeMillis(), notification);


    }

    private Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
