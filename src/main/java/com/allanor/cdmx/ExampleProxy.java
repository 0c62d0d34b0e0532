/*
 * Provides a Titanium view proxy whose native view is a composite layout arranged by the proxy's
 * "layout" property. The creation options and the message methods only write debug logs, and
 * getMessage returns fixed text.
 */
package com.allanor.cdmx;

import android.app.Activity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

public class ExampleProxy extends TiViewProxy
{
	private static final String LCAT = "ExampleProxy";
	private static final boolean DBG = TiConfig.LOGD;

	private class ExampleView extends TiUIView 
	{
		public ExampleView(TiViewProxy proxy)
		{
			super(proxy);

			// DEFAULT applies when "layout" is missing or is any value other than exactly
			// "horizontal" or "vertical"; the comparison is case-sensitive.
			TiCompositeLayout.LayoutArrangement arrangement = TiCompositeLayout.LayoutArrangement.DEFAULT;

			if (proxy.hasProperty("layout")) {
				String layoutProperty = TiConvert.toString(proxy.getProperty("layout"));

				if (layoutProperty.equals("horizontal")) {
					arrangement = TiCompositeLayout.LayoutArrangement.HORIZONTAL;
				} else if (layoutProperty.equals("vertical")) {
					arrangement = TiCompositeLayout.LayoutArrangement.VERTICAL;
				}
			}

			// The layout is built on the proxy's own activity, not on the activity passed to
			// createView.
			setNativeView(new TiCompositeLayout(proxy.getActivity(), arrangement));
		}

		@Override
		public void processProperties(KrollDict properties)
		{
			super.processProperties(properties);
		}
	}

	@Override
	public TiUIView createView(Activity activity)
	{
		TiUIView view = new ExampleView(this);
		// With these flags the view fills its parent in both width and height.
		view.getLayoutParams().autoFillsHeight = true;
		view.getLayoutParams().autoFillsWidth = true;
		return view;
	}

	@Override
	public void handleCreationDict(KrollDict options)
	{
		super.handleCreationDict(options);
		// The message is only logged and never stored, so getMessage does not return it.
		if (options.containsKey("message")) {
			Object message = options.get("message");
			Log.d(LCAT, "example created with message: " + message);
		}
	}

	
	public void printMessage(String message)
	{
		Log.d(LCAT, "printing message: " + message);
	}

	public void setMessage(String message)
	{	    
		// Nothing is kept, so getMessage still returns its fixed text after this call.
		Log.d(LCAT, "Tried setting module message to: " + message);
	}

	
	public String getMessage() 
	{
		return "Hello World from my module";
	}
}
