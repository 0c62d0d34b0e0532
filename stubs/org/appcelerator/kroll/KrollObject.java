// Stand-in for the Titanium SDK's KrollObject: the JavaScript side of a proxy, which a callback
// is called on.
package org.appcelerator.kroll;

public class KrollObject
{
}
