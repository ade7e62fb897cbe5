package com.soldanor.data.feed;

/**
 * Thrown when the feed of a subscription's item fails. Nothing here throws it: the feeds are not
 * here.
 */
public class FeedException extends Exception {
}
