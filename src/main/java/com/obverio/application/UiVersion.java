package com.obverio.application;

/**
 * Three UI version constants: UI_V10, UI_V20 and UI_V30.
 */
public enum UiVersion {
	UI_V10,
	UI_V20,
	UI_V30
}
