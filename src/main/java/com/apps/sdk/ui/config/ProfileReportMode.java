package com.apps.sdk.ui.config;

/**
 * Mode of displaying Report button on Profile screen
 */
public enum ProfileReportMode {
	/**
	 * Adds Report button to menu in action bar.
	 * On click of this button Report screen is shown.
	 */
	MENU,
	/**
	 * Adds Report button to menu in action bar.
	 * On click of this button popup Report dialog is shown.
	 */
	POPUP
}
