package com.soldanor.subscription3.sync;

/**
 * Thrown when the tables of an item group can't be brought in line with a subscription. Nothing
 * throws it: an item group ({@code subscription3.ItemGroup}) keeps no tables to bring in line.
 */
public class SyncException extends Exception {
}
