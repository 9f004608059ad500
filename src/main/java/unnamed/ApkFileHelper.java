/*
 * Static Android helpers: launching the package installer for an APK file path, listing installed
 * package names, fetching a system service, and escaping spaces in URLs.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkFileHelper {

    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK is needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static List<String> getInstalledPackages(Context context) {
        List<String> packages = new ArrayList<String>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }

    public static Object getSystemService(Context context, String name) {
        return context.getSystemService(name);
    }

    public static String formatUrl(String url) {
        // Only spaces are escaped, e.g. "a b.apk" becomes "a%20b.apk". Other reserved characters
        // pass through unchanged.
        return url.replaceAll(" ", "%20");
    }
}
