/*
 * Parcelable record of one map point, holding a location, picture path, text, time string, id and
 * type code, and carried in intents to the map screen. writeToParcel and CREATOR must write and
 * read the fields in the same order. Any new field therefore has to be added at the same position
 * in both.
 */
package com.lanmenix.bdmap;

import android.os.Parcel;
import android.os.Parcelable;

public class RMMarker implements Parcelable{
	private  RMLocation mLoc;
	private  String   mBitmapPath;
	private  String   mText;
	private  String   mTime;
	private  String   mId;
	private  int      mType;
	/**
	 * RMMapView handles TYPE_OTHER and any unknown code the same way, showing the text icon.
	 */
	public static final int TYPE_PHOTO = 1;
	public static final int TYPE_AUDIO = 2;
	public static final int TYPE_VIDEO = 3;
	public static final int TYPE_OTHER = 4;
	
	public RMLocation getmLoc() {
		return mLoc;
	}
	public void setmLoc(RMLocation mLoc) {
		this.mLoc = mLoc;
	}
	public String getmBitmapPath() {
		return mBitmapPath;
	}
	public void setmBitmapPath(String path) {
		this.mBitmapPath = path;
	}
	public String getmText() {
		return mText;
	}
	
	public void setmText(String mText) {
		this.mText = mText;
	}
	public String getmTime() {
		return mTime;
	}
	public void setmTime(String mTime) {
		this.mTime = mTime;
	}
	public int getType() {
		return mType;
	}
	public void setType(int type) {
		this.mType = type;
	}
	public String getId() {
		return mId;
	}
	public void setId(String id) {
		this.mId = id;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mLoc, flags);
		dest.writeString(mBitmapPath);
		dest.writeString(mText);
		dest.writeString(mTime);
		// mType is written before mId, and createFromParcel reads them in exactly this order.
		dest.writeInt(mType);
		dest.writeString(mId);
	}
	
	public static final Parcelable.Creator<RMMarker> CREATOR = new Parcelable.Creator<RMMarker>() {    
		@Override
		public RMMarker createFromParcel(Parcel in) {
			RMMarker obj = new RMMarker();
			// Passes RMLocation's class loader so the nested RMLocation can be found when reading.
			obj.mLoc = in.readParcelable(RMLocation.class.getClassLoader());
			obj.mBitmapPath = in.readString();
			obj.mText = in.readString();
			obj.mTime = in.readString();
			obj.mType = in.readInt();
			obj.mId = in.readString();
			return obj;
		}
		@Override
		public RMMarker[] newArray(int size) {
			return new RMMarker[size];
		}
	};
}
