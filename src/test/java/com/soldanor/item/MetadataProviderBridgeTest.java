package com.soldanor.item;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.interfaces.metadata.AccessException;
import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.CustomizableItemEvent;
import com.soldanor.interfaces.metadata.ItemEvent;
import com.soldanor.interfaces.metadata.MetadataControlListener;
import com.soldanor.interfaces.metadata.MetadataProvider;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.interfaces.metadata.MpnDeviceInfo;
import com.soldanor.interfaces.metadata.MpnSubscriptionInfo;
import com.soldanor.interfaces.metadata.NotificationException;
import com.soldanor.interfaces.metadata.TableInfo;
import java.io.File;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

public class MetadataProviderBridgeTest {

    /** A Metadata Provider granting everything to any user but "nobody". */
    public static class TestProvider implements MetadataProvider {
        public void init(Map params, File configDir) { }
        public void setListener(MetadataControlListener listener) { }
        public void notifyUser(String user, String password, Map headers) throws AccessException {
            if (user.equals("nobody")) throw new AccessException("refused");
        }
        public void notifyUser(String user, String password, Map headers, String principal) throws AccessException {
            notifyUser(user, password, headers);
        }
        public String[] getItems(String user, String sessionID, String group) { return group.split(" "); }
        public String[] getSchema(String user, String sessionID, String group, String schema) { return schema.split(" "); }
        public double getAllowedMaxBandwidth(String user) { return 0; }
        public double getAllowedMaxItemFrequency(String user, String item) { return 0; }
        public int getAllowedBufferSize(String user, String item) { return 0; }
        public boolean isModeAllowed(String user, String item, Mode mode) { return mode != Mode.RAW; }
        public boolean modeMayBeAllowed(String item, Mode mode) { return true; }
        public boolean isSelectorAllowed(String user, String item, String selector) { return true; }
        public boolean isSelected(String user, String item, String selector, ItemEvent event) { return true; }
        public boolean enableUpdateCustomization(String user, String item) { return false; }
        public void customizeUpdate(String user, String item, CustomizableItemEvent event) { }
        public double getMinSourceFrequency(String item) { return 0; }
        public int getDistinctSnapshotLength(String item) {
            throw new IllegalStateException("no snapshot for " + item);
        }
        public void notifyUserMessage(String user, String sessionID, String message) { }
        public void notifyNewSession(String user, String sessionID, Map clientContext) { }
        public int getSessionTimeToLive(String user, String sessionID) { return 0; }
        public void notifySessionClose(String sessionID) { }
        public boolean wantsTablesNotification(String user) { return false; }
        public void notifyNewTables(String user, String sessionID, TableInfo[] tables) { }
        public void notifyTablesClose(String sessionID, TableInfo[] tables) { }
        public void notifyMpnDeviceAccess(String user, String sessionID, MpnDeviceInfo device) { }
        public void notifyMpnSubscriptionActivation(String user, String sessionID, TableInfo table, MpnSubscriptionInfo sub) { }
        public void notifyMpnDeviceTokenChange(String user, String sessionID, MpnDeviceInfo device, String token) { }
    }

    /** Also answers user notifications asynchronously. */
    public static class AsyncProvider extends TestProvider {
        public void notifyUserAsync(String user, String password, Map headers, String principal, CompletableFuture<Void> outcome) {
            if (user.equals("poor")) outcome.completeExceptionally(new CreditsException(7, "no credits"));
            else outcome.complete(null);
        }
    }

    @Test
    void callsReachTheProviderAndItsFailuresComeBackWrapped() throws Exception {
        MetadataProviderBridge bridge = new MetadataProviderBridge(new TestProvider(), "set", false, false);
        bridge.notifyUser("user", "pwd", null);
        assertThrows(AccessException.class, () -> bridge.notifyUserExtended("nobody", "pwd", null, null));
        assertArrayEquals(new String[] {"a", "b"}, bridge.getItems("user", "s1", "a b", "FEED"));
        assertArrayEquals(new String[] {"x", "y"}, bridge.getSchema("user", "s1", "a b", "FEED", "x y"));
        assertFalse(bridge.isModeAllowed("user", "a", "FEED", Mode.RAW));
        assertTrue(bridge.isModeAllowed("user", "a", "FEED", Mode.MERGE));
        MetadataWrapException e = assertThrows(MetadataWrapException.class, () -> bridge.getDistinctSnapshotLength("a", "FEED"));
        assertEquals("no snapshot for a", e.getCause().getMessage());
        assertFalse(bridge.supportsAsyncNotifyUser());
    }

    @Test
    void anAsyncProviderAnswersUserNotificationsThroughTheCallback() throws Exception {
        MetadataProviderBridge bridge = new MetadataProviderBridge(new AsyncProvider(), "set", false, false);
        assertTrue(bridge.supportsAsyncNotifyUser());
        BlockingQueue<Object> outcomes = new LinkedBlockingQueue<>();
        UserNotificationCallback callback = new UserNotificationCallback() {
            public void onSuccess() { outcomes.add("ok"); }
            public void onAccessError(AccessException e) { outcomes.add(e); }
            public void onCreditsError(CreditsException e) { outcomes.add(e); }
            public void onFailure(MetadataWrapException e) { outcomes.add(e); }
        };
        bridge.asyncNotifyUser("user", "pwd", null, null, callback);
        assertEquals("ok", outcomes.poll(5, TimeUnit.SECONDS));
        bridge.asyncNotifyUser("poor", "pwd", null, null, callback);
        assertEquals(7, ((CreditsException) outcomes.poll(5, TimeUnit.SECONDS)).getClientErrorCode());
    }
}
