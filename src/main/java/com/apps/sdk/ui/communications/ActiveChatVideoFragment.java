/*
 * Plays one video mail message full screen. onActivityCreated takes the message from the mail
 * cache, or reads it from the database, and works out the other party in the chat. If that profile
 * is unknown it is requested, and onServerAction refreshes the caption when the answer arrives.
 * startVideoPlayback hides the play icon and the action bar, waits for the message and then asks
 * for the file download. BusEventVideoDownloaded starts playback and BusEventVideoStarted makes
 * the preview tappable, and each tap then stops or restarts playback.
 */
package com.apps.sdk.ui.communications;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeActionBarVisibility;
import com.apps.sdk.events.BusEventVideoDownloaded;
import com.apps.sdk.events.BusEventVideoStarted;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.model.VideoMailMessage;
import com.apps.sdk.module.uploadvideo.widget.VideoPreview;
import com.apps.sdk.network.OperationCallback;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.util.DateTimeUtils;
import com.apps.sdk.util.FragmentUiThreadCallback;

import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.ProfileAction;

public class ActiveChatVideoFragment extends BaseContentFragment {

	public static final String EXTRA_MESSAGE_ID = "message_id";

	private static final String EXTRAS_IS_PLAYBACK_STARTED = "extras_is_playback_started";
	private static final String EXTRAS_USER_KEY = "user_key";
	private static final String AUTHOR_TIME_FORMAT = "%s, %s";
	/**
	 * Milliseconds that must pass since the last start before a tap may start playback again.
	 */
	private final int START_VIDEO_DELAY = 500;
	private View progressBar;
	private View playIcon;
	private VideoPreview videoPreview;
	private VideoMailMessage currentMessage;
	private boolean isPlaybackStarted;
	private String chatMateId;
	private TextView messageTime;
	/**
	 * Set both when a start is requested and when playback actually begins; the tap handler
	 * compares against it.
	 */
	private long startTimeVideoPlay;
	private Toolbar videoplayerToolbar;
	private Profile chatMate;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_communications_active_chat_videos;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// The progress bar, play icon, player and toolbar are looked up in the activity, not in
		// this fragment's view; only the time label comes from the fragment layout.
		progressBar = getActivity().findViewById(R.id.progress_bar);
		playIcon = getActivity().findViewById(R.id.play_icon);
		messageTime = (TextView) view.findViewById(R.id.chat_message_time);
		videoPreview = (VideoPreview) getActivity().findViewById(R.id.video_player);
		videoPreview.setVideoPlayStateListener(new VideoPreview.VideoPlayStateListener() {
			@Override
			public void onPrepared() {
				progressBar.setVisibility(View.GONE);
			}
		});
		videoPreview.setOnClickListener(onPreviewClickListener);
		// Taps are ignored until BusEventVideoStarted makes the preview clickable.
		videoPreview.setClickable(false);
		videoplayerToolbar = (Toolbar) getActivity().findViewById(R.id.videoplayer_toolbar);
		videoplayerToolbar.setNavigationIcon(R.drawable.ic_close);
		videoplayerToolbar.setTitle("");
		setHasOptionsMenu(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!isPlaybackStarted) {
			startVideoPlayback();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		getEventBus().post(new BusEventChangeActionBarVisibility(true));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String messageId = getArguments().getString(EXTRA_MESSAGE_ID);
		MailMessage messageFromCache = getApplication().getMailManager().getItemById(messageId);
		// On a cache miss the message is read from the database and the callback runs on the UI
		// thread; a null result leaves currentMessage null.
		if (messageFromCache == null) {
			OperationCallback<MailMessage> callback = new FragmentUiThreadCallback<MailMessage>(this) {
				@UiThread
				@Override
				protected void doInUiThread(@NonNull OperationCallback.ResultEntry<MailMessage> entry) {
					if (entry.item != null) {
						initMail(entry.item);
					}
				}
			};
			getApplication().getDatabaseManager().getMessagesDAO().readItemById(messageId, callback);
		} else {
			initMail(messageFromCache);
		}
		// Runs at once, so while the database read is pending currentMessage is null and the label
		// gets an empty string.
		updateViews();
	}

	private void initMail(@NonNull MailMessage message) {
		// The message id must refer to a video mail message for this cast to hold.
		currentMessage = (VideoMailMessage) message;
		// The chat mate is the other party: the recipient if the current user sent the message,
		// otherwise the sender.
		chatMateId = getApplication().getUserManager().isCurrentUserId(currentMessage.getSenderId())
				? currentMessage.getRecipientId() : currentMessage.getSenderId();
		chatMate = getApplication().getUserManager().findUserById(chatMateId);
		if (chatMate == null) {
			// The reply is handled in onServerAction, which matches it by user id.
			getApplication().getNetworkManager().requestUserInfo(chatMateId, "ActiveChatVideo");
		}
	}

	private void updateViews() {
		messageTime.setText(getFormattedTime(currentMessage));
	}

	private String getFormattedTime(MailMessage mailMessage) {
		// Builds "login, time", e.g. login user1 at 14:05 gives "user1, 14:05"; an unknown chat
		// mate gives ", 14:05".
		if (currentMessage == null) {
			return "";
		}

		String chatMateLogin = chatMate != null ? chatMate.getLogin() : "";

		String time = DateTimeUtils.HH_MM_FORMATTER.format(mailMessage.getTime());
		return String.format(DateTimeUtils.getCurrentLocale(getActivity()),
				AUTHOR_TIME_FORMAT,
				chatMateLogin, time);
	}

	public void onServerAction(ProfileAction action) {
		// Only a successful reply for this chat mate updates the profile and the caption.
		if (action.isSuccess() && chatMateId != null && chatMateId.equals(action.getUserId())) {
			chatMate = getApplication().getUserManager().findUserById(action.getUserId());
			updateViews();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (chatMate != null) {
			// Saving the profile lets a recreated fragment show the name without waiting for a new
			// request.
			outState.putParcelable(EXTRAS_USER_KEY, chatMate);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		if (savedInstanceState != null) {
			// After recreation playback is marked as stopped, so onStart starts it again.
			isPlaybackStarted = false;
			if (chatMate == null) {
				chatMate = (Profile) savedInstanceState.getParcelable(EXTRAS_USER_KEY);
			}
		}
	}

	public void onEvent(BusEventVideoDownloaded event) {
		// isPlaybackStarted becomes true only here, so taps made during the download take the
		// start branch, which the delay check throttles.
		videoPreview.playVideo(event.getDownloadedFilePath());
		isPlaybackStarted = true;
	}

	public void onEvent(BusEventVideoStarted event) {
		startTimeVideoPlay = System.currentTimeMillis();
		videoPreview.setClickable(true);
	}

	private void stopVideoPlayback() {
		playIcon.setVisibility(View.VISIBLE);
		getEventBus().post(new BusEventChangeActionBarVisibility(true));
		isPlaybackStarted = false;
		// The player is stopped only if it is playing, and the progress bar is then hidden
		// directly.
		if (videoPreview != null && videoPreview.isPlaying()) {
			videoPreview.stopVideo();
			progressBar.setVisibility(View.GONE);
		}
	}

	private void startVideoPlayback() {
		startTimeVideoPlay = System.currentTimeMillis();
		playIcon.setVisibility(View.GONE);
		getEventBus().post(new BusEventChangeActionBarVisibility(false));
		videoPreview.setPlayOnlyMode(true);
		// Runs shortly after the view posts, and again while currentMessage is still being read
		// from the database.
		getView().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (currentMessage == null) {
					// The message is still being read from the database; try again shortly.
					View view = getView();
					if (view != null) {
						// Re-posts the same runnable every 100 ms until the message is loaded or
						// the view is gone.
						view.postDelayed(this, 100);
					}
					return;
				}
				String videoUrl = currentMessage.getImbVideo().getVideoUrl();
				// When this call returns false, the progress bar is shown.
				boolean isVideoDownloaded = getApplication().getResourceManager().downloadVideoFileAsync(videoUrl);
				if (!isVideoDownloaded) {
					progressBar.setVisibility(View.VISIBLE);
				}    // progress bar will be hidden in VideoPlayStateListener#onPrepared()
			}
		}, 100);
	}

	private View.OnClickListener onPreviewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (isPlaybackStarted) {
				stopVideoPlayback();
			} else if (System.currentTimeMillis() - startTimeVideoPlay > START_VIDEO_DELAY) {
				startVideoPlayback();
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes back; returning true consumes every menu item, not only home.
		if (item.getItemId() == android.R.id.home)
			getActivity().onBackPressed();
		return true;
	}

	@Override
	public boolean hasCustomToolbar() {
		return true;
	}

	@Override
	public Toolbar getCustomToolbar() {
		return videoplayerToolbar;
	}

	@Override
	protected boolean isFullScreen() {
		return true;
	}
}
