/*
 * A Volley request whose response body is parsed as a JSON array and passed to the given listener.
 * Form parameters come from getParams. The cache key is built from both the URL and the
 * parameters, not from the URL alone. Parse failures become a ParseError, which Volley routes to
 * the error listener.
 */
package com.zenmevio.android.bcgouting.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenmevio.android.bcgouting.utility.Utils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomJSONArrayRequest extends Request<JSONArray> {

    private Response.Listener<JSONArray> listener;
    private Map<String, String> params;
    private String url;

    public CustomJSONArrayRequest(String url, Map<String, String> params, Response.Listener<JSONArray> resListener, Response.ErrorListener errorListener) {
        // This defaults to GET. Volley writes getParams into a body only for methods that carry
        // one, such as POST, so under GET the params affect only the cache key.
        super(Method.GET, url, errorListener);
        this.listener = resListener;
        this.params = params;
        this.url = url;
    }

    public CustomJSONArrayRequest(int method, String url, Map<String, String> params, Response.Listener<JSONArray> reponseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
        this.url = url;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        Response<JSONArray> resultResponse;
        try {
            // The bytes are decoded with the charset named in Content-Type. parseCharset falls
            // back to ISO-8859-1 when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // parseCacheHeaders turns the HTTP cache headers into the entry Volley stores. A body
            // holding a JSON object instead of an array throws JSONException here.
            resultResponse = Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            resultResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            resultResponse = Response.error(new ParseError(je));
        }
        return resultResponse;
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        // This is reached only after a successful parse. Failures go to the error listener passed
        // to the constructor.
        listener.onResponse(response);
    }

    @Override
    public String getCacheKey() {
        return Utils.generateCacheKeyWithParam(url, params);
    }
}
