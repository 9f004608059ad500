/*
 * Shows one short toast with the callback's context; it is posted to the service handler, so it
 * runs on that handler's thread.
 */
package unnamed;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final DownloadCallback callback;

    ToastRunnable(DownloadCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    private final String message;

    @Override
    public void run() {
        Toast.makeText(callback.context, message, Toast.LENGTH_SHORT).show();
    }
}
