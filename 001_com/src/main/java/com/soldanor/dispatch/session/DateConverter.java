package com.soldanor.dispatch.session;

import com.soldanor.runtime.Parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses the date of a session's header, in any of the three forms HTTP allows; {@code null}
 * if it is in none of them.
 */
public class DateConverter implements Parser<Date> {

    private static final String[] FORMATS = {
        "EEE, dd MMM yyyy HH:mm:ss zzz", "EEEE, dd-MMM-yy HH:mm:ss zzz", "EEE MMM d HH:mm:ss yyyy"
    };

    final ClientSession owner;

    public DateConverter(ClientSession owner) {
        this.owner = owner;
    }

    @Override
    public Date parse(String text) {
        for (String format : FORMATS) {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
            parser.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return parser.parse(text.trim());
            } catch (ParseException e) {
                // tried in the next form
            }
        }
        owner.log.debug(text);
        return null;
    }
}
