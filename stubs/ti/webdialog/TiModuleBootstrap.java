// Stand-in for the ti.webdialog module's bootstrap (no registry serves it), which AppCdmxApplication
// registers by class name. There is no JavaScript engine here, so it loads nothing.
package ti.webdialog;

import org.appcelerator.kroll.KrollExternalModule;

public class TiModuleBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
