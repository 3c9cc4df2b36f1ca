/*
 * Posts a chat-message notification that opens Chat for the sender when tapped. addNotification
 * builds it with the default notification sound, a circle-cropped launcher icon and the sender's
 * name and text. It records the sender as the current receiver in Smack preferences and posts
 * under id 0, so each new message replaces the previous notification. On Lollipop and later it
 * hides the platform "right_icon" view in whichever content views the built notification has.
 */
package com.telvelor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.telvelor.Helper.CircleTransform;
import com.telvelor.Helper.SharedPreferenceHelper.ManageSmackSharedPreferences;
import com.telvelor.chatui.Chat;

public class Notifications {
    Context context;

    public Notifications(Context context) {
        this.context = context;
    }

    /**
     * receivingText is the body, friendname the title, and from the sender, who is both stored and
     * passed to Chat as the "receiver" extra.
     */
    public void addNotification(String receivingText, String friendname, String from) {

            CircleTransform circleTransform = new CircleTransform();
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher_notification)

                            .setColor(Color.BLUE)
                            .setLargeIcon(circleTransform.transform(BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_launcher_notification)))
                            .setContentTitle(friendname)
                            .setSound(sound)
                            .setContentText(receivingText);

            // Stored before the notification is posted, so the preference holds the latest sender
            // whether or not the user taps it.
            ManageSmackSharedPreferences.setReceiver(context, from);


            Intent notificationIntent = new Intent(context, Chat.class).putExtra("receiver",from);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so the tap always opens the most recent sender.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notif = mBuilder.build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The "right_icon" id is looked up by name in the android package. A result of 0
                // means it was not found, and the views are left unchanged.
                int rightIconId = context.getResources().getIdentifier( "right_icon", "id", android.R.class.getPackage().getName() );
                if(rightIconId != 0){
                    if (notif.contentView!= null)
                        notif.contentView.setViewVisibility(rightIconId, View.INVISIBLE);

                    if (notif.headsUpContentView!= null)
                        notif.headsUpContentView.setViewVisibility(rightIconId, View.INVISIBLE);

                    if (notif.bigContentView != null)
                        notif.bigContentView.setViewVisibility(rightIconId, View.INVISIBLE);
             }
            }
            // The fixed id 0 keeps at most one of these notifications on screen at a time.
            mNotificationManager.notify(0, notif);
        }
        


}
