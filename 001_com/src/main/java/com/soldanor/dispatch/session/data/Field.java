package com.soldanor.dispatch.session.data;

import com.soldanor.body.decode.EncodeException;
import com.soldanor.runtime.Response;
import com.soldanor.runtime.ResponseException;

/**
 * A header value, or a value within a header, that may carry {@code ;}-separated parameters.
 */
public class Field {

    private final Response value;

    public Field(Response value) {
        this.value = value;
    }

    public Response getValue() {
        return value;
    }

    /**
     * @return the value if its main part (before any parameter) is {@code type}, else {@code null}.
     */
    public Response resolve(String type, boolean ignoreCase) {
        String text = value.asString();
        int end = text.indexOf(';');
        String main = (end < 0 ? text : text.substring(0, end)).trim();
        return (ignoreCase ? main.equalsIgnoreCase(type) : main.equals(type)) ? value : null;
    }

    /**
     * @return the value as a number; {@code null} if it is empty and {@code emptyAsNull}.
     * @throws EncodeException if the value is not a number.
     */
    public Integer toInteger(boolean emptyAsNull) throws EncodeException {
        if (emptyAsNull && value.asString().trim().isEmpty()) {
            return null;
        }
        try {
            return value.getInteger();
        } catch (ResponseException e) {
            throw new EncodeException(e.getMessage());
        }
    }
}
