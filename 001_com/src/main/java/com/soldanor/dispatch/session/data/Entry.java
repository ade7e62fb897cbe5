package com.soldanor.dispatch.session.data;

import com.soldanor.body.decode.ValueList;
import com.soldanor.runtime.Response;

import java.util.List;

/**
 * A chain of codings in the order they were applied, as a transfer-coding header lists them:
 * the last one is the outermost, the others its child entry.
 */
public class Entry {

    private final List<Response> codings;

    Entry(List<Response> codings) {
        this.codings = codings;
    }

    /**
     * @return true if no coding is left.
     */
    public boolean isClear() {
        return codings.isEmpty();
    }

    /**
     * @return true if {@code coding} is the only coding.
     */
    public boolean isMarked(String coding) {
        return codings.size() == 1 && codings.get(0).matches(coding);
    }

    /**
     * @return true if {@code coding} is the outermost coding, applied over others.
     */
    public boolean hasKey(String coding) {
        return codings.size() > 1 && isOutermost(coding);
    }

    /**
     * @return the codings applied under the outermost {@code coding}, or {@code null}.
     */
    public Entry getChild(String coding) {
        return hasKey(coding) ? new Entry(codings.subList(0, codings.size() - 1)) : null;
    }

    /**
     * @return the codings joined by commas, or {@code null} if there is none.
     */
    public Response getUpdate() {
        if (codings.isEmpty()) {
            return null;
        }
        ValueList list = new ValueList();
        list.addAll(codings);
        return list.getValue();
    }

    /**
     * @return the outermost {@code coding} alone, or {@code null} if it is not the outermost.
     */
    public Entry follow(String coding) {
        return isOutermost(coding) ? new Entry(codings.subList(codings.size() - 1, codings.size())) : null;
    }

    private boolean isOutermost(String coding) {
        return !codings.isEmpty() && codings.get(codings.size() - 1).matches(coding);
    }
}
