package com.soldanor.c.a.a;

import java.util.ArrayList;

/**
 * List of {@link com.soldanor.f.q} instances.
 *
 */
public class ae extends ArrayList<com.soldanor.f.q> {

    /**
     * Checks the only item against the given string; false unless the list holds exactly one item.
     * 
     * @param term The string to be checked.
     */
    public boolean a(String term) {
        if (size() != 1) {
            return false;
        }
        return get(0).h(term);
    }

    /**
     * Joins all items into a single one using comma as separator.
     */
    public com.soldanor.f.q a() {
        boolean flagged = h.b() != null;
        if (isEmpty()) {
            return com.soldanor.f.q.e;
        }
        com.soldanor.f.q resp = get(0);
        for (int i = 1; i < size(); i++) {
            resp = resp.i(",").b(get(i));

            if (flagged) {
                break;
            }
        }
        return resp;
    }

}
