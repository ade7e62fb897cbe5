package com.soldanor.cache2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A reader of {@link StressTest}: follows the head of the tree, purging, until the writer has
 * taken every value out; the head must never go back to an older value.
 */
class ConsumerTask implements Runnable
{
    private final AtomicInteger produced;
    private final ValueTree<Integer> tree;
    private final AtomicInteger consumed;

    ConsumerTask(AtomicInteger p_Produced, ValueTree<Integer> p_Tree, AtomicInteger p_Consumed)
    {
        this.produced = p_Produced;
        this.tree = p_Tree;
        this.consumed = p_Consumed;
    }

    @Override
    public void run()
    {
        int m_Last = -1;
        for (;;)
        {
            Integer m_Value = this.tree.head(true);
            if (m_Value == null)
            {
                if (this.produced.get() > 0) return;
                continue;
            }
            if (m_Value < m_Last) throw new IllegalStateException(m_Last + " -> " + m_Value);
            if (m_Value != m_Last) this.consumed.incrementAndGet();
            m_Last = m_Value;
        }
    }
}
