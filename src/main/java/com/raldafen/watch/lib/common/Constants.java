/*
 * Holds the shared key strings, message paths, default values, shortcut ids and display text that
 * the watch and phone code refer to, gathered in one uninstantiable class. Most keys are built by
 * prefixing KEY_ROOT, and the message paths add a leading slash through KEY_PATH. Nearly all of
 * these are compile-time constants that callers copy in when they are compiled. The color defaults
 * and the two interval defaults are different: they are computed once, when the class is first
 * initialized.
 */
package com.raldafen.watch.lib.common;

import android.graphics.Color;

import java.util.concurrent.TimeUnit;

public class Constants {


    /**
     * Common prefix for almost every key below. KEY_ROOT + "x" is a constant expression, so
     * callers compile the finished string into their own code, and a change here only reaches code
     * that is recompiled.
     */
    public static final String KEY_ROOT = "smartdrive_";

    /**
     * Adds a leading slash, so KEY_PATH is "/smartdrive_" and every PATH_ constant below starts
     * with it.
     */
    public static final String KEY_PATH = "/" + KEY_ROOT;

    /**
     * Unlike most keys, this one has no KEY_ROOT prefix, so changing the prefix leaves it as it
     * is.
     */
    public static final String CURRENT_TIME_ZONE_TEXT = "CURRENT_TIME_ZONE";


    /**
     * Example: PATH_START_WATCH_FACE is "/" + "smartdrive_" + "start_watch_face" =
     * "/smartdrive_start_watch_face". Note that PATH_STOP_WATCH_FACE ends in "destroy_watch_face",
     * while KEY_STOP_WATCH_FACE further down ends in "stop_watch_face", so the two are not a
     * slash-only pair.
     */
    public static final String PATH_START_WATCH_FACE = KEY_PATH + "start_watch_face";
    public static final String PATH_STOP_WATCH_FACE = KEY_PATH + "destroy_watch_face";
    public static final String PATH_CONFIG_DATA = KEY_PATH + "config_data";
    public static final String PATH_BATTERY_DATA = KEY_PATH + "battery_data";
    public static final String PATH_ALL_DATA = KEY_PATH + "all_data";
    public static final String PATH_COMMAND_PLAYER_START_STOP = KEY_PATH + "command_player_start_stop";
    public static final String PATH_COMMAND_PLAYER_REWIND = KEY_PATH + "command_player_rewind";
    public static final String PATH_COMMAND_PLAYER_FF = KEY_PATH + "command_player_ff";
    public static final String PATH_WEEK_ACTIVITY_VIEW = KEY_PATH + "week_view_data";
    public static final String PATH_TODAY_ACTIVITY_VIEW = KEY_PATH + "today_view_data";
    public static final String PATH_MONTH_ACTIVITY_VIEW = KEY_PATH + "month_view_data";
    public static final String PATH_LOCATION = KEY_PATH + "location";
    public static final String PATH_SUMMARY_GOOGLE_FIT_DATA = KEY_PATH + "check_google_fit_data";
    public static final String PATH_UPDATE_WEATHER_ON_PHONE = KEY_PATH + "update_weather_on_phone";
    public static final String PATH_VOLUME_UP = KEY_PATH + "volume_up";
    public static final String PATH_VOLUME_DOWN = KEY_PATH + "volume_down";


    /**
     * Plain literal with no prefix, unlike the keys that follow.
     */
    public static final String UPDATE_COLORS = "UPDATE_COLORS";


    /**
     * Boolean and int settings keep their fallback in a neighbouring _DEFAULT constant, so reading
     * a key and supplying its default are kept in step here.
     */
    public static final String KEY_USE_PREMIUM = KEY_ROOT + "premium";
    public static final boolean KEY_USE_PREMIUM_DEFAULT = false;
    public static final String KEY_TIME_ZONE_ID = KEY_ROOT + "key_timezone_id";
    public static final String KEY_TIME_ZONE_TEXT = KEY_ROOT + "key_timezone_text";
    public static final String KEY_USE_INTERACTIVE = KEY_ROOT + "use_interactive";
    public static final String KEY_USE_ANIMATION = KEY_ROOT + "use_animation";
    public static final String KEY_USE_24H_FORMAT = KEY_ROOT + "use_24h_format";
    public static final String KEY_USE_PRESET_COLORS = KEY_ROOT + "use_preset_colors";
    /**
     * The stored text ("use_compass", "use_tap") is shorter than the constant names. Only the
     * string value matters to anything keyed by it, so renaming the constant changes nothing, but
     * editing the string no longer matches data written under the old text.
     */
    public static final String KEY_USE_COMPASS_SENSOR = KEY_ROOT + "use_compass";
    public static final String KEY_USE_TAP_INDICATOR = KEY_ROOT + "use_tap";
    public static final String KEY_USE_WEATHER = KEY_ROOT + "use_weather";
    public static final String KEY_USE_BATTERY = KEY_ROOT + "use_battery";
    public static final String KEY_USE_STEP_COUNTER_WEAR = KEY_ROOT + "use_step_counter_wear";
    public static final String KEY_USE_HEART_RATE_WEAR = KEY_ROOT + "use_heart_rate_wear";
    public static final String KEY_DIGITAL = KEY_ROOT + "digital";
    public static final String KEY_FULL_AMBIENT = KEY_ROOT + "full_ambient";
    public static final String KEY_BG = KEY_ROOT + "bg";
    public static final String KEY_BG_AMBIENT_COLOR = KEY_ROOT + "bg_ambient_color";
    public static final String KEY_BG_INTERACTIVE_COLOR = KEY_ROOT + "bg_interactive_color";
    /**
     * Color.parseColor is a method call, so these ints are not compile-time constants and are
     * parsed when Constants is initialized. A six-digit "#RRGGBB" string yields an ARGB int with
     * full alpha.
     */
    public static final int DEFAULT_BG_AMBIENT_COLOR_VALUE = Color.parseColor("#009BCF");
    public static final int DEFAULT_BG_INTERACTIVE_COLOR_VALUE = Color.parseColor("#009BCF");
    public static final int DEFAULT_TEXT_COLOR_VALUE = Color.parseColor("#ADA89C");
    public static final int DEFAULT_TEXT_AMBIENT_COLOR_VALUE = Color.parseColor("#4DFF4D");
    public static final int DEFAULT_BORDER_COLOR_VALUE = Color.parseColor("#FF0000");
    public static final int DEFAULT_BORDER_AMBIENT_COLOR_VALUE = Color.parseColor("#4DFF4D");
    public static final String KEY_TEXT_COLOR = KEY_ROOT + "text_color";
    public static final String KEY_TEXT_AMBIENT_COLOR = KEY_ROOT + "text_ambient_color";
    public static final String KEY_BORDER_COLOR = KEY_ROOT + "border_color";
    public static final String KEY_BORDER_AMBIENT_COLOR = KEY_ROOT + "border_ambient_color";
    public static final String KEY_LEADING_ZERO = KEY_ROOT + "leading_zero";
    public static final String KEY_SMALL_PEEK_CARD = KEY_ROOT + "small_peek_card";
    public static final String KEY_TRANSPARENT_PEEK = KEY_ROOT + "transparent_peek";
    public static final String KEY_WATCH_OPTION = KEY_ROOT + "watch_option";
    public static final String KEY_VIEW_OPTION = KEY_ROOT + "view_option";
    public static final String KEY_COLOR_PRESET = KEY_ROOT + "color_preset";
    public static final int KEY_COLOR_PRESET_DEFAULT = 0;
    public static final int DEFAULT_SCREEN_TIME = 5000;
    public static final String KEY_SCREEN_TIME = KEY_ROOT + "screen_time";

    public static final String KEY_SHOW_SHORTCUTS = KEY_ROOT + "show_shortcuts";
    public static final boolean KEY_SHORTCUTS_DEFAULT = true;

    /**
     * The int suffix is appended as text, so KEY_COMPONENT_PLACEHOLDER_1 is
     * "smartdrive_key_place_1". The eight slots differ only in that last digit.
     */
    public static final String KEY_COMPONENT_PLACEHOLDER_1 = KEY_ROOT + "key_place_" + 1;
    public static final String KEY_COMPONENT_PLACEHOLDER_2 = KEY_ROOT + "key_place_" + 2;
    public static final String KEY_COMPONENT_PLACEHOLDER_3 = KEY_ROOT + "key_place_" + 3;
    public static final String KEY_COMPONENT_PLACEHOLDER_4 = KEY_ROOT + "key_place_" + 4;
    public static final String KEY_COMPONENT_PLACEHOLDER_5 = KEY_ROOT + "key_place_" + 5;
    public static final String KEY_COMPONENT_PLACEHOLDER_6 = KEY_ROOT + "key_place_" + 6;
    public static final String KEY_COMPONENT_PLACEHOLDER_7 = KEY_ROOT + "key_place_" + 7;
    public static final String KEY_COMPONENT_PLACEHOLDER_8 = KEY_ROOT + "key_place_" + 8;
    /**
     * Defaults for the eight slots, in slot order. These are the same strings as ids defined below
     * ("13" is PLAYER, "14" is STOPWATCH, "0" is TODAY_ACTIVITY_VIEW). Slots 2 and 8 share "1".
     */
    public static final String KEY_PLACEHOLDER_VALUE_1 = "0";
    public static final String KEY_PLACEHOLDER_VALUE_2 = "1";
    public static final String KEY_PLACEHOLDER_VALUE_3 = "2";
    public static final String KEY_PLACEHOLDER_VALUE_4 = "3";
    public static final String KEY_PLACEHOLDER_VALUE_5 = "13";
    public static final String KEY_PLACEHOLDER_VALUE_6 = "14";
    public static final String KEY_PLACEHOLDER_VALUE_7 = "6";
    public static final String KEY_PLACEHOLDER_VALUE_8 = "1";
    public static final String KEY_DATE_FORMAT = KEY_ROOT + "key_date_format";
    public static final int KEY_DATE_FORMAT_DEFAULT = 0;

    public static final String KEY_PHONE_BATTERY_LEVEL = KEY_ROOT + "level";
    public static final String KEY_PHONE_BATTERY_SCALE = KEY_ROOT + "scale";
    public static final String KEY_PHONE_BATTERY_STATUS = KEY_ROOT + "status";

    public static final String KEY_MISSED_CALLS_NUMBER = KEY_ROOT + "missed_calls_number";
    public static final String KEY_MISSED_CALLS_LIST = KEY_ROOT + "missed_calls_list";
    public static final String KEY_UNREAD_SMS_NUMBER = KEY_ROOT + "unread_sms-number";
    public static final String KEY_UNREAD_SMS_LIST = KEY_ROOT + "unread_sms_list";
    public static final String KEY_FITNESS_DATA = KEY_ROOT + "fitnessData";
    public static final String KEY_TODAY_ACTIVITY_VIEW = KEY_ROOT + "today_view_data";
    public static final String KEY_WEEK_ACTIVITY_VIEW = KEY_ROOT + "week_view_data";
    public static final String KEY_MONTH_ACTIVITY_VIEW = KEY_ROOT + "month_view_data";
    public static final String KEY_LOADS_NUMBER = KEY_ROOT + "load_numbers";
    public static final String KEY_SMOOTH_SECOND = KEY_ROOT + "smooth_seconds";
    /**
     * Feature ids are kept as strings. Each value in this block is distinct, so comparing against
     * one of them picks out exactly one constant.
     */
    public static final String ACTIVE_TIME = "15";
    public static final String CALORIES = "19";
    public static final String HEART_STAT = "18";
    public static final String STEPS = "17";
    public static final String DISTANCE = "16";
    public static final String FORECAST = "25";
    public static final String ACTIVITY_BIKING = "20";
    public static final String ACTIVITY_RUNNING = "21";
    public static final String ACTIVITY_WALKING = "22";
    public static final String HEART_SENSOR = "1000";
    public static final String TODAY_ACTIVITY_VIEW = "0";
    public static final String WEEK_ACTIVITY_VIEW = "24";
    public static final String MONTH_ACTIVITY_VIEW = "23";
    public static final String GOOGLE_FIT = "8";
    public static final String FLASHLIGHT = "2";
    public static final String KEEP = "3";
    public static final String ALARM = "4";
    public static final String HANGOUT = "5";
    public static final String SHAZAM = "12";
    public static final String FIND_PHONE = "11";
    public static final String MUSIC = "10";
    public static final String PLAYER = "13";
    public static final String STOPWATCH = "14";
    public static final String MAPS = "1";
    public static final String AGENDA = "9";
    public static final String TIMER = "7";
    public static final String TRANSLATE = "6";
    public static final String SHOW_INFO_DIALOG = KEY_ROOT + "show_info_dialog";
    public static final String SHOW_NEW_WATCHFACE = "show_new_watchface";
    public static final String KEY_WATCH_HANDS = KEY_ROOT + "watch_hands";
    public static final String KEY_WATCH_HANDS_VALUE = "0";
    /**
     * These int codes are a separate set from the string ids above. WALKING_TYPE is 7, while
     * ACTIVITY_WALKING is "22", so the two sets must not be mixed when comparing.
     */
    public static final int WALKING_TYPE = 7;
    public static final int RUNNING_TYPE = 8;
    public static final int BIKING_TYPE = 1;
    public static final String LAST_STEPS_TIME = KEY_ROOT + "last_step_count_time";
    public static final String LAST_STEPS_COUNT = KEY_ROOT + "last_step_count";
    public static final String LAST_TOTAL_STEPS_COUNT = KEY_ROOT + "last_total_step_count";
    public static final String RETRIEVE_STEPS = KEY_ROOT + "retrieve_steps";
    public static final String KEY_CURRENT_HEART_BPM = KEY_ROOT + "current_heart_bpm";
    public static final String KEY_CURRENT_STEPS = KEY_ROOT + "current_steps";
    public static final String KEY_HEART_RATE_INTERVALS = KEY_ROOT + "heart_rate_intervals";
    public static final String KEY_FF_PLAYER = KEY_ROOT + "ff_player";
    public static final String KEY_START_STOP_PLAYER = KEY_ROOT + "start_stop_player";
    public static final String KEY_REWIND_PLAYER = KEY_ROOT + "rewind_player";
    public static final String KEY_IS_UNLOCKED = KEY_ROOT + "premium_unlocked";
    /**
     * KEY_GOOGLE_FIT_SKIP, KEY_IS_ENABLE_PUSH, KEY_TIME and REQUEST_FIT_OPTION have no KEY_ROOT
     * prefix, so they are unaffected by a change to it.
     */
    public static final String KEY_GOOGLE_FIT_SKIP = "use_google_fit_skip";
    public static final String KEY_FORCE_CURRENT_LOCATION = KEY_ROOT + "force_current_location";
    public static final String KEY_IS_ENABLE_PUSH = "enable_push";
    public static final String KEY_LOCKED = KEY_ROOT + "locked";
    public static final String KEY_OK_CENTER = KEY_ROOT + "ok_center";
    /**
     * KEY_CONFIG_DATA is "smartdrive_config_data" and PATH_CONFIG_DATA is
     * "/smartdrive_config_data", so the key and path differ only by the slash.
     */
    public static final String KEY_CONFIG_DATA = KEY_ROOT + "config_data";
    public static final String KEY_START_WATCH_FACE = KEY_ROOT + "start_watch_face";
    public static final String KEY_STOP_WATCH_FACE = KEY_ROOT + "stop_watch_face";
    public static final String KEY_TIME = "time";
    public static final int DEFAULT_BG = 0;
    public static final String KEY_WEATHER_TAG = KEY_ROOT + "weather_tag";
    public static final String KEY_WEATHER_PROVIDER = KEY_ROOT + "weather_provider";
    public static final String DEFAULT_WEATHER_PROVIDER = "YR";
    public static final String KEY_WEATHER_LAST_UPDATE = KEY_ROOT + "weather_last_update";
    public static final String KEY_WEATHER_DATA = KEY_ROOT + "weather_data";
    public static final String KEY_WEATHER_ICON = KEY_ROOT + "weather_icon";
    public static final String KEY_WEATHER_TEMP = KEY_ROOT + "weather_temp";
    public static final String KEY_WEATHER_UNIT = KEY_ROOT + "weather_unit";
    public static final String KEY_WEATHER_REFRESH = KEY_ROOT + "weather_refresh";
    public static final String UPDATE_BATTERY_NOW = KEY_ROOT + "update_battery_now";
    public static final String KEY_AUTOMATIC_HEART_RATE = KEY_ROOT + "automatic_heart_rate";
    /**
     * TimeUnit converts 10 minutes to 600, so this default is expressed in seconds, not minutes.
     */
    public static final long KEY_DEFAULT_AUTOMATIC_HEART_RATE_VALUE = TimeUnit.MINUTES.toSeconds(10);
    public static final String KEY_GOOGLE_FIT_LOGGED_IN = KEY_ROOT + "google_fit_logged_in";
    public static final String KEY_GOOGLE_FIT_INTERVALS = KEY_ROOT + "google_fit_intervals";
    /**
     * This calls into GoogleFitSyncIntervalType, so initializing Constants also initializes that
     * enum, and the value is not inlined into callers.
     */
    public static final int KEY_DEFAULT_GOOGLE_FIT_VALUE = GoogleFitSyncIntervalType.M_10.getIntervalTime();
    public static final String KEY_DISTANCE_UNIT_ON_GF = KEY_ROOT + "distance_unit_on_gf";
    public static final String KEY_DISTANCE_UNIT_KM = "km";
    public static final String KEY_DISTANCE_UNIT_MILES = "ml";
    public static final String REQUEST_FIT_OPTION = "request_option";
    /**
     * Written out in full rather than as KEY_ROOT + "automatic". It has the same text today, but
     * it will not follow a change to KEY_ROOT.
     */
    public static final String AUTOMATIC_LOCATION_TYPE = "smartdrive_automatic";
    public static final String KEY_LATITUDE = KEY_ROOT + "lat";
    public static final String KEY_LONGITUDE = KEY_ROOT + "lng";
    public static final String SELECTED_LOCATION_TYPE = KEY_ROOT + "selected_location";
    public static final String SELECTED_CITY = KEY_ROOT + "selected_city";
    public static final String KEY_LOCATION_TYPE = KEY_ROOT + "location_type";
    public static final String KEY_INTRO_APP_SKIP = KEY_ROOT + "intro_app_skipped";
    public static final String SLASH = "/";
    public static final String COLON = ":";
    /**
     * COMMA carries a trailing space and BPM a leading space, so they can be joined straight onto
     * other text without adding spacing.
     */
    public static final String COMMA = ", ";
    public static final String AM = "AM";
    public static final String PM = "PM";
    /**
     * Unicode escape for the degree sign, kept as an escape so the source file stays ASCII.
     */
    public static final String DEGREE = "\u00b0";
    public static final String PERCENT = "%";
    public static final String ZERO = "0";
    public static final String BPM = " BPM";
    public static final String DASH = "-";
    /**
     * Two distinct ints, so code that switches on them can tell heart rate from steps.
     */
    public static final int WHAT_HEART_RATE = 1;
    public static final int WHAT_STEPS = 2;
    public static final String POINT = ".";
    public static final String CRON_EXPRESSION_2_MIN = "0 0/2 * 1/1 * ? *";
    public static final String EMPTY_SPACE = " ";

    /**
     * The only constructor is private, so code outside this class can neither create an instance
     * nor subclass it.
     */
    private Constants() {
    }
}
