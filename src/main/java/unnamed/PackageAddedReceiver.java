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
        if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
            String pkgName = intent.getData().getSchemeSpecificPart();
            UnionService.a(service).a(pkgName);
            UnionService.b(service).add(
                    (new StringBuilder(String.valueOf(pkgName))).append("&")
                            .append("install").toString());
            LogDao.updatePackageCounter(UnionService.c(service), pkgName, 1,
                    "install");
            ReportUrls
                    .reportOpen(UnionService.c(service), service, pkgName);
            if (UnionService.d(service) == 2
                    && UnionService.e(service) != null) {
                int i = UnionService.e(service).size();
                for (int j = 0; j < i; j++) {
                    if (pkgName.equals(UnionService.e(service).get(j))) {
                        if (i == 1) {
                            (UnionManager.getInstance(UnionService
                                    .c(service))).onDestroy();
                            break;
                        }
                        UnionService.e(service).remove(j);
                        break;
                    }
                }

            }
        }
    }
}
