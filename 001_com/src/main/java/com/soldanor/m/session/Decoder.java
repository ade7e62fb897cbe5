package com.soldanor.m.session;

import com.soldanor.async.Operation;

/**
 * Decodes the sessions' requests; nothing calls it, only the client settings hold it.
 */
class Decoder extends Operation {
}
