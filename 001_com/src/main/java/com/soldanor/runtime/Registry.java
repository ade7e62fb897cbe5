package com.soldanor.runtime;

import java.lang.ref.ReferenceQueue;

/**
 * Where the {@link Subscription}s of the objects that are gone wait for their callbacks.
 */
class Registry extends ReferenceQueue<Object> {
}
