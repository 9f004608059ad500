/*
 * On each package install it notifies the downloader, records a pending install entry, updates the
 * counters and reports the open for that package. In service state 2, a package found in the
 * result list is removed from it, unless it is the only entry, in which case the manager is
 * destroyed instead.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.union.sdk.UnionManager;
import com.qihoo360.union.service.UnionService;

public class PackageAddedReceiver extends BroadcastReceiver {

    final UnionService service;

    public PackageAddedReceiver(UnionService unionservice) {
        super();
        service = unionservice;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // The data URI has the form package:name, so the scheme-specific part is the package
            // name.
            String pkgName = intent.getData().getSchemeSpecificPart();
            UnionService.getDownloader(service).notifyInstallPending(pkgName);
            UnionService.getPendingList(service).add(
                    pkgName + "&" + "install");
            LogDao.updatePackageCounter(UnionService.getContext(service), pkgName, 1,
                    "install");
            ReportUrls
                    .reportOpen(UnionService.getContext(service), service, pkgName);
            if (UnionService.getState(service) == 2
                    && UnionService.getResultList(service) != null) {
                int size = UnionService.getResultList(service).size();
                for (int j = 0; j < size; j++) {
                    if (pkgName.equals(UnionService.getResultList(service).get(j))) {
                        // With list [a], installing a calls onDestroy; with [a, b], it removes a;
                        // break stops after the first match.
                        if (size == 1) {
                            (UnionManager.getInstance(UnionService
                                    .getContext(service))).onDestroy();
                            break;
                        }
                        UnionService.getResultList(service).remove(j);
                        break;
                    }
                }

            }
        }
    }
}
