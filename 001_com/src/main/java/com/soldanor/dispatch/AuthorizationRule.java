package com.soldanor.dispatch;

import com.soldanor.control.sockets.ControlSocket;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.logging.api.ApiRequest;

/**
 * A rule that a request must match to be authorized.
 */
interface AuthorizationRule {

    boolean matches(ConfigContext context, ControlSocket socket, StreamBuffer stream, ApiRequest request, LoggerFactory log);
}
