/*
 * Turns several JSON date shapes into a Date. An object with a year key is read as separate year,
 * month and day fields. Any primitive is tried first as epoch milliseconds, then as text against
 * six formats in a fixed order, and the first that parses wins. If all of them fail, a
 * JsonSyntaxException carrying the text is thrown, while JSON null, arrays and objects without
 * year give null.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateDeserializer implements JsonDeserializer<Date> {

    /**
     * These formatters are shared static SimpleDateFormat instances, which are not thread-safe,
     * so parsing is synchronized on the class.
     */
    private static final SimpleDateFormat DATE_FORMAT_ISO_Z = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private static final SimpleDateFormat DATE_FORMAT_ISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private static final SimpleDateFormat DATE_FORMAT_ISO_SPACE = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
    private static final DateFormat DATE_FORMAT_DEFAULT = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    private static final SimpleDateFormat DATE_FORMAT_DD_MMM_YEAR = new SimpleDateFormat("dd MMM yyyy");
    private static final SimpleDateFormat DATE_FORMAT_YEAR_MM_DD = new SimpleDateFormat("yyyy-MM-dd");

    static {
        // Only the two T-separated ISO formats are pinned to UTC; the space-separated, locale
        // default, day-month-year and year-month-day formats read text in the JVM default time
        // zone.
        DATE_FORMAT_ISO_Z.setTimeZone(TimeZone.getTimeZone("UTC"));
        DATE_FORMAT_ISO.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public Date deserialize(JsonElement json,
                            Type typeOfT,
                            JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonObject() && json.getAsJsonObject().has("year")) {
            JsonObject jsonObject = json.getAsJsonObject();
            final Calendar calendar = Calendar.getInstance();
            // JSON months are 1-based and Calendar months are 0-based, so month 3 becomes index 2,
            // which is March. The time is midnight in the default zone, and set leaves the
            // millisecond field as Calendar.getInstance filled it. A missing month or day key
            // throws.
            calendar.set(jsonObject.get("year").getAsInt(), jsonObject.get("month").getAsInt() - 1, jsonObject.get("day").getAsInt(),0,0,0);
            return calendar.getTime();
        } else if (json.isJsonPrimitive()) {
            // Held across the whole fallback chain, so one thread's attempts never interleave with
            // another's on the shared formatters.
            synchronized (DateDeserializer.class) {
            try {
                // Gson reads numbers directly and also parses digit-only strings, so both 1500 and
                // "1500" become 1500 ms after the epoch; any other text throws and falls through.
                long timestamp = json.getAsLong();
                return new Date(timestamp);
            } catch (final Exception ignored1) {
                try {
                    // The locale's medium date-time format is tried first, so what it accepts
                    // depends on the default locale.
                    return DATE_FORMAT_DEFAULT.parse(json.getAsString());
                } catch (final Exception ignored2) {
                    try {
                        // DateFormat.parse may stop before the end of the text, so a string ending
                        // in Z is taken here first and the Z is ignored; this format and the Z
                        // format both use UTC, so the result is the same.
                        return DATE_FORMAT_ISO.parse(json.getAsString());
                    } catch (final Exception ignored3) {
                        try {
                            return DATE_FORMAT_ISO_SPACE.parse(json.getAsString());
                        } catch (final Exception ignored4) {
                            try {
                                return DATE_FORMAT_ISO_Z.parse(json.getAsString());
                            } catch (final Exception ignored5) {
                                try {
                                    // Month names are matched in the default locale.
                                    return DATE_FORMAT_DD_MMM_YEAR.parse(json.getAsString());
                                } catch (final Exception ignored6) {
                                    try {
                                        // A bare yyyy-MM-dd string fails each ISO pattern, because
                                        // they need a time part, and lands here as midnight in the
                                        // default zone.
                                        return DATE_FORMAT_YEAR_MM_DD.parse(json.getAsString());
                                    } catch (final Exception ignored) {
                                        throw new JsonSyntaxException(json.getAsString(), ignored);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            }
        }

        // Reached for JSON null, for arrays and for objects lacking a year key.
        return null;
    }
}
