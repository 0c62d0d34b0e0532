// Stand-in for the Titanium SDK's KrollAssetHelper: reads an asset through the app's cipher
// first, else the app's plain asset at that path, else answers null.
package org.appcelerator.kroll.util;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class KrollAssetHelper
{
	public interface AssetCrypt
	{
		String readAsset(String path);
	}

	private static AssetCrypt assetCrypt;
	static AssetManager assetManager;

	public static void setAssetCrypt(AssetCrypt assetCrypt)
	{
		KrollAssetHelper.assetCrypt = assetCrypt;
	}

	public static String readAsset(String path)
	{
		String source = assetCrypt != null ? assetCrypt.readAsset(path) : null;
		if (source != null || assetManager == null) {
			return source;
		}
		try (InputStream in = assetManager.open(path)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}
}
