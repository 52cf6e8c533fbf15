/*
 * Sends its params as the request body and passes the parsed JSON object to the listener. It also
 * builds its cache key from the url plus the sorted params, so different params to one url are
 * cached apart.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley request that sends its params as a form body and whose successful body must be a JSON
 * object.
 */
public class CustomRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;
    private String url;

    public CustomRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
        // Kept so getCacheKey can combine it with the params.
        this.url = url;
    }

    /**
     * Volley form-encodes these; a null key or value fails the request and reaches the error
     * listener.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> resultResponse;
        try {
            // Decodes the bytes with the charset from the Content-Type header, or Volley's default
            // when the header has none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // A body that is not a JSON object, such as an array or HTML, throws JSONException.
            // That becomes a ParseError, which reaches the error listener.
            resultResponse = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            resultResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            resultResponse = Response.error(new ParseError(je));
        }
        return resultResponse;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public String getCacheKey() {
        // For url "u" with params {b=2, a=1}, the key is "u{a=1, b=2}". The order in which params
        // were put in does not change the key.
        return Utils.generateCacheKeyWithParam(url, params);
    }
}
