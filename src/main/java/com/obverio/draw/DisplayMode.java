package com.obverio.draw;

/**
 * Reordering these constants changes their ordinal() values and the order returned by values().
 */
public enum DisplayMode {
	DISPLAY_NORMAL,
	DISPLAY_MIN_PERCENT,
	DISPLAY_TURN_ON_PERCENT,
	DISPLAY_BRIGHT_PERCENT,
	DISPLAY_TIMER_PERCENT,
}
