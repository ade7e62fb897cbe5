package com.soldanor.interfaces.metadata;

import java.io.File;
import java.util.Map;

/**
 * A Metadata Provider: it authenticates users, resolves item groups and field schemas, and
 * grants or refuses the sessions, subscriptions and messages of each user.
 */
public interface MetadataProvider {

    void init(Map params, File configDir) throws MetadataProviderException;

    void setListener(MetadataControlListener listener);

    void notifyUser(String user, String password, Map httpHeaders) throws AccessException, CreditsException;

    void notifyUser(String user, String password, Map httpHeaders, String clientPrincipal) throws AccessException, CreditsException;

    String[] getItems(String user, String sessionID, String group) throws ItemsException;

    String[] getSchema(String user, String sessionID, String group, String schema) throws ItemsException, SchemaException;

    double getAllowedMaxBandwidth(String user);

    double getAllowedMaxItemFrequency(String user, String item);

    int getAllowedBufferSize(String user, String item);

    boolean isModeAllowed(String user, String item, Mode mode);

    boolean modeMayBeAllowed(String item, Mode mode);

    boolean isSelectorAllowed(String user, String item, String selector);

    boolean isSelected(String user, String item, String selector, ItemEvent event);

    boolean enableUpdateCustomization(String user, String item);

    void customizeUpdate(String user, String item, CustomizableItemEvent event);

    double getMinSourceFrequency(String item);

    int getDistinctSnapshotLength(String item);

    void notifyUserMessage(String user, String sessionID, String message) throws CreditsException, NotificationException;

    void notifyNewSession(String user, String sessionID, Map clientContext) throws CreditsException, NotificationException;

    int getSessionTimeToLive(String user, String sessionID);

    void notifySessionClose(String sessionID) throws NotificationException;

    boolean wantsTablesNotification(String user);

    void notifyNewTables(String user, String sessionID, TableInfo[] tables) throws CreditsException, NotificationException;

    void notifyTablesClose(String sessionID, TableInfo[] tables) throws NotificationException;

    void notifyMpnDeviceAccess(String user, String sessionID, MpnDeviceInfo device) throws CreditsException, NotificationException;

    void notifyMpnSubscriptionActivation(String user, String sessionID, TableInfo table, MpnSubscriptionInfo mpnSubscription) throws CreditsException, NotificationException;

    void notifyMpnDeviceTokenChange(String user, String sessionID, MpnDeviceInfo device, String newDeviceToken) throws CreditsException, NotificationException;
}
