package com.soldanor.client.errors;

/**
 * Raised when a static file is asked for at another location, where the client is sent.
 */
public class RedirectException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String location;

    public RedirectException(String location) {
        super(location);
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
