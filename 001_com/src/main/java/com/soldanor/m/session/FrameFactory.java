package com.soldanor.m.session;

import com.soldanor.async.Operation;

/**
 * Makes the frames of the sessions' answers; nothing reads what it makes, only the client settings
 * hold it.
 */
class FrameFactory extends Operation {
}
