/*
 * HTTP methods, passed by name to HttpURLConnection; only POST and PUT carry a body.
 */
package com.quaratra.dond.http;

public enum Method {
    GET, POST, PUT, DELETE;
}
