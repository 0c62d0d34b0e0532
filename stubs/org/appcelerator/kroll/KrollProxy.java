// Stand-in for the Titanium SDK's KrollProxy: keeps the creation properties and the activity that
// the host hands it.
package org.appcelerator.kroll;

import android.app.Activity;

public class KrollProxy
{
	private final KrollDict properties = new KrollDict();
	private final KrollObject krollObject = new KrollObject();
	private Activity activity;

	public void handleCreationDict(KrollDict options)
	{
		properties.putAll(options);
	}

	public boolean hasProperty(String name)
	{
		return properties.containsKey(name);
	}

	public Object getProperty(String name)
	{
		return properties.get(name);
	}

	public KrollObject getKrollObject()
	{
		return krollObject;
	}

	public Activity getActivity()
	{
		return activity;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}
}
