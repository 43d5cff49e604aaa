/*
 * Turns a broadcast that carries an "alarm_message" extra into a status-bar notification, which
 * reopens UnityPlayerNativeActivity when tapped. SendNotification in that activity schedules these
 * alarms and CancelNotification removes them. Each delivery builds a fresh notification and posts
 * it under id 1. Below API 16 the text is attached through reflection, and from API 16 up it is
 * set through Notification.Builder.
 */
package com.selbevel.jumgleruns;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.hfzsy.slddmx.huawei.R;
import com.valvara.comm.utils.AppLog;

import java.lang.reflect.Method;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Assigned again on every onReceive and used only for the final notify call.
	 */
	NotificationManager nm;
	
	 @SuppressLint("NewApi")
	@Override
	    public void onReceive(Context context, Intent intent) {
		 
			AppLog.v("onReceive");
			
				try {
				    // getExtras() is null when the intent carries no extras, and the outer catch
				    // then ends onReceive without posting anything.
				    String msg = intent.getExtras().getString("alarm_message");

					 nm=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					 
				     Intent notificationIntent = new Intent(context, UnityPlayerNativeActivity.class);
				     notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					// Request code 0 and no flags, so every notification from this receiver opens
					// the activity through one shared PendingIntent.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
					Notification notify1 = new Notification(R.drawable.ic_launcher,context.getResources().getText(R.string.app_name), System.currentTimeMillis());
				    
				    notify1.flags |= Notification.FLAG_AUTO_CANCEL;
				    
				    AppLog.v(msg);
				    
				    // Below API 16 setLatestEventInfo is called via reflection
				    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				      {
				    	@SuppressWarnings({ "rawtypes", "unchecked" })
						Class notifyClass = notify1.getClass();
				    	 try {
				    		// Looked up by name and exact parameter types. If the lookup or the
				    		// call throws, the error is only printed, and the notification is
				    		// still posted, just without its text.
				    		Method setLatestEventInfo = notifyClass.getDeclaredMethod("setLatestEventInfo", Context.class, CharSequence.class,
							          CharSequence.class, PendingIntent.class);
				    		setLatestEventInfo.invoke(notify1, context, context.getResources().getText(R.string.app_name),msg, pendingIntent);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
				      }
				    else // API 16 and up
				      {
				    	 // The notification built above is thrown away here and replaced by the
				    	 // builder's result, whose small icon is R.drawable.icon rather than
				    	 // ic_launcher.
				    	 Notification.Builder builder = new Notification.Builder(context);
						 notify1 = builder.setAutoCancel(true)   //Dismisses automatically when clicking the notification
						        .setContentTitle(context.getResources().getText(R.string.app_name))                //Sets the title
						        .setContentText(msg)  //The text inside the notification when dropped down
						        .setContentIntent(pendingIntent)//The intent to send when the entry is clicked
						        .setSmallIcon(R.drawable.icon)  //Sets the small icon
						                .setWhen(System.currentTimeMillis())
						        .build();
				      }

				    // The id is fixed at 1, so a new alarm replaces any notification from this
				    // receiver that is still showing.
				    nm.notify(1, notify1);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
		     
	    }

}
