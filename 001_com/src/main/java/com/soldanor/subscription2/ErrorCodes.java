package com.soldanor.subscription2;

/**
 * Why a subscription group was refused.
 */
public enum ErrorCodes {
    BAD_GROUP_MODE, BAD_TABLE_DESCR, BAD_DATA_ADAPTER
}
