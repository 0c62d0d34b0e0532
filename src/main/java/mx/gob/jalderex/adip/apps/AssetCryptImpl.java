package mx.gob.jalderex.adip.apps;

import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * The app's asset cipher. The app's encrypted JavaScript is not in these sources, so this holds
 * no assets: readAsset answers null for every path, which leaves KrollAssetHelper to read the
 * plain asset.
 */
public final class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
	/**
	 * Answering null for a path lets KrollAssetHelper fall back to the plain asset.
	 */
	@Override
	public String readAsset(String path)
	{
		return null;
	}
}
