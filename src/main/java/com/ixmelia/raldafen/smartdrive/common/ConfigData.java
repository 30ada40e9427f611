/*
 * Holds one mutable set of watch-face settings and latest readings behind the IConfigData
 * interface. Each value sits in a private field, apart from the public weatherUpdateTime, and is
 * reached through plain getter and setter pairs with no validation, conversion or notification, so
 * whatever a caller sets is exactly what later readers get. Starting values come from Constants,
 * from literals in the field declarations, or from Java's field defaults of 0, false and null.
 * toString concatenates most fields into a single line for logging.
 */
package com.ixmelia.raldafen.smartdrive.common;

import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.FitnessDataSummary;
import com.raldafen.watch.lib.common.IConfigData;
import com.raldafen.watch.lib.common.WatchOption;

import java.util.ArrayList;

/**
 * This is the configuration data class which is used to configure the watch
 */
public class ConfigData implements IConfigData {

    /**
     * Eight placeholder slots, each starting at the Constants value with the same number; the
     * setters store any string, including null or a value another slot already holds.
     */
    private String placeHolderType1 = Constants.KEY_PLACEHOLDER_VALUE_1;
    private String placeHolderType2 = Constants.KEY_PLACEHOLDER_VALUE_2;
    private String placeHolderType3 = Constants.KEY_PLACEHOLDER_VALUE_3;
    private String placeHolderType4 = Constants.KEY_PLACEHOLDER_VALUE_4;
    private String placeHolderType5 = Constants.KEY_PLACEHOLDER_VALUE_5;
    private String placeHolderType6 = Constants.KEY_PLACEHOLDER_VALUE_6;
    private String placeHolderType7 = Constants.KEY_PLACEHOLDER_VALUE_7;
    private String placeHolderType8 = Constants.KEY_PLACEHOLDER_VALUE_8;

    /**
     * Interactive and ambient colors are separate fields, so changing backgroundColor leaves
     * backgroundAmbientColor at its own Constants default until its own setter runs.
     */
    private int backgroundColor = Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE;

    private int backgroundAmbientColor = Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE;

    /**
     * Text colors follow the same interactive and ambient split; any int is stored, with no range
     * check.
     */
    private int textColor = Constants.DEFAULT_TEXT_COLOR_VALUE;

    private int textColorAmbient = Constants.DEFAULT_TEXT_AMBIENT_COLOR_VALUE;

    /**
     * Border colors keep the same split, and each starts at its own Constants default.
     */
    private int borderColor = Constants.DEFAULT_BORDER_COLOR_VALUE;

    private int borderColorAmbient = Constants.DEFAULT_BORDER_AMBIENT_COLOR_VALUE;

    /**
     * Starts at the Constants hands value; toString leaves this field out, so log lines do not
     * show it.
     */
    private String watchHands = Constants.KEY_WATCH_HANDS_VALUE;


    /**
     * With no initializer, use24hFormat, batteryLevel, screenTime, smoothSeconds and fullAmbient
     * start at false or 0 until a setter runs.
     */
    private boolean use24hFormat;
    private int batteryLevel;
    private int screenTime;
    private boolean smoothSeconds;
    private boolean fullAmbient;
    /**
     * Set to false explicitly, which matches the Java default for a boolean field.
     */
    private boolean useAnimation = false;

    /**
     * weatherUnit stays null until set; toString then prints weatherUnit='null', because string
     * concatenation turns a null reference into that text.
     */
    private String weatherUnit;
    private int weatherTemp;
    private int weatherIcon;

    /**
     * These four start at false or 0; dateFormatSpinner is a plain int with no bounds check.
     */
    private boolean transparentPeek;
    private int dateFormatSpinner;
    private boolean okCenter;
    private boolean smallPeekCard;

    /**
     * Unlike most flags here, useWeather and useTapIndicator default to true, while useInteractive
     * defaults to false.
     */
    private boolean useWeather = true;
    private boolean useInteractive = false;
    private boolean useTapIndicator = true;

    /**
     * colorPreset reads as 0 until setColorPreset is called.
     */
    private int colorPreset;

    /**
     * viewOption begins at WatchOption.CLOCK; its setter accepts null, which toString prints as
     * viewOption=null.
     */
    private WatchOption viewOption = WatchOption.CLOCK;

    private boolean locked = false;

    /**
     * usePremium defaults to false and changes only through setUsePremium.
     */
    private boolean usePremium = false;

    /**
     * The accessors are setIsStopWatchRunning and isStopWatchRunning, so the getter name is the
     * same as the field name.
     */
    private boolean isStopWatchRunning = false;

    /**
     * leadingZero starts true, while use24hFormat starts false.
     */
    private boolean leadingZero = true;

    /**
     * timeZoneId is null until set and is stored as given, with no check that it names a real
     * zone.
     */
    private String timeZoneId;

    /**
     * The live readings from here through currentBikingDuration start at 0, and each setter call
     * overwrites the whole value; this class keeps no history or running total.
     */
    private float currentHeartRate;

    private int currentSteps;

    private float currentDistance;

    /**
     * Durations are longs, so values beyond the int range of about 2.1 billion fit; this class
     * does not fix their unit.
     */
    private long currentDuration;

    private float currentCalories;

    private long currentWalkingDuration;

    private long currentRunningDuration;

    private long currentBikingDuration;

    /**
     * usePresetColors starts true, while colorPreset still reads 0 until it is set.
     */
    private boolean usePresetColors = true;

    private boolean useGoogleFitIntegration = false;

    /**
     * hearRateIntervals has no initializer and reads 0, whereas googleFitIntervals starts at its
     * Constants default.
     */
    private int hearRateIntervals;

    private int googleFitIntervals =  Constants.KEY_DEFAULT_GOOGLE_FIT_VALUE;

    /**
     * automaticHeartRate starts false and is the first field toString prints.
     */
    private boolean automaticHeartRate = false;

    /**
     * distanceUnit is the literal "km" rather than a Constants value, and toString does not
     * include it.
     */
    private String distanceUnit = "km";

    /**
     * Built eagerly with zero numbers and two empty lists, so getCurrentWeatherData returns a
     * non-null object before any weather is set.
     */
    private CurrentWeatherData currentWeatherData = new CurrentWeatherData(0, 0, "C", 0, "", new ArrayList<>(), new ArrayList<>());

    /**
     * fitnessDataSummary, by contrast, is null until setFitnessDataSummary runs, so readers must
     * handle null.
     */
    private FitnessDataSummary fitnessDataSummary;

    /**
     * Both local-source flags start true and are set independently of useGoogleFitIntegration.
     */
    private boolean useHeartRateLocaly = true;

    private boolean useStepCounterLocaly = true;

    /**
     * showShortcuts starts true.
     */
    private boolean showShortcuts = true;

    /**
     * subViewTopOption starts at WEATHER and subViewBottomOption at CLOCK, the value viewOption
     * also starts with.
     */
    private WatchOption subViewTopOption = WatchOption.WEATHER;

    private WatchOption subViewBottomOption = WatchOption.CLOCK;

    /**
     * showForecast starts false and is the last field toString prints.
     */
    private boolean showForecast = false;



    /**
     * Public, with no accessor; it starts at 0, any holder of the object can write it directly,
     * and toString leaves it out.
     */
    public long weatherUpdateTime;

    /** Getters and setters **/
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColorAmbient() {
        return textColorAmbient;
    }

    public void setTextColorAmbient(int textColorAmbient) {
        this.textColorAmbient = textColorAmbient;
    }

    public int getColorPreset() {
        // Returns 0 if setColorPreset was never called.
        return colorPreset;
    }

    public void setColorPreset(int colorPreset) {
        this.colorPreset = colorPreset;
    }

    public boolean isUse24hFormat() {
        // False until setUse24hFormat(true) is called.
        return use24hFormat;
    }

    public void setUse24hFormat(boolean use24hFormat) {
        this.use24hFormat = use24hFormat;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBatteryLevel() {
        // Reads 0 until setBatteryLevel runs; the setter does not clamp, so a value such as 150 or
        // -1 is stored as is.
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getScreenTime() {
        // screenTime reads 0 until set, and the setter accepts negative values.
        return screenTime;
    }

    public void setScreenTime(int screenTime) {
        this.screenTime = screenTime;
    }

    public boolean isSmoothSeconds() {
        return smoothSeconds;
    }

    public void setSmoothSeconds(boolean smoothSeconds) {
        this.smoothSeconds = smoothSeconds;
    }

    public boolean isFullAmbient() {
        return fullAmbient;
    }

    public void setFullAmbient(boolean fullAmbient) {
        this.fullAmbient = fullAmbient;
    }

    public boolean isUseAnimation() {
        return useAnimation;
    }

    public void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    public String getWeatherUnit() {
        // May return null, since weatherUnit has no initializer.
        return weatherUnit;
    }

    public void setWeatherUnit(String weatherUnit) {
        this.weatherUnit = weatherUnit;
    }

    public int getWeatherTemp() {
        // The temperature is an int, so a fractional reading has to be turned into an int before
        // it reaches setWeatherTemp.
        return weatherTemp;
    }

    public void setWeatherTemp(int weatherTemp) {
        this.weatherTemp = weatherTemp;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public boolean isTransparentPeek() {
        return transparentPeek;
    }

    public void setTransparentPeek(boolean transparentPeek) {
        this.transparentPeek = transparentPeek;
    }

    public int getDateFormatSpinner() {
        return dateFormatSpinner;
    }

    public void setDateFormatSpinner(int dateFormatSpinner) {
        this.dateFormatSpinner = dateFormatSpinner;
    }

    public boolean isOkCenter() {
        return okCenter;
    }

    public void setOkCenter(boolean okCenter) {
        this.okCenter = okCenter;
    }

    public boolean isSmallPeekCard() {
        return smallPeekCard;
    }

    public void setSmallPeekCard(boolean smallPeekCard) {
        this.smallPeekCard = smallPeekCard;
    }

    /**
     * Setting false replaces the initial true, and it stays false until set again.
     */
    public void setUseWeather(boolean useWeather) {
        this.useWeather = useWeather;
    }

    public boolean isUseWeather() {
        return useWeather;
    }

    public boolean isUseInteractive() {
        return useInteractive;
    }

    public void setUseInteractive(boolean useInteractive) {
        this.useInteractive = useInteractive;
    }

    public boolean isUseTapIndicator() {
        return useTapIndicator;
    }

    public void setUseTapIndicator(boolean useTapIndicator) {
        this.useTapIndicator = useTapIndicator;
    }

    public CurrentWeatherData getCurrentWeatherData() {
        // Returns the stored reference itself, not a copy, so any change made through the returned
        // object is seen by later callers of this getter.
        return currentWeatherData;
    }

    public void setCurrentWeatherData(CurrentWeatherData currentWeatherData) {
        // Passing null replaces the eager default, after which getCurrentWeatherData returns null.
        this.currentWeatherData = currentWeatherData;
    }

    public String getPlaceHolderType1() {
        return placeHolderType1;
    }

    public void setPlaceHolderType1(String placeHolderType1) {
        this.placeHolderType1 = placeHolderType1;
    }

    public String getPlaceHolderType2() {
        return placeHolderType2;
    }

    public void setPlaceHolderType2(String placeHolderType2) {
        this.placeHolderType2 = placeHolderType2;
    }

    public String getPlaceHolderType3() {
        return placeHolderType3;
    }

    public void setPlaceHolderType3(String placeHolderType3) {
        this.placeHolderType3 = placeHolderType3;
    }

    public String getPlaceHolderType4() {
        return placeHolderType4;
    }

    public void setPlaceHolderType4(String placeHolderType4) {
        this.placeHolderType4 = placeHolderType4;
    }

    /**
     * The slot accessors run 1 to 4 and then 6 to 8; slot 5's pair sits further down, after the
     * time-zone accessors.
     */
    public String getPlaceHolderType6() {
        return placeHolderType6;
    }

    public void setPlaceHolderType6(String placeHolderType6) {
        this.placeHolderType6 = placeHolderType6;
    }

    public String getPlaceHolderType7() {
        return placeHolderType7;
    }

    public void setPlaceHolderType7(String placeHolderType7) {
        this.placeHolderType7 = placeHolderType7;
    }

    public String getPlaceHolderType8() {
        return placeHolderType8;
    }

    public void setPlaceHolderType8(String placeHolderType8) {
        this.placeHolderType8 = placeHolderType8;
    }

    public int getBackgroundAmbientColor() {
        return backgroundAmbientColor;
    }

    public void setBackgroundAmbientColor(int backgroundAmbientColor) {
        this.backgroundAmbientColor = backgroundAmbientColor;
    }

    public WatchOption getViewOption() {
        // Returns CLOCK until setViewOption is called, or null if null was set.
        return viewOption;
    }

    public void setViewOption(WatchOption viewOption) {
        this.viewOption = viewOption;
    }

    public boolean isLocked() {
        // False until setLocked(true) is called.
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLeadingZero() {
        return leadingZero;
    }

    public void setLeadingZero(boolean leadingZero) {
        this.leadingZero = leadingZero;
    }

    public String getTimeZoneId() {
        // May return null, because timeZoneId has no initializer.
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public String getPlaceHolderType5() {
        // Slot 5 accessors, kept apart from the other placeholder pairs, with the same
        // store-as-given rule.
        return placeHolderType5;
    }

    public void setPlaceHolderType5(String placeHolderType5) {
        this.placeHolderType5 = placeHolderType5;
    }

    public void setIsStopWatchRunning(boolean isStopWatchRunning) {
        this.isStopWatchRunning = isStopWatchRunning;
    }

    public boolean isStopWatchRunning() {
        return isStopWatchRunning;
    }

    public FitnessDataSummary getFitnessDataSummary() {
        // May return null before setFitnessDataSummary runs, and otherwise returns the stored
        // reference directly.
        return fitnessDataSummary;
    }

    public void setFitnessDataSummary(FitnessDataSummary fitnessDataSummary) {
        this.fitnessDataSummary = fitnessDataSummary;
    }

    public float getCurrentHeartRate() {
        // Heart rate is a float that reads 0.0 until set.
        return currentHeartRate;
    }

    public void setCurrentHeartRate(float currentHeartRate) {
        this.currentHeartRate = currentHeartRate;
    }

    public int getCurrentSteps() {
        // Steps are an int, so a count of 12000 is stored exactly, and 0 is returned before any
        // update.
        return currentSteps;
    }

    public void setCurrentSteps(int currentSteps) {
        this.currentSteps = currentSteps;
    }

    public boolean isAutomaticHeartRate() {
        return automaticHeartRate;
    }

    public void setAutomaticHeartRate(boolean automaticHeartRate) {
        this.automaticHeartRate = automaticHeartRate;
    }

    public void setCurrentDistance(float distance) {
        // The parameter is named distance but fills currentDistance; no conversion is applied,
        // whatever distanceUnit holds.
        this.currentDistance = distance;
    }

    public float getCurrentDistance() {
        return currentDistance;
    }

    public long getCurrentDuration() {
        return currentDuration;
    }

    public void setCurrentDuration(long currentDuration) {
        this.currentDuration = currentDuration;
    }

    public void setCurrentCalories(float currentCalories) {
        // Calories are stored as a float, unchanged.
        this.currentCalories = currentCalories;
    }

    public float getCurrentCalories() {
        return currentCalories;
    }

    public void setHearRateIntervals(int hearRateIntervals) {
        // Stores the count as given; 0, the starting value, is not rejected.
        this.hearRateIntervals = hearRateIntervals;
    }

    public int getHearRateIntervals() {
        return hearRateIntervals;
    }

    public boolean isUsePresetColors() {
        return usePresetColors;
    }

    public void setUsePresetColors(boolean usePresetColors) {
        this.usePresetColors = usePresetColors;
    }

    public long getCurrentWalkingDuration() {
        // Walking, biking and running durations are three independent longs; setting one leaves
        // the others and currentDuration unchanged.
        return currentWalkingDuration;
    }

    public void setCurrentWalkingDuration(long currentWalkingDuration) {
        this.currentWalkingDuration = currentWalkingDuration;
    }

    public long getCurrentBikingDuration() {
        return currentBikingDuration;
    }

    public void setCurrentBikingDuration(long currentBikingDuration) {
        this.currentBikingDuration = currentBikingDuration;
    }

    public long getCurrentRunningDuration() {
        return currentRunningDuration;
    }

    public void setCurrentRunningDuration(long currentRunningDuration) {
        this.currentRunningDuration = currentRunningDuration;
    }

    public int getGoogleFitIntervals() {
        // Returns the Constants default until setGoogleFitIntervals is called.
        return googleFitIntervals;
    }

    public void setGoogleFitIntervals(int googleFitIntervals) {
        this.googleFitIntervals = googleFitIntervals;
    }

    public boolean isUseHeartRateLocaly() {
        // Starts true; its setter sits further down, after the Google Fit accessors.
        return useHeartRateLocaly;
    }

    public boolean isUseStepCounterLocaly() {
        return useStepCounterLocaly;
    }

    public boolean isUseGoogleFitIntegration() {
        return useGoogleFitIntegration;
    }

    public void setUseGoogleFitIntegration(boolean useGoogleFitIntegration) {
        this.useGoogleFitIntegration = useGoogleFitIntegration;
    }

    public void setUseHeartRateLocaly(boolean useHeartRateLocaly) {
        this.useHeartRateLocaly = useHeartRateLocaly;
    }

    public void setUseStepCounterLocaly(boolean useStepCounterLocaly) {
        this.useStepCounterLocaly = useStepCounterLocaly;
    }

    public String getWatchHands() {
        // Returns the Constants hands value until setWatchHands stores a new string.
        return watchHands;
    }

    public void setWatchHands(String watchHands) {
        this.watchHands = watchHands;
    }

    public String getDistanceUnit() {
        // Returns "km" until changed; the string is not checked against any list of units.
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public boolean isUsePremium() {
        // False until setUsePremium(true) is called.
        return usePremium;
    }

    public void setUsePremium(boolean usePremium) {
        this.usePremium = usePremium;
    }

    public boolean isShowShortcuts() {
        // True until setShowShortcuts(false) is called.
        return showShortcuts;
    }

    public void setShowShortcuts(boolean showShortcuts) {
        this.showShortcuts = showShortcuts;
    }

    public int getBorderColor() {
        // Returns the Constants border color until setBorderColor is called.
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderColorAmbient() {
        return borderColorAmbient;
    }

    public void setBorderColorAmbient(int borderColorAmbient) {
        this.borderColorAmbient = borderColorAmbient;
    }

    @Override
    public String toString() {
        // Concatenates fields into one line; string fields are wrapped in single quotes, so a null
        // timeZoneId shows as timeZoneId='null'. currentWeatherData and fitnessDataSummary print
        // through their own toString, or as null.
        return "ConfigData{" +
                "automaticHeartRate=" + automaticHeartRate +
                ", placeHolderType1='" + placeHolderType1 + '\'' +
                ", placeHolderType2='" + placeHolderType2 + '\'' +
                ", placeHolderType3='" + placeHolderType3 + '\'' +
                ", placeHolderType4='" + placeHolderType4 + '\'' +
                ", placeHolderType5='" + placeHolderType5 + '\'' +
                ", placeHolderType6='" + placeHolderType6 + '\'' +
                ", placeHolderType7='" + placeHolderType7 + '\'' +
                ", placeHolderType8='" + placeHolderType8 + '\'' +
                ", backgroundColor=" + backgroundColor +
                ", backgroundAmbientColor=" + backgroundAmbientColor +
                ", textColor=" + textColor +
                ", textColorAmbient=" + textColorAmbient +
                ", borderColor=" + borderColor +
                ", borderColorAmbient=" + borderColorAmbient +
                ", use24hFormat=" + use24hFormat +
                ", batteryLevel=" + batteryLevel +
                ", screenTime=" + screenTime +
                ", smoothSeconds=" + smoothSeconds +
                ", fullAmbient=" + fullAmbient +
                ", useAnimation=" + useAnimation +
                ", weatherUnit='" + weatherUnit + '\'' +
                ", weatherTemp=" + weatherTemp +
                ", weatherIcon=" + weatherIcon +
                ", transparentPeek=" + transparentPeek +
                ", dateFormatSpinner=" + dateFormatSpinner +
                ", okCenter=" + okCenter +
                ", smallPeekCard=" + smallPeekCard +
                ", useWeather=" + useWeather +
                ", useInteractive=" + useInteractive +
                ", useTapIndicator=" + useTapIndicator +
                ", colorPreset=" + colorPreset +
                ", viewOption=" + viewOption +
                ", locked=" + locked +
                ", usePremium=" + usePremium +
                ", isStopWatchRunning=" + isStopWatchRunning +
                ", leadingZero=" + leadingZero +
                ", timeZoneId='" + timeZoneId + '\'' +
                ", currentHeartRate=" + currentHeartRate +
                ", currentSteps=" + currentSteps +
                ", currentDistance=" + currentDistance +
                ", currentDuration=" + currentDuration +
                ", currentCalories=" + currentCalories +
                ", currentWalkingDuration=" + currentWalkingDuration +
                ", currentRunningDuration=" + currentRunningDuration +
                ", currentBikingDuration=" + currentBikingDuration +
                ", usePresetColors=" + usePresetColors +
                ", useGoogleFitIntegration=" + useGoogleFitIntegration +
                ", hearRateIntervals=" + hearRateIntervals +
                ", googleFitIntervals=" + googleFitIntervals +
                ", currentWeatherData=" + currentWeatherData +
                ", fitnessDataSummary=" + fitnessDataSummary +
                ", useHeartRateLocaly=" + useHeartRateLocaly +
                ", useStepCounterLocaly=" + useStepCounterLocaly +
                ", showShortcuts=" + showShortcuts +
                ", subViewTopOption=" + subViewTopOption +
                ", subViewBottomOption=" + subViewBottomOption +
                ", showForecast=" + showForecast +
                '}';
    }

    public WatchOption getSubViewTopOption() {
        // These accessors come after toString but keep the same store-as-given rule; the top
        // option starts at WEATHER.
        return subViewTopOption;
    }

    public void setSubViewTopOption(WatchOption subViewTopOption) {
        this.subViewTopOption = subViewTopOption;
    }

    public WatchOption getSubViewBottomOption() {
        // Returns CLOCK until setSubViewBottomOption is called.
        return subViewBottomOption;
    }

    public void setSubViewBottomOption(WatchOption subViewBottomOption) {
        this.subViewBottomOption = subViewBottomOption;
    }

    public boolean isShowForecast() {
        // Reads false until setShowForecast(true) is called.
        return showForecast;
    }

    public void setShowForecast(boolean showForecast) {
        this.showForecast = showForecast;
    }
}
