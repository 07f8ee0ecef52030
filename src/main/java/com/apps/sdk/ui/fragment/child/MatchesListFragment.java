/*
 * Shows the current matches from the matches manager in a vertical RecyclerView and shows the
 * empty view when there are none. It fills in missing match profiles from the user cache or from
 * the network. Setup runs in lifecycle order: onAttach makes a main-thread Handler,
 * onActivityCreated builds the list and then calls init, and onStart registers for server actions
 * and matches-manager updates, which onStop undoes. Each setMatches call requests any profile
 * still missing, at most once per user id. Each successful ProfileAction attaches the loaded
 * profile and schedules a batched notifyDataSetChanged.
 */
package com.apps.sdk.ui.fragment.child;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventMatchesRefreshed;
import com.apps.sdk.interfaces.IMatchesListContainer;
import com.apps.sdk.ui.adapter.rv.MatchesListAdapter;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.util.AdvancedObservable;
import com.apps.sdk.util.AdvancedObserver;
import com.apps.sdk.util.Debug;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tn.network.core.models.data.MatchesUser;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.ProfileAction;

public class MatchesListFragment extends BaseFragment {
	/**
	 * Delay in milliseconds used to batch profile-driven redraws into one notifyDataSetChanged.
	 */
	private static final int REFRESH_DELAY = 500;

	protected RecyclerView.Adapter adapter;
	protected RecyclerView recyclerView;
	protected View emptyLikeOrNotButton;
	private View emptyView;
	/**
	 * The single queued redraw, or null when none is queued; scheduleListRefresh uses it as its
	 * "already scheduled" flag.
	 */
	private Runnable pendingRefresh;
	private Handler handler;

	/**
	 * Ids whose profile request has been sent and not yet answered successfully, so a repeated
	 * setMatches call does not send the same request again.
	 */
	private Set<String> requestedUserIds = new HashSet<>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Bound to the main looper so the delayed redraw runs on the UI thread; created here so it
		// exists before onStop calls removeCallbacks.
		handler = new Handler(Looper.getMainLooper());
	}

	protected void initListView() {
		// Needs the inflated view, which is why this runs from onActivityCreated and not earlier.
		recyclerView = (RecyclerView) getView().findViewById(android.R.id.list);
		emptyView = getEmptyView();
		adapter = createAdapter();
		recyclerView.setLayoutManager(createLayoutManager());
		recyclerView.setAdapter(adapter);
		// Fills the list right away instead of waiting for the first observer callback; emptyView
		// must already be set, because setMatches uses it without a null check.
		setMatches(getApplication().getMatchesManager().getItems());
	}

	public View getEmptyView() {
		return getView().findViewById(android.R.id.empty);
	}

	protected RecyclerView.LayoutManager createLayoutManager() {
		LinearLayoutManager llm = new LinearLayoutManager(getContext());
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		return llm;
	}

	protected RecyclerView.Adapter createAdapter() {
		return new MatchesListAdapter(getApplication());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutID(), container, false);
	}

	protected int getLayoutID() {
		return R.layout.fragment_matches_content;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list and adapter must exist before init, because subclasses' init code relies on
		// views and data set up here.
		initListView();
		init();
	}

	protected void init() {
		initEmptyView();
	}

	protected void initEmptyView() {
		emptyLikeOrNotButton = getView().findViewById(R.id.empty_button);
		emptyLikeOrNotButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFragmentMediator().showLikeOrNot();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registers this fragment as a receiver of server action callbacks such as
		// onServerAction(ProfileAction).
		getApplication().getNetworkManager().registerServerActions(this);
		getApplication().getMatchesManager().addObserver(matchesObserver);
	}

	@Override
	public void onStop() {
		super.onStop();
		getApplication().getNetworkManager().unregisterServerActions(this);
		getApplication().getMatchesManager().deleteObserver(matchesObserver);
		// Drops a queued redraw so it cannot run after stop; nulling the field lets a redraw be
		// scheduled again after the next start.
		handler.removeCallbacks(pendingRefresh);
		pendingRefresh = null;
	}

	/**
	 * Ignores the added and removed deltas and pushes the whole current collection through
	 * setMatches.
	 */
	private AdvancedObserver<List<MatchesUser>> matchesObserver = new AdvancedObserver<List<MatchesUser>>() {
		@Override
		public void update(AdvancedObservable<List<MatchesUser>> observable, List<MatchesUser> collection, List<MatchesUser> added, List<MatchesUser> removed) {
			setMatches(collection);
		}
	};

	/**
	 * Fills missing profiles first, hands the list to the adapter, toggles the empty view, and
	 * posts BusEventMatchesRefreshed on every call. The adapter is expected to implement
	 * IMatchesListContainer.
	 */
	public void setMatches(List<MatchesUser> matches) {
		requestNotInitedProfiles(matches);

		if (adapter != null) {
			((IMatchesListContainer) adapter).setMatches(matches);
		}
		emptyView.setVisibility(matches.isEmpty() ? View.VISIBLE : View.GONE);
		getEventBus().post(new BusEventMatchesRefreshed());
	}

	/**
	 * For a match with no inited profile, a cached inited user is attached directly; otherwise one
	 * request is sent. Example: if B has no profile and no cache entry, the first call sends a
	 * request and the second call skips it, because add returns false.
	 */
	private void requestNotInitedProfiles(List<MatchesUser> matches) {
		for (MatchesUser match : matches) {
			Profile profile = match.getProfile();
			if (profile != null && profile.isInited()) {
				continue;
			}

			Profile user = getApplication().getUserManager().findUserById(match.getId());

			if (user != null && user.isInited()) {
				match.setProfile(user);
			} else {
				boolean added = requestedUserIds.add(match.getId());
				if (added) {
					getApplication().getNetworkManager().requestUserInfo(match.getId(), "MatchesListItem");
					Debug.logD("MatchesListFragment", "User is not found in cache user=" + match.getId());
				}
			}
		}
	}

	@SuppressWarnings("unused")
	public void onServerAction(ProfileAction action) {
		String userId = action.getUserId();
		if (action.isSuccess() && requestedUserIds.contains(userId)) {
			MatchesUser match = getApplication().getMatchesManager().getMatchUserById(userId);
			if (match != null) {
				match.setProfile(getApplication().getUserManager().findUserById(userId));
			}
			requestedUserIds.remove(userId);
			scheduleListRefresh();
		}
	}

	/**
	 * Batches redraws. Results arriving at 0, 100 and 300 ms queue one runnable at 0 ms, and the
	 * list redraws once at 500 ms.
	 */
	private void scheduleListRefresh() {
		Debug.logD(getTag(),"scheduleListRefresh()");
		if (pendingRefresh == null) {
			pendingRefresh = new Runnable() {
				@Override
				public void run() {
					Debug.logD(MatchesListFragment.this.getTag(), "pendingRefresh run");
					adapter.notifyDataSetChanged();
					// Clearing the field lets the next profile result schedule a new redraw.
					pendingRefresh = null;
				}
			};
			handler.postDelayed(pendingRefresh, REFRESH_DELAY);
		}
	}

}
