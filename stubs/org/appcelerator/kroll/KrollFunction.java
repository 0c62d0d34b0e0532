// Stand-in for the Titanium SDK's KrollFunction: a JavaScript function handed to a proxy, which
// the app's JavaScript (here the README's example) supplies.
package org.appcelerator.kroll;

import java.util.HashMap;

public interface KrollFunction
{
	Object call(KrollObject krollObject, HashMap args);
}
