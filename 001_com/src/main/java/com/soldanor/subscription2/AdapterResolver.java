package com.soldanor.subscription2;

import com.soldanor.item.ItemSession;
import com.soldanor.item.Namespace;
import com.soldanor.item.QualifiedName;
import com.soldanor.runtime.Parser;

/**
 * Resolves the name of a Data adapter in the adapter set of a session; null when the set has no
 * such adapter.
 */
public class AdapterResolver implements Parser<QualifiedName> {

    private final SubscriptionGroup group;

    private final Namespace namespace;

    public AdapterResolver(SubscriptionGroup group, Namespace namespace) {
        this.group = group;
        this.namespace = namespace;
    }

    @Override
    public QualifiedName parse(String text) {
        return ItemSession.getInstance().resolve(namespace, text);
    }
}
