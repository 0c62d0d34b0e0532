// Stand-in for the ti.barcode module's bootstrap (no registry serves it), which AppCdmxApplication
// registers by class name. There is no JavaScript engine here, so it loads nothing.
package ti.barcode;

import org.appcelerator.kroll.KrollExternalModule;

public class BarcodeBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
