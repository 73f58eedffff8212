/*
 * Opens an HttpURLConnection for an HttpRequest as soon as the response object is constructed. It
 * appends query parameters, copies the headers and writes a body for POST or PUT. If the reply
 * carries a Location header, it replaces the connection with one to that address, once. The
 * connection field is shared: load sets it, or sets it to null on any exception. getStatus and
 * getInputStream read it, and getResultBytes drains the body and then disconnects it, so the body
 * can be read only once.
 */
package com.quaratra.dond.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class HttpResponse {

    private static final String CONTENT_ENCODING_HEADER = "Content-Encoding";
    private static final String GZIP_CONTENT_ENCODING = "gzip";

    private HttpURLConnection connection;
    private HttpRequest request;

    public HttpResponse(HttpRequest request) {
        this.request = request;
        load();
    }

    public int getStatus() {
        // 404 is reported when there is no connection or the status cannot be read.
        int status = 404;
        try {
            if (connection != null) {
                status = connection.getResponseCode();
            }
        } catch (IOException e) {
        }
        return status;
    }

    /**
     * Returns null when there is no connection. For a status of 400 or more the error stream is
     * used, so the body of a failed call can still be read. A gzip Content-Encoding wraps the
     * stream in a GZIPInputStream.
     */
    public InputStream getInputStream() {
        InputStream stream = null;
        if (connection == null) {
            return stream;
        }
        try {
            if (getStatus() >= 400) {
                stream = connection.getErrorStream();
            } else {
                stream = connection.getInputStream();
            }
            // Check the content encoding and decode if gzip. We don't support other encodings
            return GZIP_CONTENT_ENCODING.equals(connection.getHeaderField(CONTENT_ENCODING_HEADER)) ?
                    new GZIPInputStream(stream) : stream;
        } catch (IOException error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the whole body into memory in 16 KB chunks. It returns null on an IOException, and it
     * disconnects in every case, so the connection cannot be read again afterwards.
     */
    public byte[] getResultBytes() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        System.out.println("HTTP Response - Getting Result Bytes ");
        // read the response body
        int nRead;
        byte[] data = new byte[16384];
        try {
            InputStream stream = getInputStream();
            while ((nRead = stream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            buffer.flush();
            stream.close();
        } catch (IOException e) {
            System.out.println("HTTP Response - Getting Result Exception " + e.getMessage());
            return null;
        } finally {
            connection.disconnect();
        }

        return buffer.toByteArray();
    }

    private void load() {
        load(request.getUrl());
    }

    /**
     * Parameters are joined as key=value pairs separated by &, in the map's iteration order, and
     * inserted as given. For example, m=5 and fbToken=abc yield url?m=5&fbToken=abc or
     * url?fbToken=abc&m=5.
     */
    private void load(String urlStr) {
        try {
            //add get parameters if needed
            if (request.getParams().size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (String key : request.getParams().keySet()) {
                    String value = request.getParams().get(key);
                    if (sb.length() > 0) {
                        sb.append("&");
                    }
                    sb.append(String.format("%s=%s", key, value));
                }
                urlStr += "?" + sb.toString();
            }
            // parameters may carry tokens, so only the base url is logged
            System.out.println("HTTP Response - URLString " + request.getUrl());
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setRequestProperty("connection", "close");
            // Automatic redirects are off; a Location header is handled by hand further down.
            connection.setInstanceFollowRedirects(false);
            // This limits only connecting to 2 seconds; no read timeout is set.
            connection.setConnectTimeout(2000);
            connection.setRequestMethod(request.getMethod().name());
            connection.setUseCaches(false);

            if (request.getHeaders().size() > 0) {
                for (String key : request.getHeaders().keySet()) {
                    connection.setRequestProperty(key, request.getHeaders().get(key));
                }
            }
            // A body is written only for POST and PUT; it is ignored for GET and DELETE. A String
            // goes through an OutputStreamWriter with the platform default charset, and any other
            // body is cast to byte[].
            if (request.getBody() != null) {
                switch (request.getMethod()) {
                    case POST:
                    case PUT:
                        // Output must be enabled before getOutputStream is called on the
                        // connection.
                        connection.setDoOutput(true);
                        Object body = request.getBody();
                        if (body instanceof String) {
                            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                            writer.write((String) body);
                            writer.flush();
                        } else {
                            connection.getOutputStream().write((byte[]) body);
                            connection.getOutputStream().flush();
                        }
                }
            }
            System.out.println("HTTP Response - Pre Connect ");
            connection.connect();
            System.out.println("HTTP Response - Sent ");
            // check location
            if (connection.getHeaderField("Location") != null) {
                String newURLString = connection.getHeaderField("Location");
                System.out.println("HTTP Response - Location " + newURLString);
                connection.disconnect();

                URL newURL = new URL(url, newURLString);
                connection = (HttpURLConnection) newURL.openConnection();
                connection.setDoInput(true);
                connection.setRequestProperty("connection", "close");
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(2000);
                connection.setRequestMethod(request.getMethod().name());
                connection.setUseCaches(false);
            }
        } catch (Exception ex) {
            System.out.println("Exception " + ex.getMessage());
            ex.printStackTrace();
            connection = null;
        }
    }
}
