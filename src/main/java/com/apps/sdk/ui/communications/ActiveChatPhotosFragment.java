/*
 * Shows, in a full-screen zoomable pager, the image messages exchanged with the chat mate of a
 * given message, with a caption of the mate's login and message time and a position counter.
 * onActivityCreated looks the message up in memory or reads it from the database;
 * initMailDependent then works out the chat mate, collects and sorts the image messages by time
 * and picks the start page, followed by initViewPager and updateViews. If nothing image-related is
 * in memory, the last session is read from the database instead. Each asynchronous result goes
 * through refreshPager, which rebuilds the pages and reapplies currentPosition. The action bar is
 * hidden from onStart to onStop, and the page index survives state saving.
 */
package com.apps.sdk.ui.communications;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeActionBarVisibility;
import com.apps.sdk.model.ImageMailMessage;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.network.OperationCallback;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.widget.ResizedProgressImageSwitcher;
import com.apps.sdk.ui.widget.touchgallery.ZoomGalleryViewPager;
import com.apps.sdk.ui.widget.touchgallery.ZoomProgressImageSwitcher;
import com.apps.sdk.ui.widget.touchgallery.ZoomableImageView;
import com.apps.sdk.util.DateTimeUtils;
import com.apps.sdk.util.FragmentUiThreadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tn.network.core.models.data.ImbImage;
import tn.network.core.models.data.chatrooms.MailType;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.ProfileAction;

/**
 * A screen with all user images received at the moment of the call<br>
 * Expected arguments:
 * <ul>
 * <li><b>message_id</b> - id of a message which triggered this screen</li>
 */
public class ActiveChatPhotosFragment extends BaseContentFragment {

	public static final String EXTRA_MESSAGE_ID = "message_id";
	private static final String KEY_CURRENT_POSITION = "key_current_position";
	private static final String COUNTER_FORMAT = "%d/%d";
	private static final String AUTHOR_TIME_FORMAT = "%s, %s";
	/**
	 * Index into mails of the page shown. It stays -1 until a message is found and becomes -1 if
	 * the message is not among the collected images, in which case updateViews shows nothing.
	 */
	private int currentPosition = -1;

	private TextView messageTime;
	private TextView photosCounter;
	private ViewPager photosPager;
	private PhotosAdapter photosAdapter;

	private Profile chatMate;
	private String chatMateId;
	private List<ImageMailMessage> mails = new ArrayList<>();
	/**
	 * Orders messages by ascending time; equal times compare as 0, and since Collections.sort is
	 * stable they keep their collected order.
	 */
	private Comparator<MailMessage> messageComparator = new Comparator<MailMessage>() {
		@Override
		public int compare(MailMessage lhs, MailMessage rhs) {
			if (lhs == null || rhs == null) {
				throw new NullPointerException("Could not compare objects to null");
			}
			long first = lhs.getTime();
			long second = rhs.getTime();
			if (first == second) {
				return 0;
			}
			return first <= second ? -1 : 1;
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_communications_active_chat_photos;
	}

	@Override
	protected boolean isFullScreen() {
		return true;
	}

	@Override
	public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
		FrameLayout pagerContainer = (FrameLayout) v.findViewById(R.id.photos_pager_container);
		// The pager is created in code, not inflated; PhotosAdapter.setPrimaryItem casts the
		// container to ZoomGalleryViewPager, so it must stay that type.
		photosPager = new ZoomGalleryViewPager(getContext());
		pagerContainer.addView(photosPager);

		messageTime = (TextView) v.findViewById(R.id.chat_message_time);
		photosCounter = (TextView) v.findViewById(R.id.photos_counter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Views are dropped here; refreshPager checks photosPager for null, so a database result
		// arriving after the view is gone changes nothing.
		photosPager = null;
		messageTime = null;
		photosCounter = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		getEventBus().post(new BusEventChangeActionBarVisibility(false));
	}

	@Override
	public void onStop() {
		super.onStop();
		getEventBus().post(new BusEventChangeActionBarVisibility(true));
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final String messageId = getArguments().getString(EXTRA_MESSAGE_ID);
		MailMessage message = getApplication().getMailManager().getItemById(messageId);
		// When the message is not in memory, the pager below is still built over an empty list and
		// the database result fills it later through refreshPager.
		if (message == null) {
			FragmentUiThreadCallback<MailMessage> callback = new FragmentUiThreadCallback<MailMessage>(this) {
				@Override
				@UiThread
				protected void doInUiThread(@NonNull OperationCallback.ResultEntry<MailMessage> resultEntry) {
					if (resultEntry.item != null) {
						// savedInstanceState is captured by the callback, so a saved page still
						// takes precedence over the message's own index when the result comes
						// late.
						initMailDependent(savedInstanceState, resultEntry.item);
						refreshPager();
					}
				}
			};
			getApplication().getDatabaseManager().getMessagesDAO().readItemById(messageId, callback);
		} else {
			initMailDependent(savedInstanceState, message);
		}
		// Runs in both branches before any asynchronous result; updateViews returns early while
		// currentPosition is outside mails.
		initViewPager();
		updateViews();
	}

	private void initMailDependent(@Nullable Bundle savedInstanceState, @NonNull MailMessage message) {
		// The chat mate is whichever side of the message is not the current user, e.g. the
		// recipient of a message the current user sent.
		chatMateId = getApplication().getUserManager().isCurrentUserId(message.getSenderId()) ? message.getRecipientId()
				: message.getSenderId();
		chatMate = getApplication().getUserManager().findUserById(chatMateId);
		if (chatMate == null) {
			// A missing profile is requested from the network; onServerAction picks it up when a
			// matching ProfileAction succeeds and refreshes the caption.
			getApplication().getNetworkManager().requestUserInfo(chatMateId, "ActiveChatPhotos");
		}
		initItems();
		if (savedInstanceState != null) {
			// A saved position wins over the message index, so a recreated fragment returns to the
			// page it last showed.
			currentPosition = savedInstanceState.getInt(KEY_CURRENT_POSITION);
		} else {
			// indexOf uses MailMessage equality and gives -1 when the message is not one of the
			// collected images.
			currentPosition = mails.indexOf(message);
		}
	}

	private void initViewPager() {
		photosAdapter = new PhotosAdapter(getActivity());
		photosPager.setAdapter(photosAdapter);
		photosPager.setCurrentItem(currentPosition);
		// Keeps currentPosition and the caption in step as the user swipes between pages.
		photosPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				updateViews();
			}
		});
	}

	private void refreshPager() {
		if (photosPager == null) {
			return;
		}
		// notifyDataSetChanged recreates every page because getItemPosition returns POSITION_NONE,
		// which can move the pager; the saved position is reapplied without animation and read
		// back, since the pager may clamp it to the new page count.
		int position = currentPosition;
		photosAdapter.notifyDataSetChanged();
		photosPager.setCurrentItem(position, false);
		currentPosition = photosPager.getCurrentItem();
		updateViews();
	}

	private void updateViews() {
		// Nothing is shown until currentPosition lies within mails.
		if (currentPosition < 0 || currentPosition >= mails.size()) {
			return;
		}
		MailMessage message = mails.get(currentPosition);
		messageTime.setText(getFormattedTime(message));
		// The counter is 1-based, e.g. the third of eight photos shows 3/8.
		photosCounter.setText(String.format(DateTimeUtils.getCurrentLocale(getActivity()), COUNTER_FORMAT, currentPosition + 1, mails.size()));
	}

	private String getFormattedTime(MailMessage message) {
		// The login is blank until the chat mate's profile is known.
		String authorNick = chatMate != null ? chatMate.getLogin() : "";
		String time = DateTimeUtils.HH_MM_FORMATTER.format(message.getTime());
		return String.format(DateTimeUtils.getCurrentLocale(getActivity()), AUTHOR_TIME_FORMAT, authorNick, time);
	}

	private void initItems() {
		for (MailMessage message : getApplication().getMailManager().getItems()) {
			// Keeps messages where the chat mate is sender or recipient and the type is IMB_IMAGE;
			// the cast below depends on that type check.
			if (message.getRecipientId().equals(chatMateId) || message.getSenderId().equals(chatMateId)) {
				if (message.getType().equals(MailType.IMB_IMAGE)) {
					mails.add((ImageMailMessage) message);
				}
			}
		}
		// With nothing in memory, the last session is read from the database. Those results are
		// sorted, and the pager is refreshed once they arrive.
		if (mails.isEmpty()) {
			FragmentUiThreadCallback<List<MailMessage>> callback = new FragmentUiThreadCallback<List<MailMessage>>(this) {
				@Override
				@UiThread
				public void doInUiThread(@NonNull OperationCallback.ResultEntry<List<MailMessage>> resultEntry) {
					List<MailMessage> result = resultEntry.item;
					if (result != null && result.size() > 0) {
						for (MailMessage message : result) {
							if (message.getType().equals(MailType.IMB_IMAGE)) {
								mails.add((ImageMailMessage) message);
							}
						}
					}
					// Sorting and refreshing happen even when the database returned nothing, so
					// the pager and caption are brought up to date either way.
					Collections.sort(mails, messageComparator);
					refreshPager();
				}
			};
			getApplication().getDatabaseManager().getMessagesDAO().getLastSessionMails(chatMateId, callback);
		} else {
			Collections.sort(mails, messageComparator);
		}
	}

	public void onServerAction(final ProfileAction action) {
		if (action.isSuccess()) {
			// Only a successful action for the current chat mate reloads the profile and caption;
			// actions for other users are ignored.
			if (chatMateId != null && chatMateId.equals(action.getUserId())) {
				chatMate = getApplication().getUserManager().findUserById(action.getUserId());
				updateViews();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in initMailDependent when the fragment is recreated.
		outState.putInt(KEY_CURRENT_POSITION, currentPosition);
	}

	private class PhotosAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		public PhotosAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// Called repeatedly by the pager; the check limits the work to a change of primary
			// page. The old page's zoom is reset, currentPosition is updated, and the new page's
			// zoomable image is kept on the pager so the next change can reset it.
			if (currentPosition != position && object != null) {
				ZoomGalleryViewPager pager = (ZoomGalleryViewPager) container;
				if (pager.currentImageView != null) {
					pager.currentImageView.resetScale();
				}

				currentPosition = position;
				// Walks from the page view to user_photo_container, takes its first child as a
				// ZoomProgressImageSwitcher and gets its image view; the page layout must keep
				// that structure or the casts fail.
				pager.currentImageView = (ZoomableImageView) ((ZoomProgressImageSwitcher) ((FrameLayout) ((View) object)
						.findViewById(R.id.user_photo_container))
						.getChildAt(0)).getImageView();
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return mails.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the root view that instantiateItem returned.
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = inflater.inflate(R.layout.gallery_item_chat_photo, container, false);
			FrameLayout photoContainer = (FrameLayout) v.findViewById(R.id.photo_to_send_container);
			ResizedProgressImageSwitcher pendingPhoto = new ResizedProgressImageSwitcher(getContext());
			pendingPhoto.setScaleType(ImageView.ScaleType.MATRIX);
			photoContainer.addView(pendingPhoto);
			// chat mate profile may still be loading from the network
			if (chatMate != null && chatMate.getGender() == Gender.FEMALE) {
				pendingPhoto.setProgressImage(R.drawable.Search_Progress_Female);
			} else {
				pendingPhoto.setProgressImage(R.drawable.Search_Progress_Male);
			}
			ImageMailMessage imageMessage = mails.get(position);
			ImbImage imbImage = imageMessage.getImbImage();
			// Each page requests the full-size image as soon as it is created.
			pendingPhoto.requestBitmap(imbImage.getFullSize());
			View declined = v.findViewById(R.id.declined_photo_layer);
			View pendingApprove = v.findViewById(R.id.pending_approve_photo_layer);
			// Approval overlays are only applied to photos from the other side; for photos the
			// current user sent, both layers keep the layout's own visibility.
			if (!getApplication().getUserManager().getCurrentUserId().equals(imageMessage.getSenderId())) {
				if (imbImage.isPhotoApprovePending()) {
					pendingApprove.setVisibility(View.VISIBLE);
				} else if (imbImage.isPhotoApproveDeclined()) {
					declined.setVisibility(View.VISIBLE);
				} else {
					declined.setVisibility(View.GONE);
					pendingApprove.setVisibility(View.GONE);
				}
			}
			container.addView(v);
			return v;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages, so new
			// or reordered mails always appear in their sorted places.
			return POSITION_NONE;
		}
	}
}
