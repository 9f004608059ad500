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
    public void a(int i) {
        service.cancelDownload(i);
    }

    @Override
    public void b(int i) {
        UnionService.setState(service, i);
    }

    @Override
    public boolean a(ApkItem apkitem) {
        return service.addDownload(apkitem);
    }

    @Override
    public void a() {
        service.scheduleTimer();
    }
}
