/*
 * Static helpers used across the app: lenient parsing of RFC 3339 dates and integers, tidying and
 * splitting text, taking a video id out of a request URI relative to the GData base, asking
 * Android's connectivity and telephony services about the current network and country, screen and
 * API level checks, toast shortcuts, and a channel-name test. The private constructor prevents
 * instances. The parse methods return null or a default instead of throwing on bad input.
 */
package com.norderex.flashback2dot4.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.norderex.flashback2dot4.core.async.GDataRequests;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Util {

    // RFC 3339: a date, optionally a time with fraction, and a zone (Z or +hh:mm).
    private static final Pattern RFC_3339 = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:[Tt ](\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d+))?"
            + "([Zz]|[+-]\\d{2}:\\d{2})?)?");

    private Util() { }

    /** The date of an RFC 3339 text, read as UTC when it has no zone; null when it is not one. */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = RFC_3339.matcher(text.trim());
        if (!m.matches()) {
            return null;
        }
        // The fields are set in a UTC calendar, so any zone offset is applied afterwards by
        // arithmetic.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        // Non-lenient, so an out-of-range field such as month 13 or April 31 throws from
        // getTimeInMillis, and the catch below then returns null instead of rolling the date over.
        calendar.setLenient(false);
        // clear drops the calendar's current time, so a text with only a date yields midnight UTC
        // with zero milliseconds.
        calendar.clear();
        // Calendar months start at zero, hence the minus one: "2011-03-05" sets month 2.
        calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1,
                Integer.parseInt(m.group(3)));
        if (m.group(4) != null) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
            calendar.set(Calendar.SECOND, Integer.parseInt(m.group(6)));
            if (m.group(7) != null) {
                // Pads, then cuts to exactly three digits: ".5" gives 500, ".12" gives 120 and
                // ".123456" gives 123, so digits below a millisecond are dropped.
                String millis = (m.group(7) + "00").substring(0, 3);
                calendar.set(Calendar.MILLISECOND, Integer.parseInt(millis));
            }
        }
        try {
            long time = calendar.getTimeInMillis();
            String zone = m.group(8);
            // "Z" has length 1 and means UTC, so it needs no shift, and neither does a missing
            // zone.
            if (zone != null && zone.length() > 1) {
                // The offset in minutes from "+hh:mm": "+05:30" gives 5 * 60 + 30 = 330.
                int offset = Integer.parseInt(zone.substring(1, 3)) * 60
                        + Integer.parseInt(zone.substring(4, 6));
                // Local time minus the offset gives UTC: 12:00+05:30 becomes 06:30Z by subtracting
                // 330 * 60000 ms, and a minus sign adds the offset instead.
                time -= (zone.charAt(0) == '-' ? -offset : offset) * 60000L;
            }
            return new Date(time);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Trims before parsing, so " 42 " gives 42; null, empty, non-numeric or out-of-range text
     * gives defaultValue.
     */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Every run of white space becomes one space. */
    public static String normalizeSpaces(String text) {
        // Throws NullPointerException on null; white space at the start or end also becomes a
        // single space rather than being removed.
        return text.replaceAll("\\s+", " ");
    }

    /** The non-empty trimmed parts of text between separators. */
    public static String[] split(String text, String separator) {
        List<String> parts = new ArrayList<String>();
        // TextUtils.split takes a regular expression, so the separator is quoted, or "." or "|"
        // would match wrongly; split(" a, ,b ", ",") gives {"a", "b"}.
        for (String part : TextUtils.split(text, Pattern.quote(separator))) {
            if (part.trim().length() > 0) {
                parts.add(part.trim());
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** The video id of a streams request, whose URI is videos/{id} under the GData base. */
    public static String extractVideoId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // The number of base segments is where the app's segments start: with a base of
        // /feeds/api, the path /feeds/api/videos/abc gives base 2, segment 2 is "videos" and the
        // id is segment 3, "abc". Only the count of base segments is used, not their values.
        int base = GDataRequests.getBaseUri().getPathSegments().size();
        // Needs at least one segment after "videos"; otherwise, or when another resource name sits
        // at that spot, the result is null.
        if (segments.size() > base + 1 && "videos".equals(segments.get(base))) {
            return segments.get(base + 1);
        }
        return null;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, so the network queries below treat that like having no
        // network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isRoaming(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isRoaming();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Wifi, or a mobile network of the 3G generation or later. */
    public static boolean hasFastConnection(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Any connected type other than mobile counts as fast, not only Wifi.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        // The listed older mobile subtypes and UNKNOWN are slow; any other subtype, including
        // those not named here, counts as fast.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return true;
        }
    }

    /** The upper-case ISO country code of the network, else of the SIM, else of the locale. */
    public static String getCountry(Context context) {
        TelephonyManager telephony =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getNetworkCountryIso();
        // Falls back from the network's country to the SIM's, and then to the default locale's,
        // whenever the earlier one is empty.
        if (TextUtils.isEmpty(country) && telephony != null) {
            country = telephony.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing free of locale rules such as the Turkish dotted i; a
        // locale with no country yields "".
        return country.toUpperCase(Locale.US);
    }

    public static boolean isSmallScreen(Context context) {
        // The mask keeps only the size bits of screenLayout, dropping the other layout flags.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    /** The +1 library needs Android 2.2. */
    public static boolean supportsPlusOne(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static Toast makeToast(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static void showToast(Context context, int messageId, int duration) {
        Toast.makeText(context, messageId, duration).show();
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showTextToast(Context context, String text, int duration) {
        // Same as showToast with text.
        showToast(context, text, duration);
    }

    /** Partner channels whose videos must not play one after another on their own. */
    public static boolean isRestrictedOwner(String owner) {
        // Delegates entirely to isVevoChannel.
        return isVevoChannel(owner);
    }

    public static boolean isVevoChannel(String owner) {
        // Case-insensitive suffix test: "SomeArtistVEVO" matches, and null never does.
        return owner != null && owner.toLowerCase(Locale.US).endsWith("vevo");
    }
}
