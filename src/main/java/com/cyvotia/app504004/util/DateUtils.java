/*
 * Parses feed dates in the RSS style or ISO 8601 style and holds shared formatters for showing
 * them. parseRSSDate tries three parsers in turn and returns null if all of them fail.
 */
package com.cyvotia.app504004.util;

import com.cyvotia.app504004.error.ErrorHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {	
	/**
	 * RFC 822 style with seconds. Locale.ENGLISH lets English day and month names parse on any
	 * device locale.
	 */
	public static final DateFormat FEED_ENTRY_PARSER = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
    public static final DateFormat FEED_ENTRY_PARSER_ALT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH);
	public static final DateFormat FEED_ENTRY_FORMATTER = new SimpleDateFormat("dd MMM yyyy h:mm a");	
	public static final DateFormat FEED_ENTRY_TITLE_TIME_FORMATTER = new SimpleDateFormat("h:mm a");	
	public static final DateFormat FEED_ENTRY_TITLE_DATE_FORMATTER = new SimpleDateFormat("MM/dd h:mm a");
	/**
	 * Needs a millisecond fraction and a "GMT" zone prefix. parseISO8601 rewrites the zone into
	 * that form.
	 */
	public static final DateFormat ISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");

    public static Date parseISO8601(String date) throws ParseException {
        String iso;
        // A trailing "Z" becomes "GMT-00:00", so "...00.000Z" parses as UTC.
        if ( date.endsWith("Z") ) {
            iso = date.substring(0, date.length() - 1) + "GMT-00:00";
        } else {
            // Assumes the last six characters are an offset such as "+02:00", which becomes
            // "GMT+02:00". Input shorter than six characters throws
            // StringIndexOutOfBoundsException.
            String dateTime = date.substring(0, date.length() - 6);
            String zoneOffset = date.substring(date.length() - 6, date.length());
            iso = dateTime + "GMT" + zoneOffset;
        }

        return ISO8601.parse(iso);
    }

    /**
     * Order matters: the RSS form with seconds is tried first, then ISO 8601, then RSS without
     * seconds. Any exception, not just ParseException, moves on to the next parser.
     */
    public static Date parseRSSDate(String dateStr) {
        Date date = null;
        try {
            date = FEED_ENTRY_PARSER.parse(dateStr);
        } catch ( Exception e ) {
            try {
                date = DateUtils.parseISO8601(dateStr);
            } catch ( Exception pe ) {
                try {
                    date = FEED_ENTRY_PARSER_ALT.parse(dateStr);
                } catch ( Exception pe2 ) {
                    // All three parsers failed, so a warning is logged and null is returned.
                    ErrorHandler.handleWarning(dateStr, e);
                }
            }
        }

        return date;
    }
}
