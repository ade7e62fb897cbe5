package com.soldanor.logging.api;

import com.soldanor.runtime.Version;

/**
 * A request to the server's API, as the authorization rules see it.
 */
public interface ApiRequest {

    Auth getAuth();

    /**
     * Who made the request: the authenticated user (null if none) and the version of its client.
     */
    final class Auth {

        public final String user;
        public final Version version;

        public Auth(String user, Version version) {
            this.user = user;
            this.version = version;
        }
    }
}
