/*
 * Writes the tag and message to the Android log at info level.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class StatLogger {

    public static void log(Context context, String tag, String info) {
        Log.i(tag, info);
    }
}
