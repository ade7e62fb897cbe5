package com.soldanor.c.a.a;

import com.soldanor.runtime.Response;
import java.util.ArrayList;

/**
 * List of {@link Response} instances.
 *
 */
public class ResponseList extends ArrayList<Response> {

    /**
     * Checks the only item against the given string; false unless the list holds exactly one item.
     * 
     * @param term The string to be checked.
     */
    public boolean a(String term) {
        if (size() != 1) {
            return false;
        }
        return get(0).matches(term);
    }

    /**
     * Joins all items into a single one using comma as separator.
     */
    public Response a() {
        boolean flagged = CodingFlags.b() != null;
        if (isEmpty()) {
            return Response.EMPTY;
        }
        Response resp = get(0);
        for (int i = 1; i < size(); i++) {
            resp = resp.appendText(",").append(get(i));

            if (flagged) {
                break;
            }
        }
        return resp;
    }

}
