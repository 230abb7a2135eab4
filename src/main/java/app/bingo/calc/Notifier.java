/*
 * Posts system notifications. One kind opens the app's launch activity and carries a caller-given
 * title, message and icons. The other opens a download link built from a string resource and the
 * package name. On Android O and later, each call first registers the shared "default" channel and
 * then builds with the compat builder; older versions use the platform builder. Each kind posts
 * under its own fixed id, so a new notification of one kind replaces the earlier one of that kind.
 */
package app.bingo.calc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import hk.braderix.m6.R;
import app.bingo.core.calc.Vibration;

public class Notifier {
	private static String channelId = "default";
	private static String channelName = "default";


	/**
	 * Same as showNotificationWithIcons, using the app's default small and large icons.
	 */
	public synchronized static void showNotification(Context context, String tickerTitle, String title, String message) {
		showNotificationWithIcons(context, tickerTitle, title, message, R.drawable.q_ic_stat_icon, R.drawable.fmi);
	}

	/**
	 * Vibration follows the stored is_vibra setting. On O and later it runs directly through
	 * Vibration; below O it is set as the builder's pattern.
	 */
	public synchronized static void showNotificationWithIcons(Context context, String tickerTitle, String title, String message, int smallIconRes, int bigIconRes) {

		// In Android's vibration pattern format, this is no delay, 1000 ms of vibration, then a
		// 1000 ms pause.
		long[] pattern = {0, 1000, 1000};
		// The setting is read again on every call, so a change takes effect on the next
		// notification.
		boolean isVibra = DataStore.instance.getSystemSetting(context).is_vibra;
		AppLog.info("notification vibra " + isVibra);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		PendingIntent pi = PendingIntent.getActivity(context, 0, launchIntent, 0);

		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), bigIconRes);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Calling createNotificationChannel again with an existing id does not reset the
			// importance the user has set for that channel.
			NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,  NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.setShowBadge(true);
			manager.createNotificationChannel(notificationChannel);

			android.support.v4.app.NotificationCompat.Builder notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(context)
					.setSmallIcon(smallIconRes)
					.setLargeIcon(largeIcon)
					.setContentTitle(title)
					.setContentText(message)
					.setTicker(tickerTitle)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.setAutoCancel(true)
					.setContentIntent(pi) //点击通知到底跳哪
					.setChannelId(channelId);

			// From O on, vibration is governed by the channel, so a pattern set on the builder
			// would have no effect; that is why the device is vibrated directly here.
			if (isVibra) {
				Vibration.vibrate(context, pattern, false);
			}

			// Reusing the same id replaces any notification of this kind that is still showing.
			manager.notify(9528, notificationBuilder.build());
		} else {

			Notification.Builder notificationBuilder = new Notification.Builder(context)
					.setSmallIcon(smallIconRes)
					.setLargeIcon(largeIcon)
					.setContentTitle(title)
					.setContentText(message)
					.setTicker(tickerTitle)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.setContentIntent(pi)
					.setAutoCancel(true);

			if (isVibra) {
				notificationBuilder.setVibrate(pattern);
			}
			manager.notify(9528, notificationBuilder.build());
		}
	}
	
	/** 通知栏超链接 */
	public synchronized static void showLinkNotification(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The placeholder in the link resource is filled with the package name, giving a link
		// specific to this app.
		String link = TemplateUtils.replacePlaceholder(context.getString(R.string.download_link1), context.getPackageName());
		Uri uri = Uri.parse(link);
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
		// The intent is started from outside an activity, so it needs FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);

		String title = context.getString(R.string.notify_link_title);
		String message = context.getString(R.string.notify_link_message);
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.fmi);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,  NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.setShowBadge(true);
			manager.createNotificationChannel(notificationChannel);

			android.support.v4.app.NotificationCompat.Builder notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.q_ic_stat_icon)
					.setLargeIcon(largeIcon)
					.setContentTitle(title)
					.setContentText(message)
					.setTicker(title)
					.setAutoCancel(true)
					.setContentIntent(pi)
					.setChannelId(channelId);

			// This id is different from the one showNotificationWithIcons uses, so a link
			// notification and an app notification can be shown at the same time.
			manager.notify(8656, notificationBuilder.build());
		}else {
			Notification.Builder notificationBuilder = new Notification.Builder(context)
					.setSmallIcon(R.drawable.q_ic_stat_icon)
					.setLargeIcon(largeIcon)
					.setContentTitle(title)
					.setContentText(message)
					.setTicker(title)
					.setContentIntent(pi)
					.setAutoCancel(true);

			manager.notify(8656, notificationBuilder.build());
		}
	}
}
