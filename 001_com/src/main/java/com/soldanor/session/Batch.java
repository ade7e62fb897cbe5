package com.soldanor.session;

/**
 * What a transport connection sends to its client in one write.
 */
public class Batch {
}
