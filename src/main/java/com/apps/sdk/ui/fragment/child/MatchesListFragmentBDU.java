/*
 * Matches list that differs from MatchesListFragment only in the layout it inflates; everything
 * else is inherited.
 */
package com.apps.sdk.ui.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;

/**
 * MatchesListFragment for bdu application.<br />
 * Use layout {@code fragment_matches_content_bdu.xml}
 */
public class MatchesListFragmentBDU extends MatchesListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates directly instead of going through getLayoutID.
		return inflater.inflate(R.layout.fragment_matches_content_bdu, container, false);
	}
}
