package com.soldanor.subscription2;

/**
 * What a logged record of a session is filed under.
 */
public class RecordKey {
}
