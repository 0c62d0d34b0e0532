// Stand-in for the Titanium SDK's KrollAssetCache: init hands the app's assets to
// KrollAssetHelper.
package org.appcelerator.kroll.util;

import android.content.Context;

public final class KrollAssetCache
{
	public static void init(Context context)
	{
		KrollAssetHelper.assetManager = context.getAssets();
	}
}
