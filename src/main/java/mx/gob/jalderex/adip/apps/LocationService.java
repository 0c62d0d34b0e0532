package mx.gob.jalderex.adip.apps;

import ti.modules.titanium.android.TiJSService;

/**
 * JavaScript-based service that runs location.js.
 */
public final class LocationService extends TiJSService
{
	/**
	 * Constructor for this JavaScript-based service.
	 */
	public LocationService() {
		// Runs the bundled location.js script as an Android service.
		super("location.js");
	}
}
