package com.soldanor.interfaces.metadata;

/**
 * The server's side handed to the Metadata Provider, to act on its sessions.
 */
public interface MetadataControlListener {
}
