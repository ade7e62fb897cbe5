package com.soldanor.subscription2;

/**
 * What an item request of a session hands to the Metadata adapter: its text.
 */
public final class ItemRequestParams {

    private final String group;

    public ItemRequestParams(String group) {
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    /**
     * @return the text, cut to at most {@code max} characters, as it is logged
     */
    public String clamp(int max) {
        return group.length() <= max ? group : group.substring(0, max) + "...";
    }
}
