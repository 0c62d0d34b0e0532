// Stand-in for the Titanium SDK's KrollRuntime: init starts the app's runtime, which stays the
// one instance. There is no JavaScript engine here.
package org.appcelerator.kroll;

import android.content.Context;

public abstract class KrollRuntime
{
	private static KrollRuntime instance;

	public static void init(Context context, KrollRuntime runtime)
	{
		instance = runtime;
	}

	public static KrollRuntime getInstance()
	{
		return instance;
	}
}
