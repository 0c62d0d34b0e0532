package mx.gob.jalderex.adip.apps;

import org.appcelerator.titanium.TiRootActivity;

/**
 * The app's root activity; all behaviour comes from TiRootActivity.
 */
public final class AppCdmxActivity extends TiRootActivity
{
}
