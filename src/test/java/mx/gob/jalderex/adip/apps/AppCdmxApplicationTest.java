/*
 * Robolectric tests of app start-up and of the location service. The first test checks that the
 * runtime's external modules and the recorded module infos hold the same five ids in the same
 * order. It also checks that the cdmx entry is TiModuleBootstrap, and that the launch intent names
 * AppCdmxActivity, which then attaches a window. The second test starts LocationService with a
 * command and checks the script it reports.
 */
package mx.gob.jalderex.adip.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppCdmxApplicationTest
{
	@Test
	public void appStartsWithItsModulesAndLauncherActivity()
	{
		AppCdmxApplication app = (AppCdmxApplication) RuntimeEnvironment.getApplication();
		// Both registries are compared as ordered lists, so the modules must be registered in
		// exactly this sequence.
		List<String> ids = Arrays.asList("ti.barcode", "ti.webdialog", "com.allanor.cdmx", "ti.map", "ti.playservices");

		V8Runtime runtime = (V8Runtime) KrollRuntime.getInstance();
		assertEquals(ids, new ArrayList<>(runtime.getExternalModules().keySet()));
		assertEquals(com.allanor.cdmx.TiModuleBootstrap.class, runtime.getExternalModules().get("com.allanor.cdmx"));
		List<String> infoIds = new ArrayList<>();
		for (KrollModuleInfo info : KrollModule.getCustomModuleInfos()) {
			infoIds.add(info.getId());
		}
		assertEquals(ids, infoIds);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The intent comes from the package manager, so this also checks which activity the
		// manifest declares as the launcher.
		Activity activity = Robolectric.buildActivity(AppCdmxActivity.class, launch).setup().get();
		assertEquals(AppCdmxActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(activity.getWindow().getDecorView().isAttachedToWindow());
	}

	@Test
	public void locationServiceHandsItsScript()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationService.class);
		// startCommand(0, 1) passes no flags and start id 1.
		LocationService service = Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1).get();
		assertEquals("location.js", service.getUrl());
	}
}
