// Stand-in for the Titanium SDK's KrollExternalModule: a native module's entry point.
package org.appcelerator.kroll;

public interface KrollExternalModule
{
	void bootstrap();
}
