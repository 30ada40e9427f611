package com.raldafen.watch.common.weather.service.model;

/**
 * Temperature units, with the code shown after the degree sign.
 */
public enum WeatherUnitType {
    CELSIUS("C"),
    FAHRENHEIT("F");

    private final String code;

    WeatherUnitType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
