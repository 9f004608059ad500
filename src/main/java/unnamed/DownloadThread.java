/*
 * Runs one download of an ApkObject on its own thread. It streams the HTTP body into the task's
 * local file and reports start, progress, finish, cancel or failure to an ApkObjectListener. With
 * resume on, an existing partial file is continued with a Range request; otherwise it is deleted
 * first. Each attempt opens a fresh connection. A failed attempt is retried after a 10 second
 * pause, up to five attempts in a row that write no data. cancel() can be called from another
 * thread and is checked between buffer reads.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DownloadThread extends Thread
{
	private boolean resume;
	/**
	 * Volatile, so a cancel() call from another thread is seen by the read loop in run().
	 */
	private volatile boolean cancelled;
	private ApkObjectListener listener;
	private ApkObject task;

	public DownloadThread(ApkObject apkObject, ApkObjectListener listener)
	{
		// Resuming is the default.
		this(apkObject, listener, true);
	}
	
	public DownloadThread(ApkObject apkObject, ApkObjectListener listener, boolean resume)
	{
		this.task = apkObject;
		this.listener = listener;
		this.resume = resume;
		this.cancelled = false;
	}
	
	public void cancel()
	{
		this.cancelled = true;
	}
	
	public void run()
	{
		if(this.task != null)
		{
			String error = null;
			int tries = 0;
			boolean succeed = false;
			
			InputStream is = null;
			RandomAccessFile raf = null;
			
			File localFile = null;
			
			long fileSize = task != null ? task.getFileSize() : 0;
			
			if (listener != null)
			{
				listener.onStart(task);
			}
			
			do
			{
				try
				{
					localFile = task.getFile();
					if (localFile == null)
					{
						error = "本地存储文件名为空";
						// break leaves the retry loop without another attempt (the finally block
						// still runs), and this message reaches onFailed.
						break;
					}
					File localDir = localFile.getParentFile();
					if (!localDir.exists())
					{
						// Missing parent directories are created so RandomAccessFile can open the
						// file.
						localDir.mkdirs();
					}
					
					HttpURLConnection httpUrlConnection = (HttpURLConnection)new URL(ApkFileHelper.formatUrl(this.task.getDownloadUrl())).openConnection();
					
					//是否需要重头下载
					long startIndex = 0;
					if (!resume)
					{
						//如果文件存在，删除
						if (localFile.exists())
						{
							localFile.delete();
						}
					}
					else
					{
						if (localFile.exists())
						{
							startIndex = localFile.length();
						}
					}
					
					if (startIndex > 0)
					{
						httpUrlConnection.setRequestProperty("User-Agent", "NetFox");
						// Sent only when resuming. For example, 4,000 bytes on disk and a task
						// size of 10,000 request "bytes=4000-10000".
						httpUrlConnection.setRequestProperty("RANGE", "bytes=" + startIndex + "-" + task.getFileSize());
					}
					httpUrlConnection.setRequestProperty("Keep-Alive", "300");
					httpUrlConnection.setRequestProperty("Connection", "keep-alive");
					
					httpUrlConnection.setConnectTimeout(60000);
					httpUrlConnection.setReadTimeout(60000);

					httpUrlConnection.connect();
					// A 200 reply instead of 206 means the whole body is coming, so writing
					// restarts at offset 0 over the old data.
					if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
					{
						//服务器不支持断点，整个文件重新写
						startIndex = 0;
					}

					is = httpUrlConnection.getInputStream();
					
					//开始拷贝文件
					raf = new RandomAccessFile(localFile, "rw");
					raf.seek(startIndex);
					byte[] buffer = new byte[1024];
					int bufferLen = 0;
					if (httpUrlConnection.getContentLength() > 0)
					{
						// This becomes the total size. For example, offset 4,000 plus a content
						// length of 6,000 gives 10,000. When the length is unknown, the task's own
						// size is kept.
						fileSize = startIndex + httpUrlConnection.getContentLength();
					}
					// read returns -1 at end of stream, and cancellation is checked before each
					// read and before each write.
					while(!cancelled && (bufferLen = is.read(buffer)) > 0)
					{
						if(!cancelled)
						{
							raf.write(buffer, 0, bufferLen);
							startIndex += bufferLen;
							if (task != null)
							{
								task.setLocalFileSize(startIndex);
							}
							// If fileSize is 0, this long division throws ArithmeticException,
							// which the generic catch counts as a failed attempt.
							int progress = (int) (startIndex * 100 / fileSize);
							if (progress > 100)
							{
								progress = 100;
							}
							// A report is sent only when the whole percentage rises. For example,
							// with fileSize 200,000, going from 1,024 to 2,048 bytes moves 0% to
							// 1% and reports; 3,072 is still 1% and does not.
							if (progress > (int) ((startIndex - bufferLen) * 100 / fileSize))
							{
								if (this.listener != null)
								{
									this.listener.onProgress(task, progress);
								}
							}
						}
						// Resetting after each written buffer gives an attempt that made progress
						// a fresh set of five retries.
						tries = 0;
					}
					// This is also reached when cancelled mid-stream, so the branches below test
					// the cancelled flag separately.
					succeed = true;
					break;
				}
				catch (SocketException e)
				{
					Log.d("DownloadThread", "Failed to download [" + task.getDownloadUrl() + "]", e);
					error = "下载失败，请检查网络设置后重新尝试";
				}
				catch (SocketTimeoutException e)
				{
					Log.d("DownloadThread", "Failed to download [" + task.getDownloadUrl() + "]", e);
					error = "下载失败，请检查网络设置后重新尝试";
				}
				catch (FileNotFoundException e)
				{
					Log.d("DownloadThread", "Failed to download [" + task.getDownloadUrl() + "]", e);
					error = "下载失败，请检查网络设置后重新尝试";
				}
				catch (Exception e)
				{
					Log.d("DownloadThread", "Failed to download [" + task.getDownloadUrl() + "]", e);
					error = "下载失败，请检查网络设置后重新尝试";
				}
				finally
				{
					try
					{
						if (is != null)
						{
							is.close();
						}
						if (raf != null)
						{
							raf.close();
						}
					}
					catch (Exception e)
					{
						//ignore
					}
				}
				// For example, the fifth consecutive failed attempt breaks here without the 10
				// second sleep.
				if (++tries >= 5)
				{
					break;
				}
				if (!succeed)
				{
					try
					{
						Thread.sleep(10000);
					}
					catch (Exception e)
					{
					}
				}
			}
			while(!succeed);
			
			try
			{
				// Completion requires a successful loop and no cancel. The task is then detached
				// from this thread and its flag set to 3.
				if(succeed && !this.cancelled && localFile != null && this.task != null)
				{
					this.task.setThread(null);
					this.task.setFlag(3);
					if (this.listener != null)
					{
						this.listener.onFinish(task);
					}
				}
				else if(succeed && this.cancelled)
				{

					//不续点，删除文件
					if (!resume && localFile != null)
					{
						// This branch leaves the task's thread and flag unchanged, and deletes the
						// partial file only when not resuming.
						localFile.delete();
					}

					if (listener != null)
					{
						//无论是否完成，都需要回传用户取消进度
						this.listener.onCancel(task);
					}
				}
				else
				{
					// task is non-null here because run() only enters this block when it is set.
					this.task.setThread(null);
					this.task.setFlag(4);
					
					if (!resume && localFile != null)
					{
						localFile.delete();
					}
					
					if (listener != null)
					{
						if (TextUtils.isEmpty(error))
						{
							// Used when the failure recorded no message of its own.
							error = "下载失败，请稍后重试";
						}
						
						this.listener.onFailed(task, error);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
