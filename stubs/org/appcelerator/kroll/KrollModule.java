// Stand-in for the Titanium SDK's KrollModule: a proxy that is a module, and the app-wide record
// of the native modules' infos, kept in the order added (one per module id).
package org.appcelerator.kroll;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class KrollModule extends KrollProxy
{
	private static final LinkedHashMap<String, KrollModuleInfo> customModuleInfos = new LinkedHashMap<>();

	public static void addCustomModuleInfo(KrollModuleInfo info)
	{
		customModuleInfos.put(info.getId(), info);
	}

	public static List<KrollModuleInfo> getCustomModuleInfos()
	{
		return new ArrayList<>(customModuleInfos.values());
	}
}
