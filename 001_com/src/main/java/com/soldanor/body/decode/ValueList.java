package com.soldanor.body.decode;

import com.soldanor.runtime.Response;

import java.util.ArrayList;

/**
 * The values of a comma-separated header, such as the content codings of a body.
 */
public class ValueList extends ArrayList<Response> {

    /**
     * @return true if the list holds exactly one value and it is {@code token}, ignoring case.
     */
    public boolean matchesSingle(String token) {
        return size() == 1 && get(0).matches(token);
    }

    /**
     * @return the values joined by commas.
     */
    public Response getValue() {
        if (isEmpty()) {
            return Response.EMPTY;
        }
        Response value = get(0);
        for (int i = 1; i < size(); i++) {
            value = value.appendText(",").append(get(i));
        }
        return value;
    }
}
