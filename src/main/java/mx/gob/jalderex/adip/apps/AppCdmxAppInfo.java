package mx.gob.jalderex.adip.apps;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

/**
 * Fixed information about this app, like the GUID, publisher, copyright,
 * version, name, app ID, etc.
 */
public final class AppCdmxAppInfo implements ITiAppInfo
{
	/** LogCat prefix for this class. */
	private static final String LCAT = "AppInfo";

	/**
	 * Constructor, called by AppCdmxApplication.onCreate().
	 * @param application  This application's singleton object.
	 */
	public AppCdmxAppInfo(TiApplication application)
	{
	}

	@Override
	public String getBuildType()
	{
		// An empty build type, while BuildConfig.BUILD_TYPE is "release".
		return "";
	}

	@Override
	public String getCopyright()
	{
		return "2020 by Sample Agency";
	}

	@Override
	public String getDeployType()
	{
		return "production";
	}

	@Override
	public String getDescription()
	{
		return "undefined";
	}

	@Override
	public String getGUID()
	{
		// Placeholder all-zero GUID.
		return "00000000-0000-0000-0000-000000000000";
	}

	@Override
	public String getIcon()
	{
		return "appicon.png";
	}

	@Override
	public String getId()
	{
		return "mx.gob.jalderex.adip.apps";
	}

	@Override
	public boolean isAnalyticsEnabled()
	{
		return true;
	}

	@Override
	public boolean isFullscreen()
	{
		return false;
	}

	@Override
	public String getName()
	{
		return "App CDMX";
	}

	@Override
	public String getPublisher()
	{
		return "Sample Agency";
	}

	@Override
	public String getUrl()
	{
		return "https://www.sample-agency.example";
	}

	@Override
	public String getVersion()
	{
		// Must match BuildConfig.VERSION_NAME.
		return "2.23";
	}
}
