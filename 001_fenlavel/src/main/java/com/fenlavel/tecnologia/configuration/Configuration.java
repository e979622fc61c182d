/*
 * Contract for a keyed property store: it can narrow to a prefixed subset, test, add, set, clear
 * and read entries, list keys either all or by prefix, and turn an entry into Properties. The
 * typed readers for boolean, byte, double, float, int, long and short each come in three forms:
 * key only, key with a primitive default, and key with a boxed default that returns the wrapper
 * type. The boxed int form is named getInteger.
 */
package com.fenlavel.tecnologia.configuration;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public interface Configuration {

	public Configuration subset(String prefix);

	public boolean isEmpty();

	public boolean containsKey(String key);

	public void addProperty(String key, Object value);

	public void setProperty(String key, Object value);

	public void clearProperty(String key);

	public Object getProperty(String key);

	public Iterator getKeys(String prefix);

	public Iterator getKeys();

	public Properties getProperties(String key);

	public boolean getBoolean(String key);

	public boolean getBoolean(String key, boolean defaultValue);

	public Boolean getBoolean(String key, Boolean defaultValue);

	public byte getByte(String key);

	public byte getByte(String key, byte defaultValue);

	public Byte getByte(String key, Byte defaultValue);

	public double getDouble(String key);

	public double getDouble(String key, double defaultValue);

	public Double getDouble(String key, Double defaultValue);

	public float getFloat(String key);

	public float getFloat(String key, float defaultValue);

	public Float getFloat(String key, Float defaultValue);

	public int getInt(String key);

	public int getInt(String key, int defaultValue);

	public Integer getInteger(String key, Integer defaultValue);

	public long getLong(String key);

	public long getLong(String key, long defaultValue);

	public Long getLong(String key, Long defaultValue);

	public short getShort(String key);

	public short getShort(String key, short defaultValue);

	public Short getShort(String key, Short defaultValue);

	/**
	 * String readers have no boxed form, getStringArray takes no default, and getVector has an
	 * optional one.
	 */
	public String getString(String key);

	public String getString(String key, String defaultValue);

	public String[] getStringArray(String key);

	public Vector getVector(String key);

	public Vector getVector(String key, Vector defaultValue);
}
