// Stand-in for the sign-in service's API (a sign-in service is not rebuilt here). It listens on
// 127.0.0.1 on a free port and is reached as the app's HTTP proxy, so it takes the absolute URLs
// of either API host and answers by path: Usuarios/url hands out a sign-in page, that page
// redirects with a one-time code, and Usuarios/Datos trades the code for the user's info.
package llave;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class LlaveApi
{
	private final HttpServer server;
	private final String base;
	/** The id_temporal values handed out, and the code issued for each: usuario and id_temporal. */
	private final Set<String> pendientes = ConcurrentHashMap.newKeySet();
	private final Map<String, String[]> codigos = new ConcurrentHashMap<>();

	public LlaveApi() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/llave/";
		server.createContext("/", exchange -> {
			try {
				atender(exchange);
			} catch (JSONException e) {
				responder(exchange, 400, "text/plain", e.getMessage());
			}
		});
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void atender(HttpExchange exchange) throws IOException, JSONException
	{
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parametros(exchange.getRequestURI().getRawQuery());

		if (path.endsWith("/Usuarios/url")) {
			String idTemporal = UUID.randomUUID().toString();
			pendientes.add(idTemporal);
			JSONObject respuesta = new JSONObject()
					.put("url", base + "login?type=" + query.get("type") + "&id_temporal=" + idTemporal)
					.put("id_temporal", idTemporal);
			responder(exchange, 200, "application/json", new JSONObject().put("code", 200).put("response", respuesta).toString());
		} else if (path.equals("/llave/login") && !query.containsKey("usuario")) {
			responder(exchange, 200, "text/html; charset=utf-8", "<form action=\"login\"><input type=\"hidden\" name=\"id_temporal\" value=\""
					+ query.get("id_temporal") + "\">Usuario: <input name=\"usuario\"> <button>Entrar</button></form>");
		} else if (path.equals("/llave/login")) {
			String idTemporal = query.get("id_temporal");
			String estado = "&state=" + URLEncoder.encode(String.valueOf(idTemporal), StandardCharsets.UTF_8);
			String destino = base + "retorno?error=access_denied" + estado;
			if (!query.get("usuario").isEmpty() && pendientes.remove(idTemporal)) {
				String code = UUID.randomUUID().toString().replace("-", "");
				codigos.put(code, new String[] { idTemporal, query.get("usuario") });
				destino = base + "retorno?code=" + code + estado;
			}
			exchange.getResponseHeaders().set("Location", destino);
			responder(exchange, 302, "text/plain", "");
		} else if (path.endsWith("/Usuarios/Datos") && exchange.getRequestMethod().equals("POST")) {
			JSONObject datos = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String code = datos.optString("code");
			String[] emitido = codigos.get(code);
			JSONObject respuesta;
			if (emitido != null && emitido[0].equals(datos.optString("id_temporal")) && codigos.remove(code) != null) {
				JSONObject infoUsuario = new JSONObject().put("usuario", emitido[1]);
				for (String clave : new String[] { "model", "brand", "os", "unique_id" }) {
					if (datos.has(clave)) {
						infoUsuario.put(clave, datos.get(clave));
					}
				}
				respuesta = new JSONObject().put("code", 200).put("response", new JSONObject().put("info_usuario", infoUsuario));
			} else {
				respuesta = new JSONObject().put("code", 401).put("message", "El código no es válido o ya fue usado.");
			}
			responder(exchange, 200, "application/json", respuesta.toString());
		} else {
			responder(exchange, 404, "text/plain", "No encontrado");
		}
	}

	private static Map<String, String> parametros(String query)
	{
		Map<String, String> parametros = new HashMap<>();
		if (query != null) {
			for (String par : query.split("&")) {
				int igual = par.indexOf('=');
				String clave = igual < 0 ? par : par.substring(0, igual);
				String valor = igual < 0 ? "" : par.substring(igual + 1);
				parametros.put(URLDecoder.decode(clave, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
			}
		}
		return parametros;
	}

	private static void responder(HttpExchange exchange, int estado, String tipo, String cuerpo) throws IOException
	{
		byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", tipo);
		exchange.sendResponseHeaders(estado, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
