package com.allanor.cdmx;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;

// For a module, we always extend from KrollModule. You can expose any number of
// APIs from a single module
public class ModuleLlaveCdmxAndroidModule extends KrollModule
{
	private static final String LCAT = "ModuleLlaveCdmxAndroidModule";
	private static final boolean DBG = TiConfig.LOGD;

	public ModuleLlaveCdmxAndroidModule()
	{
		super();
	}

	// Called when the application is created
	public static void onAppCreate(TiApplication app)
	{
		// Runs once when the application is created, before any module instance exists.
		Log.d(LCAT, "inside onAppCreate");
	}

	
	/**
	 * Returns a fixed string and only logs. It keeps no state.
	 */
	public String example()
	{
		Log.d(LCAT, "example called");
		return "hello world";
	}

	// Module property setter or getter example
	
	public String getExampleProp()
	{
		Log.d(LCAT, "get example property");
		return "hello world";
	}

	/**
	 * The value is only logged. getExampleProp always returns "hello world".
	 */
	public void setExampleProp(String value)
	{
		Log.d(LCAT, "set example property: " + value);
	}
}
