package com.soldanor.diagnostics;

/**
 * Dispatches updates to a target through the ServerInfoUpdater on behalf of a SessionContext.
 */
public class CloseNotifier {
    private Object target;
    final DiagnosticsDataProvider owner;

    /**
     * Creates the CloseNotifier object to dispatch the update
     * @param owner the SessionContext that is using the CloseNotifier object
     * @param target the target where to send the update
     */
    public CloseNotifier(DiagnosticsDataProvider owner, Object target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Sends the max versions to the target (ServerInfoUpdater sendMaxVersions)
     */
    public void dispatchStop() {
        ServerInfoUpdater.sendMaxVersions(DiagnosticsDataProvider.getListener(owner), target);
    }
}
