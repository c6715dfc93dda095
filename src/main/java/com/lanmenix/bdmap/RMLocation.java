/*
 * Holds one position as latitude, longitude, address and city, filled from a Baidu BDLocation or
 * by setters. It travels between components as a Parcelable.
 */
package com.lanmenix.bdmap;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.location.BDLocation;

/**
 * 一个位置: 纬度, 经度, 地址与城市; 可放进 Intent 传给地图页面。
 */
public class RMLocation implements Parcelable {
	private double latitude;
	private double longitude;
	private String address;
	private String city;

	public RMLocation() {
	}

	/**
	 * Copies the four values once; later changes to the BDLocation are not seen.
	 */
	public RMLocation(BDLocation location) {
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
		this.address = location.getAddrStr();
		this.city = location.getCity();
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public int describeContents() {
		// 0 declares no file descriptors in the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order must match createFromParcel.
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(address);
		dest.writeString(city);
	}

	/**
	 * Required by Parcelable for reading the object back, for example from an Intent extra.
	 */
	public static final Parcelable.Creator<RMLocation> CREATOR = new Parcelable.Creator<RMLocation>() {
		@Override
		public RMLocation createFromParcel(Parcel in) {
			RMLocation obj = new RMLocation();
			// Read in the order writeToParcel writes them: doubles first, then the two strings,
			// which may be null.
			obj.latitude = in.readDouble();
			obj.longitude = in.readDouble();
			obj.address = in.readString();
			obj.city = in.readString();
			return obj;
		}

		@Override
		public RMLocation[] newArray(int size) {
			return new RMLocation[size];
		}
	};

	@Override
	public String toString() {
		// City is left out of the text.
		return "RMLocation [" + latitude + "," + longitude + " " + address + "]";
	}
}
