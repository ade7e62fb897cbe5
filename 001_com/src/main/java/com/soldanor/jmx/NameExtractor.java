/*
 * Maps each NamedEntry to the string from its getName, which the KeyMapper base then uses as that
 * entry's key.
 */
package com.soldanor.jmx;

import com.soldanor.metrics.KeyMapper;
import com.soldanor.session.cache.NamedEntry;

class NameExtractor
extends KeyMapper<NamedEntry>
{
    final Resource resource;
    NameExtractor(Resource resource)
    {
        this.resource = resource;
    }
    
    @Override
    public String keyOf(NamedEntry object)
    {
        return object.getName();   
    }    
}
