/*
 * Server side of IUnionService: subclasses implement the four methods, and onTransact unpacks each
 * incoming Parcel and calls the matching one. asInterface returns the local object when the binder
 * lives in the same process and otherwise wraps the binder in IUnionServiceProxy.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.qihoo360.union.download.ApkItem;

public abstract class IUnionServiceStub extends Binder implements
        IUnionService {

    public IUnionServiceStub() {
        // Registering the descriptor lets queryLocalInterface find this object for callers in the
        // same process.
        attachInterface(this, "com.qihoo360.union.service.IUnionService");
    }

    public static IUnionService asInterface(IBinder ibinder) {
        // A null binder yields null.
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
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            default:
                return super.onTransact(code, data, reply, flags);

            // Answers the standard descriptor query with the interface name.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.qihoo360.union.service.IUnionService");
                return true;

            case 1:
                data.enforceInterface("com.qihoo360.union.service.IUnionService");
                boolean flag;
                ApkItem apkitem;
                // Reads the presence int the proxy writes before the item itself.
                if (0 != data.readInt())
                    apkitem = ApkItem.CREATOR.createFromParcel(data);
                else
                    apkitem = null;
                flag = startDownload(apkitem);
                reply.writeNoException();
                reply.writeInt(flag ? 1 : 0);
                return true;

            case 2:
                data.enforceInterface("com.qihoo360.union.service.IUnionService");
                cancelDownload(data.readInt());
                reply.writeNoException();
                return true;

            case 3:
                data.enforceInterface("com.qihoo360.union.service.IUnionService");
                setState(data.readInt());
                reply.writeNoException();
                return true;

            // Code 4 breaks out of the switch instead of returning, so the scheduleTimer call
            // after the switch runs only for this case; every other case returns inside the
            // switch.
            case 4:
                data.enforceInterface("com.qihoo360.union.service.IUnionService");
                break;
        }
        scheduleTimer();
        reply.writeNoException();
        return true;
    }
}
