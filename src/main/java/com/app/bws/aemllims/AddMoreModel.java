/*
 * Holds the six text fields of one sample entry as plain strings, each with a getter and setter
 * that store or return the value unchanged, with no checks or conversion, so null passes through
 * as is.
 */
package com.app.bws.aemllims;

public class AddMoreModel
{
	/**
	 * Package-private, so classes in this package can also read or write the fields directly
	 * without the setters; each starts as null until set.
	 */
	String sampleIdentification,date,area,sampleType,volume,methode;

	public String getSampleIdentification()
	{
		return sampleIdentification;
	}

	public void setSampleIdentification(String sampleIdentification)
	{
		this.sampleIdentification = sampleIdentification;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getSampleType()
	{
		return sampleType;
	}

	public void setSampleType(String sampleType)
	{
		this.sampleType = sampleType;
	}

	public String getVolume()
	{
		return volume;
	}

	public void setVolume(String volume)
	{
		this.volume = volume;
	}

	public String getArea()
	{
		return area;
	}

	public void setArea(String area)
	{
		this.area = area;
	}

	public String getMethode()
	{
		return methode;
	}

	public void setMethode(String methode)
	{
		this.methode = methode;
	}
}
