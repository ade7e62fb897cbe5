/*
 * Static table that maps each IoState ordinal to a fixed number from 1 to 6, so branches do not
 * depend on enum order; each assignment is guarded, so a missing constant leaves only its slot at
 * zero.
 */
package com.soldanor.mqtt_client.internal.io;

class StateOrdinals {

  static final int[] ordinals = new int[IoState.values().length];

  static {
    try {
      ordinals[IoState.COMPLETED.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      ordinals[IoState.NEED_WRITE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      ordinals[IoState.CLOSED.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      ordinals[IoState.ERROR.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      ordinals[IoState.NEED_DATA.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      ordinals[IoState.RETRY.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
    }
  }

}
