/*
 * A size listener tied to a Load whose two callbacks have empty bodies, so size reports that reach
 * it change nothing.
 */
package com.soldanor.jmx;

import com.soldanor.runtime.scheduler.SizeListener;

class LoadListener
implements SizeListener
{
    final Load load;
    LoadListener(Load load)
    {
        this.load = load;
    }

    @Override
    public void onSize(long size)
    {
    }
    
    @Override
    public void onWeightedSize(int weight, long totalSize)
    {
    }
}
