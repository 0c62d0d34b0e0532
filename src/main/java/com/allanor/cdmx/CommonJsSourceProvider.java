/*
 * Loads the module's bundled JavaScript from the app assets under Resources/<module id>/. The
 * no-argument call and the "${moduleid}/<id>" placeholder path both resolve to <id>.js.
 */
package com.allanor.cdmx;

import org.appcelerator.kroll.common.KrollSourceCodeProvider;
import org.appcelerator.kroll.util.KrollAssetHelper;

public class CommonJsSourceProvider implements KrollSourceCodeProvider {

	@Override
	public String getSourceCode()
	{
		return getSourceCode(BuildConfig.TI_MODULE_ID);
	}

	@Override
	public String getSourceCode(String path)
	{
		if (path.equals("${moduleid}/" + BuildConfig.TI_MODULE_ID)) {
			path = BuildConfig.TI_MODULE_ID;
		}

		return KrollAssetHelper.readAsset("Resources/" + BuildConfig.TI_MODULE_ID + "/" + path + ".js");
	}

}
