package mx.gob.jalderex.adip.apps;

import static mx.gob.jalderex.adip.apps.AppCdmxExample.callback;
import static mx.gob.jalderex.adip.apps.AppCdmxExample.crearVista;
import static mx.gob.jalderex.adip.apps.AppCdmxExample.entrar;
import static mx.gob.jalderex.adip.apps.AppCdmxExample.usarApi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allanor.cdmx.LoginViewProxy;
import com.allanor.cdmx.NewAccountViewProxy;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import llave.LlaveApi;

import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LlaveViewsTest
{
	private Activity activity;
	private LlaveApi api;
	/**
	 * Filled by the creation callback; resultado reads only the first entry, so older maps must be
	 * cleared before a later one is checked.
	 */
	private final List<HashMap> resultados = new ArrayList<>();

	@Before
	public void setUp() throws Exception
	{
		// The activity must exist before usarApi runs, since usarApi writes to its shared
		// preferences.
		activity = Robolectric.buildActivity(AppCdmxActivity.class).setup().get();
		api = new LlaveApi();
		usarApi(activity, api.getPort());
	}

	@After
	public void tearDown()
	{
		// Stops the server at once (delay 0), so it does not outlive the test.
		api.stop();
	}

	@Test
	public void loginSignsIn() throws Exception
	{
		WebView webView = abrir(new LoginViewProxy());
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, entrar(shadowOf(webView).getLastLoadedUrl(), "ana"));

		HashMap resultado = resultado(5000);
		assertEquals(true, resultado.get("success"));
		// The users entry arrives as a JSON string, not a map, so it is parsed before its fields
		// are read.
		JSONObject users = new JSONObject((String) resultado.get("users"));
		assertEquals("ana", users.getString("usuario"));
		// The API echoes the model it was sent, so the device model must be sent in the exchange
		// and also stored in the app's preferences under "model".
		assertEquals(Build.DEVICE, users.getString("model"));
		assertEquals(Build.DEVICE, activity.getSharedPreferences("titanium", Context.MODE_PRIVATE).getString("model", null));
	}

	@Test
	public void newAccountSignsUp() throws Exception
	{
		WebView webView = abrir(new NewAccountViewProxy());
		String pagina = shadowOf(webView).getLastLoadedUrl();
		// The API copies the request's type into the page URL, so this shows that the sign-up view
		// asks for type 2.
		assertTrue(pagina.contains("type=2"));
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, entrar(pagina, "beto"));

		HashMap resultado = resultado(5000);
		assertEquals(true, resultado.get("success"));
		assertEquals("beto", new JSONObject((String) resultado.get("users")).getString("usuario"));
	}

	@Test
	public void firstRequestFailures() throws Exception
	{
		// A first answer whose code is not 200 is reported as 400 with the server's message.
		HttpServer propio = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		propio.createContext("/", exchange -> {
			byte[] cuerpo = "{\"code\":503,\"message\":\"En mantenimiento\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, cuerpo.length);
			exchange.getResponseBody().write(cuerpo);
			exchange.close();
		});
		propio.start();
		usarApi(activity, propio.getAddress().getPort());
		// Nothing is awaited before this: the failure comes from the first request, before any
		// page loads.
		crearVista(new LoginViewProxy(), activity, callback(resultados));
		assertError(400, "En mantenimiento", resultado(5000));
		propio.stop(0);

		// The API unreachable: the generic message, and the spinner hidden.
		resultados.clear();
		// puertoCerrado gives a port with no listener, so the first request fails to connect.
		usarApi(activity, puertoCerrado());
		TiUIView vista = crearVista(new NewAccountViewProxy(), activity, callback(resultados));
		assertError(400, activity.getString(R.string.error_llave), resultado(5000));
		assertEquals(View.GONE, vista.getNativeView().findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void datosFailures() throws Exception
	{
		// A code the API never issued: its own code and message.
		WebView webView = abrir(new NewAccountViewProxy());
		// A code that was never issued, with a made-up state; the API answers 401, which the view
		// is expected to pass on as it is.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/retorno?code=falso&state=1");
		assertError(401, "El código no es válido o ya fue usado.", resultado(5000));

		// The API unreachable for the exchange: the time-out message.
		resultados.clear();
		webView = abrir(new LoginViewProxy());
		// The redirect is fetched while the API still answers, and only then is the proxy moved to
		// a closed port, so only the code exchange fails.
		String redireccion = entrar(shadowOf(webView).getLastLoadedUrl(), "ana");
		usarApi(activity, puertoCerrado());
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redireccion);
		assertError(400, activity.getString(R.string.error_llave_timeout), resultado(5000));
	}

	@Test
	public void redirectWithoutCodeAndPageFinished() throws Exception
	{
		WebView webView = abrir(new LoginViewProxy());
		// The progress bar is found through the WebView's parent, as a sibling of the WebView.
		View progressBar = ((View) webView.getParent()).findViewById(R.id.progressBar);
		assertEquals(View.VISIBLE, progressBar.getVisibility());

		// Nothing is posted: the API would answer any exchange, so no callback comes.
		WebViewClient cliente = shadowOf(webView).getWebViewClient();
		// With an empty user name, the API redirects with error=access_denied and no code.
		String redireccion = entrar(shadowOf(webView).getLastLoadedUrl(), "");
		// Returning false leaves the load to the WebView itself, and the view posts nothing.
		assertFalse(cliente.shouldOverrideUrlLoading(webView, redireccion));
		// A shorter wait is enough here because no callback is expected; null means none came.
		assertNull(resultado(1000));

		// Robolectric's WebView loads nothing, so onPageFinished is called by hand to reach the
		// spinner-hiding step.
		cliente.onPageFinished(webView, redireccion);
		assertEquals(View.GONE, progressBar.getVisibility());
	}

	/** Creates the view and waits until its WebView has loaded the sign-in page. */
	private WebView abrir(TiViewProxy proxy) throws InterruptedException
	{
		WebView webView = AppCdmxExample.abrir(proxy, activity, resultados, 5000);
		// Fails at once if no page loaded within the wait, instead of later on a null URL.
		assertTrue(shadowOf(webView).getLastLoadedUrl() != null);
		return webView;
	}

	private HashMap resultado(long milisegundos) throws InterruptedException
	{
		return AppCdmxExample.resultado(resultados, milisegundos);
	}

	private static void assertError(int error, String message, HashMap resultado)
	{
		assertEquals(false, resultado.get("success"));
		// The int is boxed to Integer for assertEquals(Object, Object), so an error stored as a
		// Long or a String would fail the test.
		assertEquals(error, resultado.get("error"));
		assertEquals(message, resultado.get("message"));
	}

	private static int puertoCerrado() throws Exception
	{
		// Binds a free loopback port and closes the socket on return, which leaves a port with no
		// listener unless something else takes it in the meantime.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}
}
