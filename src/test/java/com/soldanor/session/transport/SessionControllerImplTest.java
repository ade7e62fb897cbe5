package com.soldanor.session.transport;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.subscription2.SubscriptionGroup;
import com.soldanor.subscription2.errors.GroupException;
import org.junit.jupiter.api.Test;

class SessionControllerImplTest {

    @Test
    void onlyTheGroupsOfTheSessionStartOrGo() throws Exception {
        SessionControllerImpl controller = new SessionControllerImpl(null, null, null);
        SubscriptionGroup group = SubscriptionGroup.createSingle(1, null);
        controller.addGroup(group);
        controller.startGroup(group);
        assertTrue(group.getItemIterator().next().isActive());
        controller.removeGroup(group);
        assertThrows(GroupException.class, () -> controller.startGroup(group));
        assertThrows(GroupException.class, () -> controller.removeGroup(group));
    }
}
