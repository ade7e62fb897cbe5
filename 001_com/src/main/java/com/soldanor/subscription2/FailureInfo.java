package com.soldanor.subscription2;

/**
 * Why a subscription group failed, as its reporter is told.
 */
public class FailureInfo {
}
