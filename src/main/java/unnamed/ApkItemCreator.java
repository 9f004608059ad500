/*
 * Rebuilds ApkItem objects from a Parcel for Android parceling; the untyped Creator methods
 * forward to typed helpers that build one item or an array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo360.union.download.ApkItem;

public class ApkItemCreator implements Parcelable.Creator{
    public Object createFromParcel(Parcel in) {
        return createApkItem( in );
    }
    public Object[] newArray(int size) {
        return newApkItemArray( size );
    }
    public ApkItem createApkItem(Parcel in) {
        return new ApkItem( in  , null);
    }
    public ApkItem[] newApkItemArray(int size) {
        return new ApkItem[size];
    }
}
