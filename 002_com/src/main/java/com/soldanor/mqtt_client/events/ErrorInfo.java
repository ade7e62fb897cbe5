/*
 * Describes why an operation failed, as a ReasonCode plus an optional cause or text message.
 * Static factories build it: none, peerClosed and noPingResponse return shared instances with
 * neither cause nor message, ofIo, ofBroker and ofGeneric wrap a throwable, and ofWrongParams
 * wraps a message. toString joins the code and the available text with SEPARATOR, or gives the
 * code alone when there is no text.
 */
package com.soldanor.mqtt_client.events;

import com.soldanor.mqtt_client.packet.ControlPacketImpl;

public final class ErrorInfo {

    private final ReasonCode code;
    private final Throwable cause;
    private String message;

    /**
     * These three instances are returned on every call of their factories, so they carry neither
     * cause nor message.
     */
    private static final ErrorInfo PEER_CLOSED_ERROR = new ErrorInfo(ReasonCode.PEER_CLOSED);
    private static final ErrorInfo NO_PING_RESP_ERROR = new ErrorInfo(ReasonCode.NO_PING_RESP);
    private static final ErrorInfo NONE = new ErrorInfo(ReasonCode.NONE);

    /**
     * Public and mutable; only toString reads it, and only when no text is available.
     */
    public static boolean VERBOSE = false;

    @Override
    public String toString() {
	// A cause, when present, wins even if its own message is null, so the stored message is
	// ignored; for example, ofIo(new IOException()) prints the code alone.
	String msg = cause == null ? message : cause.getMessage();
	String info;
	if (msg != null) {
	    info = getCode() + SEPARATOR + msg;
	} else if (VERBOSE) {
	    info = getCode().toString();
	    ControlPacketImpl.debugCount++;
	} else {
	    info = getCode().toString();
	}
	return info;
    }

    public static ErrorInfo none() {
	return NONE;
    }

    public static ErrorInfo peerClosed() {
	return PEER_CLOSED_ERROR;
    }

    public static ErrorInfo noPingResponse() {
	return NO_PING_RESP_ERROR;
    }

    public static ErrorInfo ofIo(Throwable err) {
	return new ErrorInfo(ReasonCode.IO, err);
    }

    public static ErrorInfo ofBroker(Throwable err) {
	return new ErrorInfo(ReasonCode.BROKER_CONNECTION, err);
    }

    public static ErrorInfo ofWrongParams(String msg) {
	return new ErrorInfo(ReasonCode.WRONG_PARAMS, msg);
    }

    public static ErrorInfo ofGeneric(Exception ex) {
	return new ErrorInfo(ReasonCode.GENERIC, ex);
    }

    public Throwable getCause() {
	return cause;
    }

    public String getMessage() {
	return message;
    }

    private ErrorInfo(ReasonCode code) {
	this(code, null, null);
    }

    private ErrorInfo(ReasonCode code, Throwable cause) {
	this(code, cause, null);
    }

    private ErrorInfo(ReasonCode code, String message) {
	this(code, null, message);
    }

    /**
     * Every constructor ends here; through the public factories at most one of cause and message
     * is non-null.
     */
    private ErrorInfo(ReasonCode code, Throwable cause, String message) {
	this.code = code;
	this.cause = cause;
	this.message = message;
    }

    public ReasonCode getCode() {
	return code;
    }

    /**
     * Assigned once by the static block below and placed between the code and the text in
     * toString.
     */
    private static final String SEPARATOR;

    // Decodes the encoded string constant.
    static {
	char[] w = "".toCharArray();
	for (int ix = 0, len = w.length; ix < len; ix++) {
	    int key;
	    // The XOR key cycles through seven values, picked by the character index modulo 7.
	    switch (ix % 7) {
	    case 0:
		key = 42;
		break;
	    case 1:
		key = 94;
		break;
	    case 2:
		key = 84;
		break;
	    case 3:
		key = 40;
		break;
	    case 4:
		key = 8;
		break;
	    case 5:
		key = 1;
		break;
	    default:
		key = 34;
		break;
	    }
	    w[ix] = (char) (w[ix] ^ key);
	}
	// Interning lets equal constants share one String instance.
	String s = new String(w).intern();
	SEPARATOR = s;
    }
}
