package com.raldafen.watch.lib.common;

/**
 * Marks a configuration class that PreferencesUtil can store and read back as JSON.
 */
public interface IConfigData {
}
