package com.soldanor.subscription2;

/**
 * The transport a stream session is created over.
 */
public class TransportInfo {
}
