/*
 * Starts the Titanium application: it sets the app info and asset decryption, then registers five
 * external native modules on a new V8 runtime by class name. Next it initializes the Kroll
 * runtime, runs the "com.allanor.cdmx" module's onAppCreate hook and records module descriptions.
 * Any module class that fails to load or register stops startup by rethrowing as a
 * RuntimeException, after logging the class name.
 */
package mx.gob.jalderex.adip.apps;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

import org.appcelerator.kroll.KrollExternalModule;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetCache;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiRootActivity;

/**
 * This is app's main Android Application class. On creation it sets up the
 * app info and asset decryption, registers the external native modules with
 * the V8 runtime and records their module info.
 */
public final class AppCdmxApplication extends TiApplication
{
	/** LogCat tag name for this class. */
	private static final String TAG = "AppCdmxApplication";

	@Override
	public void onCreate()
	{
		// These steps run before super.onCreate(), so TiApplication's own setup already sees the
		// app info, asset crypt and asset cache.
		appInfo = new AppCdmxAppInfo(this);
		KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
		KrollAssetCache.init(this);
		super.onCreate();

		postAppInfo();
		// Every external module is registered on this runtime before it is handed to
		// KrollRuntime.init.
		final V8Runtime runtime = new V8Runtime();
		try {
			// The class is loaded by name, so a missing class only surfaces at startup:
			// ClassNotFoundException and Errors are wrapped in a RuntimeException, while
			// RuntimeExceptions are rethrown as they are.
			runtime.addExternalModule("ti.barcode", (Class<? extends KrollExternalModule>) Class.forName("ti.barcode.BarcodeBootstrap"));
		} catch (Throwable t) {
			Log.e(TAG, "Failed to add external module: " + "ti.barcode.BarcodeBootstrap");
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new RuntimeException(t);
			}
		}

		try {
			runtime.addExternalModule("ti.webdialog", (Class<? extends KrollExternalModule>) Class.forName("ti.webdialog.TiModuleBootstrap"));
		} catch (Throwable t) {
			Log.e(TAG, "Failed to add external module: " + "ti.webdialog.TiModuleBootstrap");
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new RuntimeException(t);
			}
		}

		try {
			// This key is served by this program's TiModuleBootstrap, whose bootstrap() passes
			// straight to native code.
			runtime.addExternalModule("com.allanor.cdmx", (Class<? extends KrollExternalModule>) Class.forName("com.allanor.cdmx.TiModuleBootstrap"));
		} catch (Throwable t) {
			Log.e(TAG, "Failed to add external module: " + "com.allanor.cdmx.TiModuleBootstrap");
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new RuntimeException(t);
			}
		}

		try {
			runtime.addExternalModule("ti.map", (Class<? extends KrollExternalModule>) Class.forName("ti.map.TiModuleBootstrap"));
		} catch (Throwable t) {
			Log.e(TAG, "Failed to add external module: " + "ti.map.TiModuleBootstrap");
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new RuntimeException(t);
			}
		}

		try {
			runtime.addExternalModule("ti.playservices", (Class<? extends KrollExternalModule>) Class.forName("ti.playservices.TiModuleBootstrap"));
		} catch (Throwable t) {
			Log.e(TAG, "Failed to add external module: " + "ti.playservices.TiModuleBootstrap");
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new RuntimeException(t);
			}
		}

		// The runtime goes live only after all five modules are registered.
		KrollRuntime.init(this, runtime);

		postOnCreate();
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("barcode", "ti.barcode", "fe2e658e-0eaf-44a6-b6d1-c074d6b986a3", "4.0.0", "Lets you process 1D/2D barcodes.", "Alex Moreno & Sam Ortiz", "Apache License, Version 2.0", "Copyright (c) 2010-2016 by Appcelerator, Inc."));
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("titanium-web-dialog", "ti.webdialog", "1f19cce1-0ad7-4e25-ab3b-0666f54a0a49", "2.0.0", "titanium-web-dialog", "Ravi Kumar", "Apache 2.0", "Copyright (c) 2017 by Axway Appcelerator & Ravi Kumar"));
		try {
			// Calls the static onAppCreate(TiApplication) method by reflection with a null
			// receiver; an InvocationTargetException is unwrapped so the hook's own exception is
			// the one rethrown.
			Class.forName("com.allanor.cdmx.ModuleLlaveCdmxAndroidModule").getMethod("onAppCreate", TiApplication.class).invoke(null, this);
		} catch (Throwable t) {
			Log.e(TAG, "Error invoking: " + "com.allanor.cdmx.ModuleLlaveCdmxAndroidModule" + "." + "onAppCreate" + "()");
			if (t instanceof InvocationTargetException && t.getCause() != null) {
				t = t.getCause();
			}
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new RuntimeException(t);
			}
		}
		// Describes the same "com.allanor.cdmx" module id that was registered on the runtime
		// above.
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("module_llave_cdmx_android", "com.allanor.cdmx", "e944cd9c-62c2-4fb3-9847-81db21619a68", "1.0", "module_llave_cdmx_android", "Luis Ramos", "Specify your license", "Sample Agency"));
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("map", "ti.map", "f0d8fd44-86d2-4730-b67d-bd454577aeee", "5.0.1", "External version of Map module using native Google Maps library", "Appcelerator", "Apache Public License v2", "Copyright (c) 2013-present by Axway, Inc."));
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("playservices", "ti.playservices", "32184149-411f-436b-92a8-c6ddb98a5fb6", "17.5.0", "Titanium Google Play Services module.", "", "Apache Public License v2", "Copyright (c) 2017-2020 by Axway Appcelerator"));
	}

	@Override
	public void verifyCustomModules(TiRootActivity rootActivity)
	{
	}
}
