/*
 * Embeds a web sign-in flow in a Titanium view and reports the outcome to a JavaScript callback.
 * When the view is built it asks the API for a sign-in URL and a temporary id, then loads that URL
 * in a WebView. When the WebView goes to a URL holding "code=" before "&state", the code is cut
 * out and posted with device details to "Usuarios/Datos". The outer proxy's fields (callback, base
 * URL, WebView, spinner) are shared with the inner view and its listeners. The callback must be
 * set through the creation dict before the responses arrive, since it is read only when each
 * response is handled.
 */
package com.allanor.cdmx;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAccountViewProxy extends TiViewProxy {

	/**
	 * Filled only from the creation dict's "callback" key; the response handlers check it for null
	 * and skip reporting when it is unset.
	 */
	KrollFunction callback_global;

	/**
	 * Both request URLs append a path to this base, so it must keep its trailing slash; the view
	 * constructor swaps it for the dev host when the "ambiente" preference is "dev".
	 */
	private String url_base = "https://api.sample-agency.example/index.php/v1/";

	private WebView webView;

	private ProgressBar progressBar;



    /**
     * The callback stays null until handleCreationDict finds a "callback" entry.
     */
    public NewAccountViewProxy() {
        super();
        callback_global = null;
    }

    @Override
    public TiUIView createView(Activity activity) {
        // The view fills its parent in both directions, so the WebView takes the whole area the
        // proxy is given.
        TiUIView view = new WebViewNewAccountView(this);
		view.getLayoutParams().autoFillsHeight = true;
		view.getLayoutParams().autoFillsWidth = true;
		return view;
    }
   
	@Override
    public void handleCreationDict(KrollDict d) {
	    // The cast assumes the "callback" value is a KrollFunction; any other type throws
	    // ClassCastException here.
	    super.handleCreationDict(d);
		if(d.containsKey("callback"))
			callback_global = (KrollFunction) d.get("callback");
	}

	public void setCallback(KrollFunction callback) {
	}

	private class WebViewNewAccountView extends TiUIView {

		public WebViewNewAccountView(TiViewProxy proxy) {
			super(proxy);

			// Resources are found by name with getIdentifier in the app's own package; a missing
			// name yields id 0, and getString then throws Resources.NotFoundException.
			final String PACKAGE = proxy.getActivity().getPackageName();
			final Resources RESOURCES = proxy.getActivity().getResources();

			final SharedPreferences titanium_preference = proxy.getActivity().getSharedPreferences("titanium", Context.MODE_PRIVATE);
			// Any value other than exactly "dev", including a missing key (default "prod"), keeps
			// the production base URL.
			String ambiente =  titanium_preference.getString("ambiente", "prod");

			if(ambiente.equals("dev"))
				url_base = "http://api-dev.sample-agency.example/index.php/v1/";

			final String mensaje_error = RESOURCES.getString(RESOURCES.getIdentifier("error_llave", "string",PACKAGE));
			final String mensaje_error_timeout = RESOURCES.getString(RESOURCES.getIdentifier("error_llave_timeout", "string",PACKAGE));
			final int IDENTIFIER_LAYOUT = RESOURCES.getIdentifier("main_layout", "layout",PACKAGE);

			 // Inflated without a parent; it becomes this view's native view once the first
			 // request is queued.
			 View view = LayoutInflater.from(proxy.getActivity()).inflate(IDENTIFIER_LAYOUT, null);

			 webView = view.findViewById(RESOURCES.getIdentifier("webView", "id",PACKAGE));
			 progressBar = view.findViewById(RESOURCES.getIdentifier("progressBar", "id",PACKAGE));
			 progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(27,182,0), PorterDuff.Mode.SRC_IN);

			 // JavaScript is on and caching is off, so the sign-in page is fetched fresh each time
			 // the view is built.
			 webView.getSettings().setSupportMultipleWindows(true);
			 webView.getSettings().setJavaScriptEnabled(true);
			 webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			 webView.getSettings().setAppCacheEnabled(false);
			 

			// A queue is created for this one request and stopped in both its success and error
			// listeners.
			RequestQueue requestQueue = Volley.newRequestQueue(proxy.getActivity());
			StringRequest jsonRequestToken = new StringRequest(
					Request.Method.GET,
					url_base + "Usuarios/url?type=2",
					response -> {
						requestQueue.stop();
						// With no callback, the response is ignored entirely: the WebView is never
						// loaded.
						if(callback_global != null)
						{
							try {

								JSONObject resultadoGetToken = new JSONObject(response);
								// Expects a body like
								// {"code":200,"response":{"id_temporal":...,"url":...}}; a missing
								// key or non-JSON body throws JSONException and ends in the catch
								// below.
								int codigo = resultadoGetToken.getInt("code");

								if(codigo == 200) {

									JSONObject jsonObjectResultado = resultadoGetToken.getJSONObject("response");

									final String id_temporal = jsonObjectResultado.getString("id_temporal");
									final String llave_url = jsonObjectResultado.getString("url");

									webView.loadUrl(llave_url);
									webView.setWebViewClient(new WebViewClient() {

										@Override
										public void onPageFinished(WebView view, String url) {
											super.onPageFinished(view, url);
											// Hides the spinner each time any page in the WebView
											// finishes loading.
											progressBar.setVisibility(View.GONE);
										}

										// Picks the authorization code out of the redirect URL and exchanges it for the user's data
										@Override
										public boolean shouldOverrideUrlLoading(WebView view, String url)
										{
											// Example: for "a?code=XY&state=1", "code=" is at 2
											// and "&state" at 9; the start moves to 2+5=7 and
											// substring(7,9) gives "XY". If either marker is
											// missing, sits at index 0, or "&state" comes first,
											// nothing is sent.
											int index_code = url.indexOf("code=");
											int index_state = url.indexOf("&state");

											if(index_code > 0 && index_state > 0 && index_code < index_state)
											{
												try {
													index_code = index_code + "code=".length();

													String code = url.substring(index_code, index_state);
													String model = android.os.Build.DEVICE;
													String brand = android.os.Build.MANUFACTURER;
													String unique_id = Settings.Secure.getString(proxy.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

													JSONObject parametros = new JSONObject();
													parametros.put("code", code);
													parametros.put("id_temporal", id_temporal);
													parametros.put("model", model);
													parametros.put("brand", brand);
													parametros.put("os", "android");
													parametros.put("unique_id", unique_id);


													// The device details are also written to the
													// "titanium" preferences file that holds "ambiente";
													// apply() saves them in the background.
													SharedPreferences.Editor editor = proxy.getActivity().getSharedPreferences("titanium", Context.MODE_PRIVATE).edit();
													editor.putString("model", model);
													editor.putString("brand", brand);
													editor.putString("unique_id", unique_id);
													editor.apply();


													// This second queue shadows the outer one; its own
													// listeners stop it.
													RequestQueue requestQueue = Volley.newRequestQueue(proxy.getActivity());
													JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url_base + "Usuarios/Datos", parametros,
															new Response.Listener<JSONObject>() {
																@Override
																public void onResponse(JSONObject resultadoUsuario) {
																	requestQueue.stop();

																	if (callback_global != null)
																	{
																		HashMap<String, Object> json = new HashMap<String, Object>();

																		try {

																			// Code 200 yields success true and "users" as the
																			// info_usuario object serialized to a string; any
																			// other code yields success false with the server's
																			// code and message.
																			int codigo = resultadoUsuario.getInt("code");

																			if(codigo == 200)
																			{
																				JSONObject jsonObjectResultado = resultadoUsuario.getJSONObject("response");
																				JSONObject jsonObjectData = jsonObjectResultado.getJSONObject("info_usuario");

																				json.put("success", true);
																				json.put("users", jsonObjectData.toString());
																			}
																			else
																			{
																				json.put("success", false);
																				json.put("error", resultadoUsuario.getInt("code"));
																				json.put("message", resultadoUsuario.getString("message"));
																			}

																			// The result map is passed to the JavaScript
																			// callback with the proxy's Kroll object as the
																			// receiver.
																			callback_global.call(getKrollObject(), json);

																		} catch (JSONException e) {

																			// A body missing "code", "response" or
																			// "info_usuario" is reported as error 400 with the
																			// "error_llave" string.
																			json.put("success", false);
																			json.put("error", 400);
																			json.put("message", mensaje_error);
																			callback_global.call(getKrollObject(), json);
																		}
																	}
																}
															},
															new Response.ErrorListener() {
																@Override
																public void onErrorResponse(VolleyError error) {
																	// Network errors and timeouts of this request report
																	// the "error_llave_timeout" string, unlike the first
																	// request.
																	requestQueue.stop();

																	if (callback_global != null) {
																		HashMap<String, Object> json = new HashMap<String, Object>();
																		json.put("success", false);
																		json.put("error", 400);
																		json.put("message", mensaje_error_timeout);
																		progressBar.setVisibility(View.GONE);
																		callback_global.call(getKrollObject(), json);
																	}

																}

															}
													);


													// Each attempt waits up to 20 seconds, with Volley's
													// default retry count and backoff multiplier.
													jsonRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 20, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
													requestQueue.add(jsonRequest);
												} catch (JSONException e) {
													HashMap<String, Object> json = new HashMap<String, Object>();
													json.put("success", false);
													json.put("error", 400);
													json.put("message", mensaje_error);
													callback_global.call(getKrollObject(), json);
												}
											}

											// Returning false lets the WebView keep loading the
											// URL, even when a code was taken from it.
											return false;
										}

									});
								}
								else
								{
									// A non-200 code from the first request is reported as a fixed
									// 400 with the server's message; a missing "message" throws
									// and falls into the catch below.
									HashMap<String, Object> json = new HashMap<String, Object>();
									json.put("success", false);
									json.put("error", 400);
									json.put("message", resultadoGetToken.getString("message"));
									progressBar.setVisibility(View.GONE);
									callback_global.call(getKrollObject(), json);
								}

							} catch (JSONException e) {

								if (callback_global != null) {
									HashMap<String, Object> json = new HashMap<String, Object>();
									json.put("success", false);
									json.put("error", 400);
									json.put("message", mensaje_error);
									progressBar.setVisibility(View.GONE);
									callback_global.call(getKrollObject(), json);
								}
							}
						}
					},
					error ->
					{
						// Transport failures of the first request report the "error_llave" string,
						// not the timeout one.
						requestQueue.stop();
						if (callback_global != null) {
							HashMap<String, Object> json = new HashMap<String, Object>();
							json.put("success", false);
							json.put("error", 400);
							json.put("message", mensaje_error);
							progressBar.setVisibility(View.GONE);
							callback_global.call(getKrollObject(), json);
						}
					}
			);


			// The first request allows 60 seconds per attempt, three times the second request's
			// limit.
			jsonRequestToken.setRetryPolicy(new DefaultRetryPolicy( 1000 * 60, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// The spinner shows before the request is queued; a finished page or any reported
			// error hides it.
			progressBar.setVisibility(View.VISIBLE);
			requestQueue.add(jsonRequestToken);

			setNativeView(view);

		}

		@Override
		public void processProperties(KrollDict props) {
			// No properties beyond the base class's are handled.
			super.processProperties(props);
			 
			
		}

	}
}
