package com.soldanor.body.decode;

import com.soldanor.c.a.a.ResponseList;
import com.soldanor.runtime.Response;

/**
 * The values of a comma-separated header, such as the content codings of a body: the list of
 * {@link ResponseList} under the names its callers use.
 */
public class ValueList extends ResponseList {

    /**
     * @return true if the list holds exactly one value and it is {@code token}, ignoring case.
     */
    public boolean matchesSingle(String token) {
        return a(token);
    }

    /**
     * @return the values joined by commas.
     */
    public Response getValue() {
        return a();
    }
}
