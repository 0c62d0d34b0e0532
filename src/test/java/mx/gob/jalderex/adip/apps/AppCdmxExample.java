package mx.gob.jalderex.adip.apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.allanor.cdmx.ExampleProxy;
import com.allanor.cdmx.LoginViewProxy;
import com.allanor.cdmx.ModuleLlaveCdmxAndroidModule;
import com.allanor.cdmx.NewAccountViewProxy;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

import llave.LlaveApi;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: Robolectric starts the app from its manifest, and this plays the host's
 * part and the app's JavaScript. -Dview=login|newaccount signs in or up as -Dusuario through the
 * sign-in API's stand-in; -Dview=example shows the module's example view (-Dlayout, -Dmessage) and
 * calls; -Dview=service starts the location service.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCdmxExample
{
	@Test
	public void run() throws Exception
	{
		// setup() takes the activity through create, start and resume, so views can be built on it
		// at once.
		Activity activity = Robolectric.buildActivity(AppCdmxActivity.class).setup().get();
		System.out.println("modules: " + ((V8Runtime) KrollRuntime.getInstance()).getExternalModules().keySet());
		System.out.println("module infos: " + KrollModule.getCustomModuleInfos());

		// With no -Dview given, the run signs in.
		String view = System.getProperty("view", "login");
		if (view.equals("example")) {
			KrollDict opciones = new KrollDict();
			// Missing properties become empty strings, so the keys are always present on the
			// proxy.
			opciones.put("layout", System.getProperty("layout", ""));
			opciones.put("message", System.getProperty("message", ""));
			TiUIView vista = crearVista(new ExampleProxy(), activity, opciones);
			System.out.println("arrangement: " + ((TiCompositeLayout) vista.getNativeView()).getArrangement()
					+ ", autoFillsWidth: " + vista.getLayoutParams().autoFillsWidth + ", autoFillsHeight: " + vista.getLayoutParams().autoFillsHeight);
			ModuleLlaveCdmxAndroidModule module = new ModuleLlaveCdmxAndroidModule();
			System.out.println("example(): " + module.example());
			module.setExampleProp(System.getProperty("message", ""));
			System.out.println("exampleProp: " + module.getExampleProp());
			return;
		}
		if (view.equals("service")) {
			LocationService service = Robolectric.buildService(LocationService.class, new Intent(activity, LocationService.class)).create().startCommand(0, 1).get();
			System.out.println("service script: " + service.getUrl());
			return;
		}

		// The API is started and set as the proxy before the view is created, because creating the
		// view already sends the first request.
		LlaveApi api = new LlaveApi();
		usarApi(activity, api.getPort());
		List<HashMap> resultados = new ArrayList<>();
		TiViewProxy proxy = view.equals("newaccount") ? new NewAccountViewProxy() : new LoginViewProxy();
		// The first page gets up to 10 s, twice what the tests allow.
		WebView webView = abrir(proxy, activity, resultados, 10000);

		String pagina = shadowOf(webView).getLastLoadedUrl();
		System.out.println("page: " + pagina);
		String redireccion = entrar(pagina, System.getProperty("usuario", ""));
		System.out.println("redirect: " + redireccion);
		// Robolectric's WebView fetches nothing, so the redirect is handed to the client by hand,
		// as a real WebView would hand it on navigation.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redireccion);
		HashMap resultado = resultado(resultados, 5000);
		System.out.println(resultado == null ? "no callback came" : "callback: " + resultado);
		api.stop();
	}

	/** Points the app at the API on this port, as the app's JavaScript sets "ambiente". */
	static void usarApi(Context context, int puerto)
	{
		// These properties are JVM-wide and cover only http: URLs, so every plain HTTP request, to
		// either API host, reaches the local API until they change.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(puerto));
		// commit() writes synchronously, so the value is in place before the view reads it.
		context.getSharedPreferences("titanium", Context.MODE_PRIVATE).edit().putString("ambiente", "dev").commit();
	}

	/** Creation properties holding a callback that keeps each map it gets. */
	static KrollDict callback(List<HashMap> resultados)
	{
		KrollDict opciones = new KrollDict();
		// Maps are kept in the order the calls come; the list's add result is what the function
		// returns.
		opciones.put("callback", (KrollFunction) (objeto, mapa) -> resultados.add(mapa));
		return opciones;
	}

	/** Creates the proxy's view as the host does. */
	public static TiUIView crearVista(TiViewProxy proxy, Activity activity, KrollDict opciones)
	{
		// The activity and properties are set first, because createView may read both.
		proxy.setActivity(activity);
		proxy.handleCreationDict(opciones);
		return proxy.createView(activity);
	}

	/** Creates a sign-in view and waits, for a bounded time, until its WebView has loaded a page. */
	static WebView abrir(TiViewProxy proxy, Activity activity, List<HashMap> resultados, long milisegundos) throws InterruptedException
	{
		// The view's layout must hold a WebView with the id webView.
		WebView webView = crearVista(proxy, activity, callback(resultados)).getNativeView().findViewById(R.id.webView);
		esperar(() -> shadowOf(webView).getLastLoadedUrl(), milisegundos);
		return webView;
	}

	/** The first map that the callback got, waited for a bounded time; null if none came. */
	static HashMap resultado(List<HashMap> resultados, long milisegundos) throws InterruptedException
	{
		return esperar(() -> resultados.isEmpty() ? null : resultados.get(0), milisegundos);
	}

	/** Idles the main looper until the value comes, for a bounded time; null if it never does. */
	static <T> T esperar(Supplier<T> valor, long milisegundos) throws InterruptedException
	{
		// With 0 ms the value is still read once; no idling takes place.
		long fin = System.currentTimeMillis() + milisegundos;
		T resultado;
		// The value is checked before the deadline, so one that is already there returns without
		// idling the looper.
		while ((resultado = valor.get()) == null && System.currentTimeMillis() < fin) {
			// Idling runs what was posted to the main thread; the sleep gives background requests
			// time to finish.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// On a time-out this is the last value read, which is null.
		return resultado;
	}

	/** Plays the user at the sign-in page: sends the name and answers where it redirects. */
	static String entrar(String pagina, String usuario) throws Exception
	{
		// The page URL already carries a query, so the name is appended with &, e.g.
		// "...login?type=1&id_temporal=X" gives "...&usuario=ana".
		URL url = new URL(pagina + "&usuario=" + URLEncoder.encode(usuario, StandardCharsets.UTF_8));
		HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
		// The 302 is read, not followed: its Location is the redirect the WebView would get.
		conexion.setInstanceFollowRedirects(false);
		// Reading the header sends the request; a response without Location gives null.
		String destino = conexion.getHeaderField("Location");
		conexion.disconnect();
		return destino;
	}
}
