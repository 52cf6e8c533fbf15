/*
 * Builds the whole multipart body in memory. The params go first as text parts, then one file part
 * whose content type is guessed from the file name, then the closing boundary. The header from
 * getBodyContentType and the body share one boundary string, so the two have to change together.
 * The reply is parsed into a JSON object for the listener.
 */
package com.zenmevio.android.bcgouting.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one file as a multipart/form-data POST: each param a text part, the file as the part
 * named filePartName. The successful body must be a JSON object.
 */
public class MultiPartRequest extends Request<JSONObject> {

    /**
     * Made once per request. The text must not appear inside any param value or the file bytes, or
     * the receiver splits the parts at that point.
     */
    private final String boundary = "----BcgOuting" + System.currentTimeMillis();
    private Response.Listener<JSONObject> listener;
    private File file;
    private Map<String, String> params;
    private String filePartName;

    public MultiPartRequest(String url, Response.ErrorListener errorListener, Response.Listener<JSONObject> listener, File file, Map<String, String> params, String filePartName) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.file = file;
        this.params = params;
        this.filePartName = filePartName;
    }

    @Override
    public String getBodyContentType() {
        // This boundary must be the same one written between the parts in getBody.
        return "multipart/form-data; boundary=" + boundary;
    }

    /**
     * Reads the whole file into the body. An unreadable file fails the request and reaches the
     * error listener.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Each param becomes its own part. Name "id" with value "7" is written as the boundary
            // line, a Content-Disposition line naming "id", a blank line, then "7".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
            // Guesses from the extension, for example "a.jpg" gives image/jpeg. An unknown
            // extension gives null, which falls back to application/octet-stream below.
            String contentType = URLConnection.guessContentTypeFromName(file.getName());
            bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + filePartName
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                    + (contentType == null ? "application/octet-stream" : contentType) + "\r\n\r\n").getBytes("UTF-8"));
            // Makes the array the file's reported length. readFully then has to fill it
            // completely, or it throws EOFException, an IOException caught below.
            byte[] data = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(data);
            } finally {
                // Closes the stream even when the read fails.
                in.close();
            }
            bos.write(data);
            // The leading CRLF ends the file part, and the trailing "--" marks the end of the
            // whole body.
            bos.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so the IOException is wrapped in one.
            throw new AuthFailureError("Cannot read " + file, e);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> resultResponse;
        try {
            // Parses the reply the same way CustomRequest does. A body that is not a JSON object
            // turns into a ParseError for the error listener.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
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
}
