/*
 * Start screen that replaces the base view creation with a plain inflation of fragment_start.
 */
package com.apps.sdk.module.auth.fd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.child.StartFragment;

public class StartFragmentFD extends StartFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to parent
		// itself.
		return inflater.inflate(R.layout.fragment_start, parent, false);
	}

}
