package com.soldanor.cache2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The writer of {@link StressTest}: fills the tree, and once the readers are at work takes the
 * values out again, oldest first.
 */
class ProducerTask implements Runnable
{
    private static final int ITEMS = 50;

    private final ValueTree<Integer> tree;
    private final AtomicInteger produced;
    private final AtomicInteger consumed;

    ProducerTask(ValueTree<Integer> p_Tree, AtomicInteger p_Produced, AtomicInteger p_Consumed)
    {
        this.tree = p_Tree;
        this.produced = p_Produced;
        this.consumed = p_Consumed;
    }

    @Override
    public void run()
    {
        TreeNode[] m_Nodes = new TreeNode[ITEMS];
        for (int i = 0; i < ITEMS; i++)
        {
            m_Nodes[i] = this.tree.insert(i);
            this.produced.incrementAndGet();
        }
        while (this.consumed.get() == 0)
        {
            Thread.yield();
        }
        for (TreeNode m_Node : m_Nodes)
        {
            m_Node.fetch(true);
            Thread.yield();
        }
    }
}
