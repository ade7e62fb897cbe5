/*
 * Applies SubscriptionRules to SubscriptionEntry2 objects held in a list, one entry per index, as
 * a task that also holds a SubscriptionTable. process hands the entry at an index to the rules and
 * rethrows any ItemException, while getTask picks the ItemSession scheduled task for that same
 * entry.
 */
package com.soldanor.subscription;

import com.soldanor.async.internal.ErrorListenerAdapter;
import com.soldanor.item.core.ItemException;
import com.soldanor.item.ItemSession;
import com.soldanor.item.QualifiedName;
import com.soldanor.runtime.Checks;
import com.soldanor.runtime.Endpoint;
import com.soldanor.runtime.scheduler.ScheduledTask;
import com.soldanor.subscription3.SubscriptionEntry2;

import java.util.ArrayList;

class EntryProcessTask extends SubscriptionTask
{
    final SubscriptionTable  group;

    /**
     * Raw list of SubscriptionEntry2 objects; process and getTask cast the element at their index,
     * so any other type throws ClassCastException.
     */
    final ArrayList  entries;

    EntryProcessTask (SubscriptionTable  group, int capacity, Endpoint  endpoint, String  label, ArrayList  entries)
    {
        super (capacity, endpoint, label);

        this.group  = group;

        this.entries = entries;
    }

    @Override
    public boolean  process (int  index, ErrorListenerAdapter  errors) throws SubscriptionException, Checks
    {
        SubscriptionEntry2  entry = (SubscriptionEntry2) entries.get(index);

        try
        {
            // isReady may throw ItemException, and this check runs only when assertions are
            // enabled.
            assert  entry.item.isReady();
        }
        catch (ItemException  e)
        {
            throw unwrap (e);
        }

        // An ItemException from the rules is rethrown too, so the batch fails the task with it.
        try
        {
            return
                SubscriptionRules.apply (entry, errors);
        }
        catch (ItemException  e)
        {
            throw unwrap (e);
        }
    }

    /**
     * Returns the exception unchanged, so callers see the same ItemException.
     */
    private static ItemException  unwrap (ItemException  e)
    {
        return e;
    }

    @Override
    public ScheduledTask  getTask (int  index)
    {
        SubscriptionEntry2  entry = (SubscriptionEntry2) entries.get(index);

        assert  entry.item.isReady();

        // The order is the item's namespace flag first, then the descriptor's qualified name, then
        // the namespace fallback; both namespace branches read the subscription config.
        if (entry.item.hasNamespace())
            return
                ItemSession.instance()
                .forNamespace
                    (entry.subscription.getConfig().getNamespace());

        else
        {
            QualifiedName  name =
                entry.item.getDescriptor().getQualifiedName();

            if (name != null)
                return
                    ItemSession.instance().forQualifiedName (name);

            else
                return
                    ItemSession.instance()
                    .forNamespaceFallback
                        (entry.subscription.getConfig().getNamespace());
        }
    }

}
