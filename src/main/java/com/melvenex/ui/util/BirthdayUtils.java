/*
 * Parses birthday text in the form DatePickerHelper writes and computes an age in whole years from
 * it.
 */
package com.melvenex.ui.util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.Years;

public final class BirthdayUtils {
    public static final BirthdayUtils INSTANCE = new BirthdayUtils();

    private BirthdayUtils() {
    }

    /**
     * Spaces become slashes before parsing, so "Jun 15 1995" is read as "Jun/15/1995" with US
     * month names; text that does not fit throws ParseException.
     */
    public static final Date parseBirthday(String birthday) throws ParseException {
        Intrinsics.checkNotNullParameter(birthday, "bdayString");
        return new SimpleDateFormat("MMM/dd/yyyy", Locale.US).parse(StringsKt.replace(birthday, " ", "/", false));
    }

    public final int calculateAge(Date birthday) {
        // Counts completed years up to today; a null birthday becomes today's date in Joda-Time,
        // giving 0.
        return Years.yearsBetween(new LocalDate(birthday == null ? null : Long.valueOf(birthday.getTime())), new LocalDate()).getYears();
    }
}
