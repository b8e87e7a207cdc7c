/*
 * A Hashtable that also records its keys in a list in the order they were first put, so getKeys
 * lets callers walk entries in insertion order. Overwriting a key keeps its original position.
 */
package com.zalnera.download.extend;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 有序的HashTable
 */
public class SortedHashTable<K, V> extends Hashtable<K, V> {

	private ArrayList<K> keys = new ArrayList<K>();
	
	public ArrayList<K> getKeys()
	{
		return keys;
	}

	@Override
	public synchronized V put(K arg0, V arg1) {
		// Null values are dropped with a null return instead of Hashtable's exception, so they
		// never enter the key list.
		if (arg1 == null)
		{
			return null;
		}
		if (null != keys && !super.containsKey(arg0))
		{
			keys.add(arg0);
		}
		return super.put(arg0, arg1);
	}

	@Override
	public synchronized V remove(Object arg0) {
		if (null != keys)
		{
			int size = keys.size();
			K key;
			for(int i = 0; i < size; ++i)
			{
				key = keys.get(i);
				if (key != null && key.equals(arg0))
				{
					keys.remove(i);
					break;
				}
			}
		}
		return super.remove(arg0);
	}
}
