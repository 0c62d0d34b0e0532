/*
 * Robolectric tests of the module's parts: which layout arrangement the example view picks for a
 * given "layout" property, the string that example() returns, and CommonJsSourceProvider reading
 * the module's script through KrollAssetHelper's cipher. The arrangement helper builds the app's
 * activity and creates an ExampleProxy view through AppCdmxExample.crearVista. It checks that the
 * view fills both axes before it returns the arrangement.
 */
package com.allanor.cdmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiCompositeLayout.LayoutArrangement;
import org.appcelerator.titanium.view.TiUIView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mx.gob.jalderex.adip.apps.AppCdmxActivity;
import mx.gob.jalderex.adip.apps.AppCdmxExample;

@RunWith(RobolectricTestRunner.class)
public class ModuleLlaveCdmxTest
{
	@Test
	public void exampleViewPicksItsArrangement()
	{
		assertEquals(LayoutArrangement.VERTICAL, arrangement("vertical"));
		// A value that is not a known arrangement is expected to fall back to DEFAULT rather than
		// fail.
		assertEquals(LayoutArrangement.DEFAULT, arrangement("diagonal"));
	}

	@Test
	public void moduleExample()
	{
		assertEquals("hello world", new ModuleLlaveCdmxAndroidModule().example());
	}

	@Test
	public void sourceProviderReadsTheModuleAsset()
	{
		// The app ships no module JavaScript, so this cipher stands in for it at the module's path.
		KrollAssetHelper.setAssetCrypt(path -> path.equals("Resources/com.allanor.cdmx/com.allanor.cdmx.js") ? "exports.llave = true;" : null);
		CommonJsSourceProvider provider = new CommonJsSourceProvider();
		// Both overloads are expected to give the same source, even when the path argument still
		// holds an unexpanded ${moduleid}.
		assertEquals("exports.llave = true;", provider.getSourceCode());
		assertEquals("exports.llave = true;", provider.getSourceCode("${moduleid}/com.allanor.cdmx"));
	}

	private static LayoutArrangement arrangement(String layout)
	{
		// Each call builds its own activity and proxy, so the two assertions in
		// exampleViewPicksItsArrangement share no view.
		Activity activity = Robolectric.buildActivity(AppCdmxActivity.class).setup().get();
		KrollDict opciones = new KrollDict();
		opciones.put("layout", layout);
		TiUIView vista = AppCdmxExample.crearVista(new ExampleProxy(), activity, opciones);
		assertTrue(vista.getLayoutParams().autoFillsWidth && vista.getLayoutParams().autoFillsHeight);
		return ((TiCompositeLayout) vista.getNativeView()).getArrangement();
	}
}
