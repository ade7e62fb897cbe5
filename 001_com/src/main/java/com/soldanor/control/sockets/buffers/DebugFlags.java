/*
 * Holds a per-instance count and flag, plus a static debug switch shared by all callers, which
 * BufferWindow reads through isDebugOff.
 */
package com.soldanor.control.sockets.buffers;

public class DebugFlags {

    private int count = 0;

    private boolean flag = false;
    
    private static final boolean assertionsOff;
    static  {
         if (isDebugEnabled()) {
             setDebugEnabled(true);
             
         }
         assertionsOff = !DebugFlags.class.desiredAssertionStatus();
    }

    public int getCount() {
        // With assertions enabled for this class, reading a count of zero throws AssertionError;
        // with them disabled, zero is returned.
        if (!assertionsOff && count == 0) throw new AssertionError();
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
    
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
    
    public boolean isFlag() {
        return flag;
    }
    
    

    private static boolean debugEnabled;

    public static void setDebugEnabled(boolean flag) {
        debugEnabled = flag;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isDebugOff() {
        return ! isDebugEnabled();
    }
}
