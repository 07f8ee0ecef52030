/*
 * Shows an editable list of the signed-in user's profile properties, built from a cloned working
 * copy of the current profile. Edits come in two ways: event-bus events for description,
 * profession and birthday, and a private broadcast that names a property type index and a position
 * in PropertyHelper.valuesMap. Each edit changes the copy, sets isChanged and rebuilds the adapter
 * items through createItems. The list is first filled after the RecyclerView's first global
 * layout. When the fragment stops with changes, the copy is sent through requestProfileUpdate.
 */
package com.apps.sdk.ui.fragment.child;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventBirthdayChanged;
import com.apps.sdk.events.BusEventCurrentUserInfoReceived;
import com.apps.sdk.events.BusEventDescriptionChanged;
import com.apps.sdk.events.BusEventProfessionChanged;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.model.PropertyType;
import com.apps.sdk.model.UserInfoItem;
import com.apps.sdk.ui.adapter.profile.UserInfoAdapter;
import com.apps.sdk.ui.adapter.profile.UserInfoEditDialogClickListener;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import tn.network.core.models.data.Property;
import tn.network.core.models.data.profile.Profile;

public class OwnPropertiesFragment extends BaseFragment {

	public final static String TAG = OwnPropertiesFragment.class.getCanonicalName();

    /**
     * Bundle key under which the working copy is saved and restored across recreation.
     */
    private final String STATE_KEY_VCARD_COPY = "STATE_KEY_VCARD";

	/**
	 * Edits go to this clone, so the current user object stays untouched until onStop requests the
	 * update.
	 */
	protected Profile userVCardCopy;
	/**
	 * Set by every edit path and never cleared here, so each later onStop sends the update again.
	 */
	protected boolean isChanged;
	protected Resources resources;
	protected View headerView;

    private RecyclerView recyclerView;
	private TextView headerText;
	private UserInfoAdapter adapter;
    private int customLayoutId;

    /**
     * One-shot listener: it removes itself before calling updateData, so later layout passes don't
     * rebuild the list. onDestroyView also removes it in case no layout ever ran.
     */
    private ViewTreeObserver.OnGlobalLayoutListener recyclerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            updateData();
        }
    };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		resources = getResources();
	}

	@Override
	public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
			final Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}

    /**
     * A customLayoutId of 0 means unset and gives the default layout. setCustomLayoutId only has
     * an effect if it is called before onCreateView.
     */
    protected int getLayoutId() {
        if (customLayoutId != 0) {
            return customLayoutId;
        } else {
            return R.layout.fragment_own_properties;
        }
    }

	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);

		// May be null if the custom layout has no header; initListView checks for that.
		headerText = (TextView) getView().findViewById(R.id.user_info_header);
        // A restored copy keeps unsent edits across recreation, because initListView only clones
        // when the copy is null.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_KEY_VCARD_COPY)) {
            userVCardCopy = savedInstanceState.getParcelable(STATE_KEY_VCARD_COPY);
        }
        initListView();
	}

	@Override
	public void onStart() {
        // Registered here and unregistered in onStop, so broadcasts are handled only while the
        // fragment is started.
        Utils.registerPrivateReceiver(getActivity(), propertyReceiver, new IntentFilter("com.apps.sdk.ui.dialog.ProfilePropertiesDialog.ACTION_PROPERTY_CALLBACK"));
		super.onStart();
		getEventBus().register(this);
	}

	@Override
	public void onStop() {
        getActivity().unregisterReceiver(propertyReceiver);
		super.onStop();
		getEventBus().unregister(this);
		// The update is requested after unregistering, so no further edits can arrive for this
		// stop.
		if (isPropertiesChanged()) {
            getApplication().getNetworkManager().requestProfileUpdate(userVCardCopy);
		}
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        headerView=null;
        headerText=null;
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(recyclerLayoutListener);
        recyclerView=null;
    }

	protected void initListView() {
        // When logged out, this returns before any copy or adapter exists.
        // BusEventCurrentUserInfoReceived runs it again later.
        if (!getApplication().getNetworkManager().isLoggedIn()) {
            return;
        }
		if (userVCardCopy == null) {
			userVCardCopy = getApplication().getUserManager().getCurrentUser().clone();
		}
        if (headerText != null) {
            headerText.setText(userVCardCopy.getLogin() + ", " + userVCardCopy.getAge());
        }
		adapter = createAdapter();
        adapter.setUserInfoClickListener(new UserInfoEditDialogClickListener(getApplication(), userVCardCopy));

		recyclerView.setAdapter(adapter);

        // Items are built on the next layout pass through recyclerLayoutListener, not right away.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(recyclerLayoutListener);
	}

	protected UserInfoAdapter createAdapter() {
        return new UserInfoAdapter(getContext(), null, null,
                R.layout.item_list_profile_property);
	}

	public void onEvent(BusEventDescriptionChanged event) {
		onDescriptionChanged(event.getNewDescription());
	}

	@SuppressWarnings("unused")
	public void onEvent(BusEventCurrentUserInfoReceived event) {
		// Re-running init keeps an existing copy but replaces the adapter and schedules a new
		// fill.
		initListView();
	}

	public void onEvent(BusEventBirthdayChanged event) {
		// Only the event's start age is used; Utils turns it into a birthday timestamp.
		long time = Utils.calculateBirthdayTimeByAge(event.getStartAge());
		Date date = new Date(time);
		userVCardCopy.setBirthday(date);
		isChanged = true;
		updateData();
	}

    private BroadcastReceiver propertyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!hasValidPropertyExtras(intent)) {
                return;
            }
            refreshChangedProperty(intent);
            updateData();
            isChanged = true;
        }
    };

    /**
     * Accepts the broadcast only if the type index fits PropertyType.values(), valuesMap has a
     * list for that type, and the position lies within that list. For example, with a 5-item list,
     * position 5 is rejected and position 4 is accepted.
     */
    private boolean hasValidPropertyExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        // Bundle.getInt gives 0 for a missing key, so an absent type or position reads as the
        // first constant or the first item.
        int typeId = extras.getInt(PropertyType.class.getName());
        PropertyType[] types = PropertyType.values();
        if (typeId < 0 || typeId >= types.length) {
            return false;
        }
        List<Property> values = PropertyHelper.valuesMap.get(types[typeId]);
        int position = extras.getInt("position");
        return values != null && position >= 0 && position < values.size();
    }

    /**
     * Validates again because subclasses can call this directly, not only through
     * propertyReceiver.
     */
    protected void refreshChangedProperty(Intent intent) {
        if (!hasValidPropertyExtras(intent)) {
            return;
        }
        int typeId = intent.getExtras().getInt(PropertyType.class.getName());
        PropertyType type = PropertyType.values()[typeId];
        int position = intent.getExtras().getInt("position");

        Property property = (PropertyHelper.valuesMap.get(type)).get(position);

        // Copies the chosen option's id and title onto the copy's own property object of the same
        // type.
        Property userProperty = PropertyHelper.getPropertyByType(type, userVCardCopy);
        userProperty.setId(property.getId());
        userProperty.setTitle(property.getTitle());
    }

    protected String getDefaultPropertyString() {
        return resources.getString(R.string.self_profile_property_not_given);
    }

	public void onEvent(BusEventProfessionChanged changedProffesion) {
		userVCardCopy.setProfession(changedProffesion.getNewProfession());
		isChanged = true;
		updateData();
	}

    /**
     * Order is fixed: the orientation row is added after build unless the IsGayApp resource is
     * true, giving 10 or 9 rows.
     */
    protected List<UserInfoItem> createItems() {
        List<PropertyType> items = new ArrayList<>();
        items.addAll(Arrays.asList(
                PropertyType.ABOUT_DESCRIPTION,
                PropertyType.ABOUT_PROFESSION,
                PropertyType.ABOUT_AGE,
                PropertyType.ABOUT_HEIGHT,
                PropertyType.ABOUT_BUILD));

        if (!getResources().getBoolean(R.bool.IsGayApp)) {
            items.add(PropertyType.ABOUT_ORIENTATION);
        }

        items.addAll(Arrays.asList(
                PropertyType.ABOUT_FAMILY_STATUS,
                PropertyType.ABOUT_SMOKER,
                PropertyType.ABOUT_DRINK,
                PropertyType.ABOUT_CHILDREN));

        // Properties the copy doesn't have show getDefaultPropertyString.
        return PropertyHelper.userInfoFromProfile(
                getContext(),
                userVCardCopy,
                items.toArray(new PropertyType[items.size()]),
                getDefaultPropertyString()
        );
    }

	/**
	 * Needs the adapter created by initListView, and rebuilds every row on each edit.
	 */
	protected void updateData() {
        adapter.updateList(createItems());
		adapter.notifyDataSetChanged();
	}

	public boolean isPropertiesChanged() {
		return isChanged;
	}

    public Profile getUserVCardCopy() {
        return userVCardCopy;
    }

	protected RecyclerView getRecyclerView() {
		return recyclerView;
	}

    public void onDescriptionChanged(String newDescription) {
        userVCardCopy.setDescription(newDescription);
        isChanged = true;
        updateData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Restored in onViewCreated before initListView runs, so the edited copy replaces a fresh
        // clone.
        outState.putParcelable(STATE_KEY_VCARD_COPY, userVCardCopy);
        super.onSaveInstanceState(outState);
    }

    /**
     * Must be set before the view is created, since getLayoutId is read only in onCreateView.
     */
    public void setCustomLayoutId(int customLayoutId) {
        this.customLayoutId = customLayoutId;
    }
}
