package com.soldanor.subscription2;

/**
 * Takes the updates of the items a session subscribed to.
 */
public interface ItemListener {
}
