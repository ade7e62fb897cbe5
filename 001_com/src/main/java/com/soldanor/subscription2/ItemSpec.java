package com.soldanor.subscription2;

import com.soldanor.logging.Logger;

/**
 * An item a session asks for, by the number the client gave its request.
 */
public class ItemSpec {

    private final Integer id;

    /** Where what happens to the request is logged. */
    public Logger logger;

    public ItemSpec(Integer id, Logger logger) {
        this.id = id;
        this.logger = logger;
    }

    /**
     * @return the number of the request, null when the client gave none
     */
    public Integer getId() {
        return id;
    }
}
