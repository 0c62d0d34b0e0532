// Stand-in for the Titanium SDK's KrollDict (no registry serves Titanium): a proxy's properties.
package org.appcelerator.kroll;

import java.util.HashMap;

public class KrollDict extends HashMap<String, Object>
{
}
