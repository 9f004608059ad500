/*
 * Gives app code static entry points to a download service that is bound in the background.
 * Creating the single instance stores the context and starts a BindServiceThread, and the service
 * proxy arrives later through setService. Each call that needs the proxy first synchronizes on
 * lock and, off the main thread, waits while the proxy is still null; it then forwards the call
 * and swallows any exception. onDestroy either keeps the binding for running downloads or resets
 * the service state, unbinds and drops the instance.
 */
package com.qihoo360.union.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.qihoo360.union.download.ApkItem;
import com.qihoo360.union.ui.UnionAppListActivity;
import com.qihoo360.union.utils.SysUtil;

import unnamed.AppDao;
import unnamed.BindServiceThread;
import unnamed.IUnionService;
import unnamed.ManagerServiceConnection;
import unnamed.StatLogger;

public class UnionManager {

	/**
	 * Static and shared by every static method, so the context from the most recent constructor
	 * call is the one used.
	 */
	private static Context context;
	private static UnionManager instance = null;
	private static IUnionService service = null;
	/**
	 * Shared monitor: callers wait on this object while the service proxy is still null.
	 */
	private static Integer lock = 0;

	/**
	 * 当点击通知里的取消下载时，会通过BroadcastReceiver对象来发送通知该取消方法，
	 * 然后就是这个常量来控制
	 */
	public static final String ACTION_DOWNLOAD_CANCEL = "com.qihoo360.union.action.DOWNLOAD_CANCEL";
	public static final String EXTRA_KEY_DOWNLOAD_ID = "ID";

	/**
	 * 返回连接对象
	 * 
	 * @param manager
	 * @return
	 */
	public static ServiceConnection getConnection(final UnionManager manager) {
		return manager.connection;
	}

	/**
	 * Receives this manager so the connection callbacks can reach it; getConnection exposes it to
	 * the binding code.
	 */
	private final ServiceConnection connection = new ManagerServiceConnection(
			this);

	/**
	 * 返回上下文对象
	 * 
	 * @return
	 */
	public static Context getContext() {
		return context;
	}

	public static void setService(IUnionService srv) {
		service = srv;
	}

	public static Integer getLock() {
		return lock;
	}

	/**
	 * @param ctx
	 */
	private UnionManager(Context ctx) {
		context = ctx;
		// Binding runs on its own thread, so service stays null until the connection delivers it,
		// which is why every call below may wait.
		new BindServiceThread(this).start();
	}

	/**
	 * 单例模式
	 * 
	 * @param ctx
	 * @return
	 */
	public static UnionManager getInstance(Context ctx) {
		// Later calls ignore ctx and return the existing instance until onDestroy sets it back to
		// null.
		if (instance == null) {
			instance = new UnionManager(ctx);
		}
		return instance;
	}

	/**
	 * 打开应用列表的页面
	 */
	public static void startAppList() {
		StatLogger.log(context, "UnionManager", SysUtil.getStatInfo(context));
		/**
		 * 初始化new一个UnionManager对象。
		 */
		if (instance == null) {
			instance = new UnionManager(context);
		}
		try {
			synchronized (lock) {
				// 服务尚未连接时等待；主线程不等，连接回调要在主线程上到达
				if (service == null && Looper.myLooper() != Looper.getMainLooper()) {
					// Waits only once and not in a loop; the activity is opened even if service is
					// still null afterwards.
					lock.wait();
				}
			}
		} catch (InterruptedException e) {
		}

		Intent intent = new Intent(context, UnionAppListActivity.class);
		// Required because the stored context need not be an Activity, and starting an activity
		// from a non-Activity context needs a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean downloadPluginApk(ApkItem item) {
		boolean returnVal = false;
		try {
			synchronized (lock) {
				if (service == null && Looper.myLooper() != Looper.getMainLooper()) {
					lock.wait();
				}
			}
			// If service is still null here, the NullPointerException is caught and false is
			// returned.
			returnVal = service.startDownload(item);
		} catch (Exception e) {
		}
		return returnVal;
	}

	public static void cancelDownloadPluginApk(int id) {
		try {
			synchronized (lock) {
				if (service == null && Looper.myLooper() != Looper.getMainLooper()) {
					lock.wait();
				}
			}
			service.cancelDownload(id);
		} catch (Exception e) {
		}
	}

	/**
	 * 将当前activity的状态通知给服务
	 * 
	 * @param result
	 */
	public void changeActivityStatus(int result) {
		if (this.connection == null) {
			return;
		}
		try {
			synchronized (lock) {
				if (service == null && Looper.myLooper() != Looper.getMainLooper()) {
					lock.wait();
				}
			}
			service.setState(result);
		} catch (Exception e) {
		}
	}

	/**
	 * 判断下载完后是否解除绑定服务
	 */
	public void onDestroy() {
		if (this.connection == null) {
			return;
		}

		// 没有下载任务时解除绑定
		if (!AppDao.hasDownloading(context)) {
			try {
				synchronized (lock) {
					if (service == null && Looper.myLooper() != Looper.getMainLooper()) {
						lock.wait();
					}
				}
				service.setState(0);
			} catch (Exception e) {
			}
			//解除绑定
			context.getApplicationContext().unbindService(connection);
			// Clearing the instance makes the next getInstance build a new manager and bind again.
			instance = null;
		} else {
			try {
				synchronized (lock) {
					if (service == null && Looper.myLooper() != Looper.getMainLooper()) {
						lock.wait();
					}
				}

				service.setState(2);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 通知服务启动定时器
	 */
	public void startTimer() {
		if (this.connection == null) {
			return;
		}
		try {
			synchronized (lock) {
				if (service == null && Looper.myLooper() != Looper.getMainLooper()) {
					lock.wait();
				}
			}

			service.scheduleTimer();
		} catch (Exception e) {
		}
	}
}
