package com.ixmelia.raldafen.smartdrive.component;

/**
 * Which of the watch face's colours a ColorPickerDialog picks.
 */
public enum ColorPickerComponent {
    WATCH_INTERACTIVE,
    WATCH_AMBIENT,
    TEXT,
    TEXT_AMBIENT,
    BORDER,
    BORDER_AMBIENT
}
