/*
 * Holds a location fix (latitude, longitude, accuracy, city code) and persists it to a file with
 * Java serialization. getinstance hands out a lazily created shared instance. readAdLocation and
 * saveAdLocation convert between an instance and a file, and a read returns a separate object, not
 * the shared one.
 */
package com.zalnera.videoplayer.statistics;

import com.zalnera.videoplayer.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AdLocation  implements Serializable{


	/**
	 * Static, so it is not part of the serialized form.
	 */
	private static AdLocation instance = null;

	private AdLocation(){

	}

	/**
	 * Creates the instance on the first call; later calls return the same object.
	 */
	public static AdLocation getinstance(){
		if(instance == null )
			instance = new AdLocation();
		return instance;	
	}
	
	/**
	 * Returns null on any failure, such as a missing file or a class mismatch; the cause is only
	 * logged.
	 */
	public static AdLocation readAdLocation(File file){
		AdLocation adl;
		try {
			FileInputStream fis = new FileInputStream(file);
			ObjectInputStream ois = new ObjectInputStream(fis);
			adl = (AdLocation)ois.readObject();
			ois.close();
			fis.close();
		} catch (Exception ex) {
			LogUtils.debug(ex.toString());
			return null;
		}
		return adl;
	}
	
	/**
	 * Overwrites the file; a failure is logged and is not reported to the caller.
	 */
	public static void saveAdLocation(AdLocation adl,File file){
		try {
			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(adl);		
			oos.flush();
			oos.close();
			fos.flush();
			fos.close();
		} catch (Exception ex) {
			LogUtils.debug(ex.toString());
		}
	}

	private double accuracy;

	public double getAccuracy() {
		return accuracy;
	}

	public String getCityCode() {
		return cityCode;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;	
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	private String cityCode;
	private double latitude;
	private double longitude;

}
