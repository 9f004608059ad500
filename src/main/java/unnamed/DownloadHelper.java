/*
 * Helpers for downloads: they pick a directory on external storage when enough free space remains,
 * and they show, update and cancel a progress notification. The notification's layout and view ids
 * are looked up by name in the host package at runtime. createNotification posts the notification
 * and returns it. The caller passes that same object and id to updateNotificationProgress, which
 * swaps in new content views and reposts it. The caller later passes the id to cancelNotification
 * to remove it.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.qihoo360.union.ui.UnionAppListActivity;

import java.io.File;

public class DownloadHelper
{
	
	/**
	 * Non-quiet variant, so the user sees a toast when no path can be chosen.
	 */
	public static String getSavePath(Context context, long fileSize)
	{
		return getSavePathQuiet(context, fileSize, false);
	}
	
	public static String getSavePathQuiet(final Context context, long fileSize, boolean quiet)
	{
		// Stays null when storage is absent, too small, or an exception occurs, so callers must
		// handle a null result.
		String path = null;
		try
		{
			if(isSdCardMounted())
			{
				File localFile = Environment.getExternalStorageDirectory();
				if (hasEnoughSpace(localFile.getPath(), fileSize))
				{
					// Only the path string is built here; the directories are not created.
					path = localFile.getPath() + "/" + "360union" + "/" + "360UnionDownload";
				}
				else
				{
					if (!quiet)
					{
						Toast.makeText(context, "SD卡没有足够的空间，不能成功下载", Toast.LENGTH_SHORT).show();
					}
				}
			}
			else
			{
				if (!quiet)
				{
					Toast.makeText(context, "未发现SD卡，不能成功下载", Toast.LENGTH_SHORT).show();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return path;
	}
	
	@SuppressWarnings("deprecation")
	public static Notification createNotification(final Context context, int notifyId, String soft_name, PendingIntent contentIntent)
	{
		Notification notification = new Notification(android.R.drawable.stat_sys_download, soft_name, 1L);
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		String pkgName = context.getPackageName();
		// getIdentifier returns 0 when no resource of that name and type exists in the package.
		int layoutId = context.getResources().getIdentifier("qihoo_download_notification", "layout", context.getPackageName());
		RemoteViews remoteViews = new RemoteViews(pkgName, layoutId);

		int pbId = context.getResources().getIdentifier("qihoo_pb_download_progress_bar", "id", context.getPackageName());
		// The bar has a maximum of 100, so later progress values are percentages.
		remoteViews.setProgressBar(pbId, 100, 0, false);
		int progressTxtId = context.getResources().getIdentifier("qihoo_tv_download_progress_text", "id", context.getPackageName());
		remoteViews.setTextViewText(progressTxtId, 0 + "%");
		int softnameTxtId = context.getResources().getIdentifier("qihoo_tv_download_title", "id", context.getPackageName());
		remoteViews.setTextViewText(softnameTxtId, soft_name);
		int tipMsgTxtId = context.getResources().getIdentifier("qihoo_tv_download_description", "id", context.getPackageName());
		// The description text starts empty.
		remoteViews.setTextViewText(tipMsgTxtId, "");
		int iconiId = context.getResources().getIdentifier("qihoo_iv_download_appIcon", "id", context.getPackageName());
		remoteViews.setImageViewResource(iconiId, android.R.drawable.stat_sys_download);
		notification.contentView = remoteViews;

		// start pending intent
		if (contentIntent == null)
		{
			Intent i = new Intent();
			i.setClass(context, UnionAppListActivity.class);
			// With no caller-supplied intent, tapping opens UnionAppListActivity, using request
			// code 0 and no PendingIntent flags.
			notification.contentIntent = PendingIntent.getActivity(context, 0, i, 0);
		} else
		{
			notification.contentIntent = contentIntent;
		}
		
		NotificationManager manager = (NotificationManager) ApkFileHelper.getSystemService(context, Context.NOTIFICATION_SERVICE);
		try
		{
			// Posting failures are swallowed, so the notification is still returned to the caller.
			manager.notify(notifyId, notification);
		}
		catch (Exception e)
		{
		}
		
		return notification;
	}

	public static void updateNotificationProgress(Context context, int notifyId, Notification notification, int progress)
	{
		int layoutId = context.getResources().getIdentifier("qihoo_download_notification", "layout", context.getPackageName());
		String pkgName = context.getPackageName();
		// A new RemoteViews with only the bar and the percent text set replaces the previous
		// content view on each call. progress should stay in 0..100 to fit the bar's maximum.
		RemoteViews remoteViews = new RemoteViews(pkgName, layoutId);
		int pbId = context.getResources().getIdentifier("qihoo_pb_download_progress_bar", "id", context.getPackageName());
		remoteViews.setProgressBar(pbId, 100, progress, false);
		int progressTxtId = context.getResources().getIdentifier("qihoo_tv_download_progress_text", "id", context.getPackageName());
		remoteViews.setTextViewText(progressTxtId, progress + "%");
		
		notification.contentView = remoteViews;

		NotificationManager manager = (NotificationManager) ApkFileHelper.getSystemService(context, Context.NOTIFICATION_SERVICE);
		try
		{
			manager.notify(notifyId, notification);
		}
		catch (Exception e)
		{
		}
	}
	
	public static void cancelNotification(Context context, int notifyId)
	{

		NotificationManager manager = (NotificationManager) ApkFileHelper.getSystemService(context, Context.NOTIFICATION_SERVICE);
		// Unlike the other two notification methods, this call is not wrapped in a try block.
		manager.cancel(notifyId);
	}
	
	public static boolean isSdCardMounted()
	{
		// Only the fully mounted state counts; a read-only mount returns false.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		}
		return false;
	}
	
	public static boolean hasEnoughSpace(String path, long spaceSize)
	{
		boolean result = false;
		
		try
		{
			StatFs stat = new StatFs(path);
			
			// The available-block count is cast to long before multiplying, so the product is
			// computed in long. For example, 4096 bytes times 1,000,000 blocks gives
			// 4,096,000,000, which is past the int range.
			final long usableSpace = stat.getBlockSize() * ((long) stat.getAvailableBlocks());
			
			// The comparison is strict, so a file exactly as large as the free space is rejected.
			if (spaceSize < usableSpace)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
			// Any failure, such as StatFs rejecting the path, leaves the result false.
			e.printStackTrace();
		}
		
		return result;
	}
	
}
