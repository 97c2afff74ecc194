/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a system notification.
 * onMessageReceived passes the data map to sendNotification, which builds a MainActivity intent
 * carrying job card extras when a "screen" key is present. It then reads the title, body, optional
 * picture URL and image size, downloads the picture inside the same call, and makes sure the
 * notification channel exists on Android O and later. Finally it posts the notification under an
 * ID taken from the current time. New tokens are logged and handed to sendRegistrationToServer,
 * whose body is empty.
 */
package com.welrevik.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welrevik.app.MainActivity;
import com.spareitapp.application.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Only the data payload is used to build the notification; the whole message is printed,
        // but nothing else in it is read.
        Map<String, String> data = remoteMessage.getData();
        System.out.println("remoteMessage.getData() = " + remoteMessage);
        System.out.println("remoteMessage.getData() = " + remoteMessage.getData());

         sendNotification(data);
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Currently does nothing with the new token.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

    }
    /**
     * Reads the keys screen, jobcard_number, customer_name, customer_mobile, customer_address,
     * color, make, model, odo_reading, fuel_type, inventory, complaints, title, body, picture_url
     * and image_size; any missing key simply yields null.
     */
    private void sendNotification(Map<String, String> data) {

       Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_lancher);

        Intent i = null;
        System.out.println("data = " + data);

        for (Map.Entry<String,String> entry : data.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            System.out.println(key +  " = " + value);
        }


       // With a "screen" key, MainActivity gets the screen name plus the job card fields as string
       // extras, and absent fields arrive as null extras; without it, a plain MainActivity intent
       // is used.
       if(data != null && data.containsKey("screen")) {
           i = new Intent(this, MainActivity.class);
           i.putExtra("screen", data.get("screen"));
           i.putExtra("jobcard_number", data.get("jobcard_number"));
           i.putExtra("customer_name", data.get("customer_name"));
           i.putExtra("customer_mobile", data.get("customer_mobile"));
           i.putExtra("customer_address", data.get("customer_address"));
           i.putExtra("color", data.get("color"));
           i.putExtra("make", data.get("make"));
           i.putExtra("model", data.get("model"));
           i.putExtra("odo_reading", data.get("odo_reading"));
           i.putExtra("fuel_type", data.get("fuel_type"));
           i.putExtra("inventory", data.get("inventory"));
           i.putExtra("complaints", data.get("complaints"));

       }else
       {
           i = new Intent(this, MainActivity.class);
       }
        // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities
        // above it are closed and it receives the intent.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Casting the millisecond time to int keeps its low 32 bits. The same value serves as the
        // PendingIntent request code and the notification ID, so each message gets its own intent
        // and does not replace an earlier notification. FLAG_ONE_SHOT lets that pending intent
        // fire only once.
        int notificationId = (int) System.currentTimeMillis();
        PendingIntent pIntent = PendingIntent.getActivity(this, notificationId, i, PendingIntent.FLAG_ONE_SHOT);

        String imageSize=data.get("image_size");
        String pictureUrl=data.get("picture_url");
        String title = data.get("title");
        String message = data.get("body");
        // The builder and the channel created below must use the same ID, or on Android O and
        // later the notification is not shown.
        String channelId = "channel_id";

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pIntent)
                .setContentInfo(title).setColor(Color.RED)
                .setLights(Color.RED, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setSmallIcon(R.mipmap.ic_launcher);


        // On Lollipop and later, the drawable icon and the white colour override the mipmap icon
        // and red colour set above; older versions keep the mipmap icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_lancher);
            notificationBuilder.setColor(getResources().getColor(R.color.colorWhite));
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        try {
            // The picture is fetched only for a non-empty URL. An image_size of exactly "LARGE"
            // shows it expanded with the body as summary, and any other value or a missing size
            // uses it as the large icon. An IOException is printed and the notification is posted
            // without an image.
            if(pictureUrl !=null && !"".equals(pictureUrl)){

                // The download is synchronous, so notify below waits until the whole picture has
                // been read.
                InputStream inputStream = new URL(pictureUrl).openConnection().getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                if("LARGE".equals(imageSize)){
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .setSummaryText(message));
                } else
                    notificationBuilder.setLargeIcon(bitmap);

                System.out.println("image_size = " + imageSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not change its importance, lights or
            // vibration, so these settings take effect only the first time the channel is created
            // on a device.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "channel_name",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("channel description");
            channel.setShowBadge(true);
            channel.canShowBadge();
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
    }
}
