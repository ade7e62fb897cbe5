/*
 * Timer task that, if its watchdog is still active when it fires, logs a warning with the
 * channel's session id and closes the channel's connection using the watchdog's cause. The message
 * is built once in the static block by XOR over a seven-value key.
 */
package com.soldanor.buffer;

import com.soldanor.init.LogLevel;
import com.soldanor.logging.SocketLogger;

import java.util.TimerTask;

class WarnTimerTask extends TimerTask {
    final Watchdog watchdog;
    private static final String warnMessage;

    WarnTimerTask(Watchdog watchdog) {
        this.watchdog = watchdog;
    }

    @Override
    public void run() {
        if (this.watchdog.isActive()) {
            SocketLogger.log(SessionChannel.getLogger(), LogLevel.WARN, warnMessage, this.watchdog.channel.getSession().getId());
            // The assertion after this expects closing the connection to leave the watchdog
            // inactive.
            SessionChannel.connectionOf(this.watchdog.channel).close(true, Watchdog.getCause(this.watchdog));

            assert !this.watchdog.isActive();
        }

    }

    static {
        // character-wise XOR decoding of the constant
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mod = index % 7;
            chars[index] = (char) (chars[index] ^ 19 ^ (mod != 0 ?
                    mod != 1 ?
                    mod != 2 ?
                    mod != 3 ?
                    mod != 4 ?
                    mod != 5 ? 52 : 5 : 10 : 123 : 61 : 114 : 114));
            index++;
        }
        warnMessage = new String(chars).intern();
    }
}
