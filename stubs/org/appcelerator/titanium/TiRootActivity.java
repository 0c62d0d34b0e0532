// Stand-in for the Titanium SDK's TiRootActivity: the activity that the app's JavaScript runs in.
package org.appcelerator.titanium;

import android.app.Activity;

public class TiRootActivity extends Activity
{
}
