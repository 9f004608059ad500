/*
 * Holds a fixed log tag and priority, so callers can test Log.isLoggable before building a message
 * and then print it.
 */
package unnamed;

import android.util.Log;

/**
 * Wraps logging for HttpClientWrapper.
 */
class LogWrapper
{
    private String tag;
    private int level;

    LogWrapper(String tag, int level)
    {
        this.tag = tag;
        this.level = level;
    }

    final boolean isEnabled()
    {
        return Log.isLoggable(tag, level);
    }

    final void println(String msg)
    {
        Log.println(level, tag, msg);
    }
}
