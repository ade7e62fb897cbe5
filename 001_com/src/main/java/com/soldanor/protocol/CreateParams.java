package com.soldanor.protocol;

import com.soldanor.subscription.SubscriptionRequest;

import java.util.Map;

/**
 * What a session creation request gives: the client's name, the request of its user (the user and
 * the Metadata adapter that governs the session), its password and the request's HTTP headers.
 */
public class CreateParams {

    private final String name;
    private final SubscriptionRequest request;
    private final String password;
    private final Map<String, String> headers;

    public CreateParams(String name, SubscriptionRequest request, String password, Map<String, String> headers) {
        this.name = name;
        this.request = request;
        this.password = password;
        this.headers = headers;
    }

    public String getName() {
        return name;
    }

    public SubscriptionRequest getRequest() {
        return request;
    }

    public String getPassword() {
        return password;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
