package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.qihoo360.union.download.ApkItem;

public abstract class IUnionServiceStub extends Binder implements
        IUnionService {

    public IUnionServiceStub() {
        attachInterface(this, "com.qihoo360.union.service.IUnionService");
    }

    public static IUnionService asInterface(IBinder ibinder) {
        if (ibinder == null)
            return null;
        android.os.IInterface iinterface = ibinder
                .queryLocalInterface("com.qihoo360.union.service.IUnionService");
        if (iinterface != null && (iinterface instanceof IUnionService))
            return (IUnionService) iinterface;
        else
            return new IUnionServiceProxy(ibinder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
            throws RemoteException {
        switch (i) {
            default:
                return super.onTransact(i, parcel, parcel1, j);

            case 1598968902:
                parcel1.writeString("com.qihoo360.union.service.IUnionService");
                return true;

            case 1:
                parcel.enforceInterface("com.qihoo360.union.service.IUnionService");
                boolean flag;
                ApkItem apkitem;
                if (0 != parcel.readInt())
                    apkitem = ApkItem.CREATOR.createFromParcel(parcel);
                else
                    apkitem = null;
                flag = a(apkitem);
                parcel1.writeNoException();
                if (flag)
                    j = 1;
                else
                    j = 0;
                parcel1.writeInt(j);
                return true;

            case 2:
                parcel.enforceInterface("com.qihoo360.union.service.IUnionService");
                a(parcel.readInt());
                parcel1.writeNoException();
                return true;

            case 3:
                parcel.enforceInterface("com.qihoo360.union.service.IUnionService");
                b(parcel.readInt());
                parcel1.writeNoException();
                return true;

            case 4:
                parcel.enforceInterface("com.qihoo360.union.service.IUnionService");
                break;
        }
        a();
        parcel1.writeNoException();
        return true;
    }
}
