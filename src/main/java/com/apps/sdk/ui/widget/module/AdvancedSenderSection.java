/*
 * Sender section with an extra send-video button, whose clicks go to the shared
 * senderClickListener when one is set. Its layout comes from getLayoutId, and initUI wires the
 * button after the base setup.
 */
package com.apps.sdk.ui.widget.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.ui.widget.SenderSection;

public class AdvancedSenderSection extends SenderSection {

	private View sendVideoBtn;

	private DatingApplication application;

	public AdvancedSenderSection(Context context) {
		super(context);
	}

	public AdvancedSenderSection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdvancedSenderSection(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.section_sender_video;
	}

	@Override
	protected void initUI() {
		super.initUI();

		// application is taken from the activity here, so it is null until initUI has run.
		application = (DatingApplication) activity.getApplication();

		sendVideoBtn = findViewById(R.id.sender_video_button);
		sendVideoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSendVideoClick();
			}
		});

		// The button is shown only when both the feature resource flag and the current user's
		// isSendVideoAvailable are true; otherwise it is GONE and takes no space.
		setSendVideoButtonVisible(getContext().getResources().getBoolean(R.bool.video_send_feature_is_enabled)
				&& application.getUserManager().getCurrentUser().isSendVideoAvailable());
	}

	private void onSendVideoClick() {
		if (senderClickListener != null) {
			senderClickListener.onSendVideoClick();
		}
	}

	/**
	 * Needs initUI to have run, since sendVideoBtn is assigned there.
	 */
	public void setSendVideoButtonVisible(boolean visible) {
		int vis = visible ? VISIBLE : GONE;
		sendVideoBtn.setVisibility(vis);
	}

}
