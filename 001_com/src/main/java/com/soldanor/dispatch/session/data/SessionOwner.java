package com.soldanor.dispatch.session.data;

import com.soldanor.dispatch.session.Request;
import com.soldanor.runtime.Response;

import java.util.Map;
import java.util.TreeMap;

/**
 * A request as read from its client: method, URI, query, protocol version, headers (by name,
 * ignoring case; repeated ones joined by commas), parameters and body.
 */
public class SessionOwner {

    private static final String VERSION_1_0 = "HTTP/1.0";
    private static final String VERSION_1_1 = "HTTP/1.1";

    private final Response method;
    private final Response uri;
    private final Response query;
    private final String version;
    private final Map<String, Response> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Request request;
    private final Response body;

    public SessionOwner(Response method, Response uri, Response query, String version, Map<String, Response> headers, Request request, Response body) {
        this.method = method;
        this.uri = uri;
        this.query = query;
        this.version = version;
        this.headers.putAll(headers);
        this.request = request;
        this.body = body;
    }

    public Response getStatus() {
        return method;
    }

    public Response getUri() {
        return uri;
    }

    /**
     * @return the protocol version the request was sent with.
     */
    public String getName() {
        return version;
    }

    public String getIdentifier() {
        return uri.asString();
    }

    public boolean isDetached() {
        return VERSION_1_0.equals(version);
    }

    public boolean isAttached() {
        return VERSION_1_1.equals(version);
    }

    /**
     * @return the value of the header, or {@code null} if the request has none of that name.
     */
    public Response lookup(String name) {
        return headers.get(name);
    }

    public Item findItem(String name) {
        Response value = lookup(name);
        return value == null ? null : new Item(value);
    }

    public Field findField(String name) {
        Response value = lookup(name);
        return value == null ? null : new Field(value);
    }

    public Request getRequest() {
        return request;
    }

    /**
     * @return true once the request's parameters are read.
     */
    public boolean canHandle() {
        return request != null;
    }

    /**
     * @return the body, or {@code null} if the request has none.
     */
    public Response getConfiguration() {
        return body;
    }

    public Response getBodyText() {
        return body;
    }

    /**
     * @return the query, or {@code null} if the URI has none.
     */
    public Response getSessionDetails() {
        return query;
    }

    public Response getQueryText() {
        return query;
    }

    /**
     * @return the request line.
     */
    public String getSummary() {
        return method + " " + uri + (query == null ? "" : "?" + query) + " " + version;
    }
}
