/*
 * Shows a web login page inside a native view and reports the result to a JavaScript callback.
 * When the view is built, a GET to the users URL endpoint returns a temporary id and a login page
 * URL, which the WebView then loads. When the page later navigates to a URL that carries an
 * authorization code, the view POSTs that code, the temporary id and device details to the users
 * data endpoint. Results and failures reach the callback as a map with a "success" flag. The
 * nested view and its listeners share the base URL, WebView, spinner and callback fields.
 */
package com.allanor.cdmx;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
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

public class LoginViewProxy extends TiViewProxy {

    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Set only from the creation options. The listeners read it when each response arrives and
     * report nothing while it is null.
     */
    KrollFunction callback_global = null;
    /**
     * Holds the production base URL. The view constructor replaces it with the dev host when the
     * stored environment is "dev". Both request URLs are built by appending a path to it.
     */
    private String url_base="https://api.jalderex.gob.mx/index.php/v1/";

    @Override
    public TiUIView createView(Activity activity) {
        // The view starts the network flow in its constructor, so each call here issues a new
        // login request.
        TiUIView view = new WebViewLoginView(this);
        view.getLayoutParams().autoFillsHeight = true;
        view.getLayoutParams().autoFillsWidth = true;
        return view;
    }

    @Override
    public void handleCreationDict(KrollDict options) {
        super.handleCreationDict(options);
        if (options.containsKey("callback"))
        {
            // The cast throws ClassCastException if the "callback" option is not a function.
            callback_global = ((KrollFunction) options.get("callback"));
        }
    }

    public void setCallback(KrollFunction callback) {

    }

    private class WebViewLoginView extends TiUIView {

        public WebViewLoginView(TiViewProxy proxy) {
            super(proxy);

            final String paquete = proxy.getActivity().getPackageName();
            final Resources resources = proxy.getActivity().getResources();
            SharedPreferences sharedPref_ambiente = proxy.getActivity().getSharedPreferences("titanium", Context.MODE_PRIVATE);
            // The environment is read from the app's private "titanium" preferences. A missing key
            // counts as "prod", and only the exact value "dev" switches the host.
            String api_name= sharedPref_ambiente.getString("ambiente", "prod");

            if(api_name.equals("dev"))   url_base="http://api-dev.jalderex.gob.mx/index.php/v1/";


            // These resources are looked up by name in the app package at runtime. getIdentifier
            // returns 0 for a missing name, after which getString or inflate throws, so all five
            // names must exist in the app's resources.
            final String mensaje_error=resources.getString(resources.getIdentifier("error_llave", "string", paquete));

            final String mensaje_error_timeout=resources.getString(resources.getIdentifier("error_llave_timeout", "string", paquete));


            int res_main_layout = resources.getIdentifier("main_layout", "layout", paquete);
            int res_webview_id =  resources.getIdentifier("webView","id",paquete);
            int res_progressbar_id =  resources.getIdentifier("progressBar", "id", paquete);

            LayoutInflater inflater = LayoutInflater.from(proxy.getActivity());
            // The layout is inflated without a parent and becomes the Titanium native view at the
            // end of this constructor.
            View layout = inflater.inflate(res_main_layout, null);

            webView=layout.findViewById(res_webview_id);
            progressBar = layout.findViewById(res_progressbar_id);
            // Tints the indeterminate spinner with a fixed RGB color.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(27,182,0), PorterDuff.Mode.SRC_IN);


            webView.getSettings().setSupportMultipleWindows(true);
            webView.getSettings().setJavaScriptEnabled(true);
            // No-cache mode plus a disabled app cache make every page load come from the network.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setAppCacheEnabled(false);



            // Each request gets its own queue, and its listeners stop that queue as soon as the
            // response or error arrives, because it serves nothing else.
            RequestQueue queue = Volley.newRequestQueue(proxy.getActivity());

            // The response is expected to be JSON with code 200 and a "response" object that holds
            // "id_temporal" and "url".
            StringRequest log_request=new StringRequest(Request.Method.GET, url_base + "Usuarios/url?type=1",
                    response -> {
                        queue.stop();
                        // Without a callback, the response is dropped and the login page is never
                        // loaded.
                        if(callback_global != null){
                            try {
                                JSONObject obj = new JSONObject(response);
                                if(obj.getInt("code")==200){
                                    JSONObject objResponse=obj.getJSONObject("response");
                                    // Declared final so the WebViewClient below can capture it for
                                    // the later POST.
                                    final String idTemporal=objResponse.getString("id_temporal");

                                    webView.loadUrl(objResponse.getString("url"));

                                    webView.setWebViewClient(new WebViewClient(){

                                        public void onPageFinished(WebView view, String url) {
                                            super.onPageFinished(view, url);
                                            // Hides the spinner after any page in the WebView
                                            // finishes loading.
                                            progressBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                            // The login redirect carries the authorization code between "code=" and "&state"
                                            int inicio=url.indexOf("code=");
                                            int final_cadena=url.indexOf("&state");
                                            String code = "";

                                            // Both markers must be found, with "code=" before
                                            // "&state" and not at index 0. For example, in
                                            // "x?code=ab&state=1" inicio is 2 and final_cadena is
                                            // 9, so substring(7, 9) gives "ab". URLs without both
                                            // markers simply load as usual.
                                            if (inicio > 0 && final_cadena > 0 && inicio < final_cadena) {

                                                try {


                                                    code = url.substring(inicio + 5, final_cadena);
                                                    String model = Build.DEVICE;
                                                    String brand = Build.MANUFACTURER;
                                                    // The ANDROID_ID secure setting is the identifier
                                                    // sent as unique_id.
                                                    String uid=Settings.Secure.getString(proxy.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

                                                    JSONObject login = new JSONObject();
                                                    login.put("code", code);
                                                    login.put("id_temporal", idTemporal);
                                                    login.put("model", model);
                                                    login.put("brand", brand);
                                                    login.put("os", "android");
                                                    login.put("unique_id", uid);

                                                    // The device details go into the same preferences
                                                    // file as the environment before the POST is queued,
                                                    // so they stay stored even if the request fails.
                                                    // apply writes them asynchronously.
                                                    SharedPreferences.Editor editor = sharedPref_ambiente.edit();
                                                    editor.putString("model", model);
                                                    editor.putString("brand", brand);
                                                    editor.putString("unique_id", uid);
                                                    editor.apply();

                                                    RequestQueue qdos = Volley.newRequestQueue(proxy.getActivity());

                                                    // The login object is sent as the JSON request body,
                                                    // and the listener receives the parsed JSON reply.
                                                    JsonObjectRequest datos_request = new JsonObjectRequest(Request.Method.POST, url_base + "Usuarios/Datos", login,
                                                            new Response.Listener<JSONObject>() {
                                                                @Override
                                                                public void onResponse(JSONObject obj) {
                                                                    qdos.stop();
                                                                    if(callback_global != null){
                                                                        HashMap fin=new HashMap();
                                                                        try {
                                                                            // On code 200, "users" carries info_usuario as a
                                                                            // JSON string, not as an object. Any other code
                                                                            // passes the server's code and message through to
                                                                            // the callback.
                                                                            if(obj.getInt("code")==200){
                                                                                JSONObject obj_final=obj.getJSONObject("response");
                                                                                JSONObject infoUsuario=obj_final.getJSONObject("info_usuario");
                                                                                fin.put("success",true);
                                                                                fin.put("users",infoUsuario.toString());

                                                                            }else{
                                                                                fin.put("success",false);
                                                                                fin.put("error",obj.getInt("code"));
                                                                                fin.put("message",obj.getString("message"));

                                                                            }

                                                                            // The callback runs with the proxy's Kroll object as
                                                                            // its receiver and the result map as its only
                                                                            // argument.
                                                                            callback_global.call(getKrollObject(),fin);

                                                                        } catch (JSONException e) {
                                                                            // A 200 reply that lacks response or info_usuario,
                                                                            // or a missing code or message, ends up here as
                                                                            // error 400 with the generic message.
                                                                            fin.put("success",false);
                                                                            fin.put("error",400);
                                                                            fin.put("message",mensaje_error);
                                                                            callback_global.call(getKrollObject(),fin);
                                                                        }

                                                                    }
                                                                }
                                                            }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            // Covers network failures, timeouts and HTTP error
                                                            // statuses on the POST, all reported with the
                                                            // timeout message.
                                                            qdos.stop();
                                                            if (callback_global != null) {
                                                                HashMap fin = new HashMap();
                                                                fin.put("success", false);
                                                                fin.put("error", 400);
                                                                fin.put("message", mensaje_error_timeout);
                                                                progressBar.setVisibility(View.GONE);
                                                                callback_global.call(getKrollObject(), fin);
                                                            }

                                                        }
                                                    });

                                                    // Sets a 20 s initial timeout with one retry. Volley
                                                    // grows the timeout by the multiplier, which
                                                    // defaults to 1, so the retry waits 40 s.
                                                    datos_request.setRetryPolicy(new DefaultRetryPolicy(
                                                            20000,
                                                            1,
                                                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                                                    qdos.add(datos_request);


                                                } catch (JSONException e) {
                                                    // Reached only if building the login body throws.
                                                    HashMap fin = new HashMap();
                                                    fin.put("success", false);
                                                    fin.put("error", 400);
                                                    fin.put("message", mensaje_error);
                                                    callback_global.call(getKrollObject(), fin);
                                                }
                                            }

                                            // Returning false lets the WebView load each URL
                                            // itself, including the one that carries the code.
                                            return false;
                                        }
                                    });

                                }else{

                                    // For a non-200 reply to the first request, the error is
                                    // always 400 while the server's message is forwarded. If
                                    // "message" is missing, getString throws and the catch below
                                    // sends the generic text instead.
                                    HashMap fin=new HashMap();
                                    fin.put("success",false);
                                    fin.put("error",400);
                                    fin.put("message",obj.getString("message"));
                                    progressBar.setVisibility(View.GONE);
                                    callback_global.call(getKrollObject(),fin);
                                }

                            } catch (JSONException e) {
                                // Handles a body that is not JSON or that lacks code, response,
                                // id_temporal or url.
                                if(callback_global != null){

                                    HashMap fin=new HashMap();
                                    fin.put("success",false);
                                    fin.put("error",400);
                                    fin.put("message",mensaje_error);
                                    progressBar.setVisibility(View.GONE);
                                    callback_global.call(getKrollObject(),fin);
                                }
                            }

                        }
                    }, error -> {
                // Any Volley failure on the first request, such as no connection, a timeout or an
                // HTTP error status, uses the generic message, not the timeout one.
                queue.stop();
                if (callback_global != null){
                    HashMap fin = new HashMap();

                    fin.put("success",false);
                    fin.put("error",400);
                    fin.put("message",mensaje_error);
                    progressBar.setVisibility(View.GONE);
                    callback_global.call(getKrollObject(),fin);
                }
            });

            // Sets a 60 s initial timeout with one retry. With the default multiplier of 1, the
            // retry's timeout doubles to 120 s.
            log_request.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The spinner shows until a page finishes loading or a request fails.
            progressBar.setVisibility(View.VISIBLE);

            // The spinner is already visible, so it shows while this request is pending.
            queue.add(log_request);

            // The constructor returns before any response arrives. The listeners fill the WebView
            // and call back later.
            setNativeView(layout);

        }

        @Override
        public void processProperties(KrollDict properties) {
            super.processProperties(properties);
        }

    }

}
