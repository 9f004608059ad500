/*
 * Describes an app to download and can be written to and rebuilt from a Parcel. writeToParcel
 * writes seven fields in a fixed order, and the Parcel constructor reads them back in that same
 * order. CREATOR is supplied by ApkItemCreator.
 */
package com.qihoo360.union.download;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ApkItemCreator;
import unnamed.DownloadThread;

/**
 * 待下载的应用
 */
public class ApkItem implements Parcelable {
	public static final Parcelable.Creator<ApkItem> CREATOR = new ApkItemCreator();

	public int id;
	public String name;
	public String packageName;
	public String url;
	public String localFileName;
	public String md5;
	public long size;
	/**
	 * Not written to the Parcel, so an item rebuilt from one has this set to null.
	 */
	public DownloadThread downloadTread;

	public ApkItem() {
	}

	/**
	 * Reads must follow the exact order and types used in writeToParcel, or fields receive the
	 * wrong values.
	 */
	public ApkItem(Parcel in, ApkItemCreator creator) {
		id = in.readInt();
		name = in.readString();
		packageName = in.readString();
		url = in.readString();
		localFileName = in.readString();
		md5 = in.readString();
		size = in.readLong();
	}

	@Override
	public int describeContents() {
		// 0 means no special objects such as file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(name);
		out.writeString(packageName);
		out.writeString(url);
		out.writeString(localFileName);
		out.writeString(md5);
		out.writeLong(size);
	}
}
