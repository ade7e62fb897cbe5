package com.soldanor.diagnostics;

/**
 * Dispatches updates to a target through the ServerInfoUpdater on behalf of a SessionContext.
 */
public class StatusNotifier {
    private Object target;
    final DiagnosticsDataProvider owner;

    /**
     * Creates the StatusNotifier object to dispatch the update
     * @param owner the SessionContext that is using the StatusNotifier object
     * @param target the target where to send the update
     */
    public StatusNotifier(DiagnosticsDataProvider owner, Object target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Sends the client lib versions to the target (ServerInfoUpdater sendClientLibVersions)
     */
    public void dispatch() {
        ServerInfoUpdater.sendClientLibVersions(DiagnosticsDataProvider.getListener(owner), target);
    }

    /**
     * Sends item details to the target (ServerInfoUpdater sendItemDetails)
     * @param status the status
     * @param data extra data
     * @param sessionId the session id
     */
    public void dispatchWith(String status, String data, String sessionId) {
        ServerInfoUpdater.sendItemDetails(DiagnosticsDataProvider.getListener(owner), target, status, data, sessionId);
    }
}
