/*
 * Connects each binder call to UnionService: start goes to addDownload and returns its result,
 * cancel and scheduleTimer go to the matching methods, and setState goes through the static
 * UnionService.setState.
 */
package unnamed;

import com.qihoo360.union.download.ApkItem;
import com.qihoo360.union.service.UnionService;

public class UnionServiceBinder extends IUnionServiceStub {

    final UnionService service;

    public UnionServiceBinder(UnionService unionservice) {
        super();
        service = unionservice;
    }

    @Override
    public void cancelDownload(int id) {
        service.cancelDownload(id);
    }

    @Override
    public void setState(int state) {
        UnionService.setState(service, state);
    }

    @Override
    public boolean startDownload(ApkItem apkitem) {
        return service.addDownload(apkitem);
    }

    @Override
    public void scheduleTimer() {
        service.scheduleTimer();
    }
}
