// Stand-in for the Titanium SDK's TiJSService: an Android service that runs a JavaScript file.
// There is no JavaScript engine here: it keeps the script's URL, which it hands to the runtime.
package ti.modules.titanium.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TiJSService extends Service
{
	private final String url;

	public TiJSService(String url)
	{
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
