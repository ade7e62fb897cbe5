package com.soldanor.engine.session;

import java.util.EnumSet;
import java.util.Set;

/**
 * Who asks for a shared item subscription, or lets it go: a session, if any, and its description.
 */
public class Requester {

    /**
     * The session side of a requester: it keeps the ids of the subscriptions it took part in.
     */
    public interface Session {

        String getId();

        void addSubscription(String requestId);
    }

    public final Session session;
    private final String description;
    private final Set<RequesterFlag> flags = EnumSet.noneOf(RequesterFlag.class);

    public Requester(Session session, String description, RequesterFlag... flags) {
        this.session = session;
        this.description = description;
        for (RequesterFlag flag : flags) {
            this.flags.add(flag);
        }
    }

    public String getDescription() {
        return description;
    }

    public boolean hasFlag(RequesterFlag flag) {
        return flags.contains(flag);
    }
}
