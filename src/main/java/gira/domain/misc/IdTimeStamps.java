/*
 * Keeps a list of id-to-timestamp pairs in milliseconds, which Simple XML writes as inline entries
 * with id and timeMillis attributes. A write replaces the time of an existing id or appends a new
 * entry, so each id appears once and insertion order is kept. Lookups scan the list linearly.
 */
package gira.domain.misc;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class IdTimeStamps implements Serializable
{
	@Root
	private static class Entry
	{
		@Attribute
		@Expose
		public long id;
		
		@Attribute
		@Expose
		public long timeMillis;
	}
	
	public IdTimeStamps()
	{
		entries = new ArrayList<Entry>();
	}
	
	/**
	 * Example: putting (3, 100) and then (3, 200) leaves a single entry for id 3 holding 200.
	 */
	public void putIdTimeMillis(long id, long timeMillis)
	{
		for (Entry e: entries)
			if (e.id == id)
			{
				e.timeMillis = timeMillis;
				return;
			}
		
		Entry e = new Entry();
		e.id = id;
		e.timeMillis = timeMillis;
		entries.add(e);
	}
	
	/**
	 * The timestamp must be non-null, since getTime is called on it directly.
	 */
	public void putIdTimeStamp(long id, Date timestamp)
	{
		putIdTimeMillis(id, timestamp.getTime());
	}
	
	public long[] getIds()
	{
		long[] ids = new long[entries.size()];
		int i = 0;
		for (Entry e: entries)
			ids[i++] = e.id;
		return ids;
	}
	
	/**
	 * Returns -1 for an unknown id; getTimeStamp below returns null in that case.
	 */
	public long getTimeMillis(long id)
	{
		for (Entry e: entries)
			if (e.id == id)
				return e.timeMillis;
		return -1;
	}
	
	public java.util.Date getTimeStamp(long id)
	{
		for (Entry e: entries)
			if (e.id == id)
				return new Date(e.timeMillis);
		return null;
	}
	
	@ElementList(inline = true, required = false, name = "IdTimeStamps.Entry", type = Entry.class)
	@Expose
	private ArrayList<Entry> entries = new ArrayList<Entry>();
}
