// Stand-in for Jira's com.atlassian.jira.datetime.DateTimeFormatter: formats in the JVM's zone and the style's pattern.
package com.atlassian.jira.datetime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeFormatter {
    private final DateTimeStyle style;

    public DateTimeFormatter() {
        this(DateTimeStyle.COMPLETE);
    }

    private DateTimeFormatter(DateTimeStyle style) {
        this.style = style;
    }

    /**
     * Returns itself here, unlike Jira, which applies the user's zone and locale.
     */
    public DateTimeFormatter forLoggedInUser() {
        return this;
    }

    public DateTimeFormatter withStyle(DateTimeStyle style) {
        return new DateTimeFormatter(style);
    }

    public String format(Date date) {
        return new SimpleDateFormat(style.pattern, Locale.ENGLISH).format(date);
    }
}
