// Stand-in for the Titanium SDK's V8Runtime: keeps the external modules in the order added. It
// calls no bootstrap(): there is no JavaScript engine here, and a module's bootstrap hands to
// native code that Titanium's module build generates.
package org.appcelerator.kroll.runtime.v8;

import java.util.LinkedHashMap;

import org.appcelerator.kroll.KrollExternalModule;
import org.appcelerator.kroll.KrollRuntime;

public final class V8Runtime extends KrollRuntime
{
	private final LinkedHashMap<String, Class<? extends KrollExternalModule>> externalModules = new LinkedHashMap<>();

	public void addExternalModule(String libName, Class<? extends KrollExternalModule> moduleClass)
	{
		externalModules.put(libName, moduleClass);
	}

	public LinkedHashMap<String, Class<? extends KrollExternalModule>> getExternalModules()
	{
		return externalModules;
	}
}
