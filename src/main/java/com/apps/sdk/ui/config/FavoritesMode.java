package com.apps.sdk.ui.config;

/**
 * Mode of displaying Favorites screen
 */
public enum FavoritesMode {
	/**
	 * Displays Favorites in ListView
	 */
	LIST,
	/**
	 * Displays Favorites in GridView
	 */
	GRID
}
