/*
 * Lets the user pick race, hair colour and tattoo values as advanced search filters from a
 * checkbox list, and writes the choices into the shared search data. View setup builds a flat list
 * of title and item rows from the property catalogue, marking items that are already present in
 * the search data. In embedded mode there is no OK button, every checkbox change is written
 * straight back, and a with-video header may be shown. Otherwise a check-all header is kept in
 * sync with the rows, and the search data is written only when OK triggers onEditFinish.
 */
package com.apps.sdk.ui.fragment.child;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.model.PropertyType;
import com.karumi.headerrecyclerview.HeaderRecyclerViewAdapter;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tn.network.core.models.data.Property;

public class SearchParamsAdvancedFragment extends BaseAdvancedSearchParamFragment {

	/**
	 * Only the presence of this key in the arguments matters; its value is never read.
	 */
	public static final String ARG_IS_EMBEDDED = "embedded";

	public enum ItemType {
		TITLE,
		ITEM
	}

	/**
	 * Set in onAttach and read by view setup and by every checkbox change, so the arguments must
	 * be in place before the fragment attaches.
	 */
	private boolean isEmbedded;

	/**
	 * Created only in non-embedded mode, which is why checkCheckboxes is called only when not
	 * embedded.
	 */
	private CheckBox checkAllCheckbox;
	private PropertiesAdapter adapter;
	/**
	 * Flat list shared with the adapter: each allowed property type adds one TITLE row followed by
	 * its ITEM rows, and isChecked here holds the selection state.
	 */
	private ArrayList<ListItem> items;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (getArguments() != null && getArguments().containsKey(ARG_IS_EMBEDDED)) {
			isEmbedded = true;
		}
	}

	@Override
	public View onCreateView
			(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_params_advanced, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Rebuilt on every view creation, so the selection is restored from searchData rather than
		// from earlier rows.
		items = new ArrayList<>();
		for (PropertyType key : PropertyHelper.valuesMap.keySet()) {
			if (isPropertyTypeAllowed(key)) {
				String title = getString(PropertyHelper.getPropertyTitleResId(key));
				// Title rows carry no index or property type; code that walks the list skips them
				// by type.
				items.add(new ListItem(ItemType.TITLE, title, "", null, false));

				List<Property> list = PropertyHelper.valuesMap.get(key);
				for (Property item : list) {
					boolean isItemSelected = isSelected(key, item.getId());
					items.add(new ListItem(ItemType.ITEM, item.getTitle(), item.getId(), key, isItemSelected));
				}
			}
		}

		RecyclerView advancesList = (RecyclerView) view.findViewById(R.id.search_params_advances_list);
		ViewCompat.setNestedScrollingEnabled(advancesList, false);
		advancesList.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter = createPropertiesAdapter();
		advancesList.setAdapter(adapter);

		final View okButton = view.findViewById(R.id.ok_button);
		if (isEmbedded) {
			ViewCompat.setNestedScrollingEnabled(advancesList, false);
			okButton.setVisibility(View.GONE);

			// The with-video header reads its initial state from searchData, so it is skipped when
			// searchData is null.
			if (getResources().getBoolean(R.bool.video_send_feature_is_enabled)) {
				if (searchData != null) {
					adapter.setHeader(createWithVideoView());
				}
			}
		} else {
			adapter.setHeader(createCheckAllView());
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onEditFinish();
				}
			});
		}

		if (searchData != null) {
			// Stored params that are missing or empty mean nothing is selected: all rows are
			// unchecked and an empty map is written back, replacing a null value.
			if (searchData.getAdvancedParams() == null || searchData.getAdvancedParams().size() == 0) {
				setAllItemsChecked(false);
				updateSearchData();
			}
		}

		// Syncs the check-all box with the restored selection; with nothing stored it ends up
		// unchecked.
		if (!isEmbedded) checkCheckboxes();
	}

	protected PropertiesAdapter createPropertiesAdapter() {
		return new PropertiesAdapter(items);
	}

	/**
	 * Matches any advanced-params group whose key contains the property type's key as a substring,
	 * then looks for the id among that group's values; the counter keys inside a group are
	 * ignored. Returns false when searchData or its params are missing or empty.
	 */
	private boolean isSelected(PropertyType key, String id) {
		if (searchData != null && searchData.getAdvancedParams() != null && searchData.getAdvancedParams().size() > 0) {

			for (Map.Entry<String, Map<String, String>> entry : searchData.getAdvancedParams().entrySet()) {

				if (entry.getKey().contains(key.getKey())) {

					for (Map.Entry<String, String> e : entry.getValue().entrySet()) {
						if (id.equals(e.getValue())) return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Rebuilds the params from scratch using the checked ITEM rows, grouped by property type key,
	 * with a separate running counter per type as the inner key. For example, checked race rows
	 * with indexes "3" and "7" give the race key the map {"0":"3","1":"7"}, and a type with no
	 * checked rows gets no entry.
	 */
	private void updateSearchData() {
		Map<String, Map<String, String>> advancedParams = new HashMap<>();

		int countRace = 0;
		int countHairColor = 0;
		int countTattoo = 0;

		for (ListItem item : items) {
			if (item.type != ItemType.TITLE && item.isChecked) {
				if (!advancedParams.containsKey(item.propertyType.getKey())) {
					advancedParams.put(item.propertyType.getKey(), new HashMap<String, String>());
				}
				Map<String, String> map = advancedParams.get(item.propertyType.getKey());

				switch (item.propertyType) {

					case ABOUT_RACE:
						map.put(String.valueOf(countRace), item.index);
						countRace++;
						break;

					case ABOUT_HAIR_COLOR:
						map.put(String.valueOf(countHairColor), item.index);
						countHairColor++;
						break;

					case ABOUT_TATTOO:
						map.put(String.valueOf(countTattoo), item.index);
						countTattoo++;
						break;

					default:
						break;
				}
			}
		}
		// Replaces the previous params wholesale rather than merging into them.
		searchData.setAdvancedParams(advancedParams);
	}

	/**
	 * Only these three types are listed, and only they have counters in updateSearchData, so
	 * adding a type needs both places changed.
	 */
	private boolean isPropertyTypeAllowed(PropertyType type) {
		return PropertyType.ABOUT_RACE.equals(type) ||
				PropertyType.ABOUT_HAIR_COLOR.equals(type) ||
				PropertyType.ABOUT_TATTOO.equals(type);
	}

	private View createCheckAllView() {
		View checkAllItem = LayoutInflater.from(getActivity())
				.inflate(R.layout.list_item_advanced_search_item, null);

		checkAllCheckbox =
				(CheckBox) checkAllItem.findViewById(R.id.advanced_criterias_item_checkbox);
		// A click listener, not a checked-change listener, so the setCheckedImmediately calls in
		// checkCheckboxes do not cascade into checking or clearing every row.
		checkAllCheckbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setAllItemsChecked(checkAllCheckbox.isChecked());
			}
		});

		TextView text = (TextView) checkAllItem.findViewById(R.id.advanced_criterias_item_text);
		text.setTypeface(null, Typeface.BOLD);
		text.setText(getString(R.string.check_all));

		return checkAllItem;
	}

	/**
	 * Writes the with-video flag straight into searchData on each click, independent of the
	 * property rows and of onEditFinish.
	 */
	private View createWithVideoView() {
		View withVideoSectionView = LayoutInflater.from(getActivity())
				.inflate(R.layout.with_video_section_advanced, null);

		final CheckBox searchWithVideoCheckbox = (CheckBox) withVideoSectionView.findViewById(R.id.search_with_video_checkbox);

		searchWithVideoCheckbox.setCheckedImmediately(searchData.isOnlyWithVideo());
		searchWithVideoCheckbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchData.setOnlyWithVideo(searchWithVideoCheckbox.isChecked());
			}
		});

		return withVideoSectionView;
	}

	protected class PropertiesAdapter extends
			HeaderRecyclerViewAdapter<PropertiesAdapter.ItemViewHolder, View, ListItem, View> {

		public PropertiesAdapter(@NonNull List<ListItem> items) {
			setItems(items);
		}

		@Override
		protected ItemViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
			return new ItemViewHolder(getHeader(), viewType);
		}

		@Override
		protected ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			View itemView;
			// Row view types are ItemType ordinals, as returned by getItemViewType.
			if (viewType == ItemType.TITLE.ordinal()) {
				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						1.0f
				);

				itemView = inflate(R.layout.list_item_advanced_search_title);
				itemView.setLayoutParams(titleParams);

			} else {
				itemView = inflate(R.layout.list_item_advanced_search_item);
			}
			return new ItemViewHolder(itemView, viewType);
		}

		@Override
		protected void onBindItemViewHolder(ItemViewHolder holder, int position) {
			switch (getItemType(position)) {
				case TITLE:
					TextView textView = extractTitleTextView(holder.itemView);
					textView.setText(getItem(position).text);
					break;

				case ITEM:
					// Detaching the listener first stops setCheckedImmediately on a recycled view
					// from firing the listener of the row it showed before and overwriting that
					// row's state.
					holder.checkBox.setOnCheckedChangeListener(null);
					holder.checkBox.setCheckedImmediately(getItem(position).isChecked);
					holder.checkBox.setOnCheckedChangeListener(new OnCheckListener(position));
					holder.text.setText(getItem(position).text);
					break;
			}
		}

		@Override
		public int getItemViewType(int position) {
			int headerItemType = super.getItemViewType(position);
			// plain items map to their own ItemType
			return headerItemType == TYPE_ITEM
					? getItem(position).type.ordinal() : headerItemType;
		}

		public ItemType getItemType(int position) {
			return getItem(position).type;
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions; the row list is not reordered after it is built.
			return position;
		}

		protected TextView extractTitleTextView(View itemView) {
			// Assumes the title layout's root view is the TextView; a subclass can override this
			// for other title layouts.
			return (TextView) itemView;
		}

		private View inflate(int layoutResId) {
			return LayoutInflater.from(getActivity()).inflate(layoutResId, null);
		}

		public class ItemViewHolder extends RecyclerView.ViewHolder {
			TextView text;
			CheckBox checkBox;

			public ItemViewHolder(View itemView, int viewType) {
				super(itemView);
				// Only ITEM holders get text and checkbox references; for title and header holders
				// both stay null.
				if (viewType == ItemType.ITEM.ordinal()) {
					text = (TextView) itemView.findViewById(R.id.advanced_criterias_item_text);
					checkBox = (CheckBox) itemView.findViewById(R.id.advanced_criterias_item_checkbox);
				}
			}
		}

		private class OnCheckListener implements CompoundButton.OnCheckedChangeListener {

			private final int position;

			public OnCheckListener(int position) {
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// The model row is updated first, so updateSearchData or checkCheckboxes sees the
				// new state.
				getItem(position).isChecked = b;
				if (isEmbedded) {
					updateSearchData();
				} else {
					checkCheckboxes();
				}
			}
		}
	}

	private class ListItem {
		ItemType type;
		String text;
		String index;
		PropertyType propertyType;
		boolean isChecked;

		public ListItem(ItemType type, String text, String index, PropertyType propertyType, boolean isChecked) {
			this.type = type;
			this.text = text;
			this.index = index;
			this.propertyType = propertyType;
			this.isChecked = isChecked;
		}
	}

	/**
	 * Ticks the check-all box only when no ITEM row is unchecked; a list with no items also counts
	 * as all checked.
	 */
	private void checkCheckboxes() {
		int countUnchecked = 0;
		for (ListItem item : items) {
			if (item.type == ItemType.ITEM && !item.isChecked) countUnchecked++;
		}
		if (countUnchecked == 0) {
			checkAllCheckbox.setCheckedImmediately(true);
		} else {
			checkAllCheckbox.setCheckedImmediately(false);
		}
	}

	/**
	 * TITLE rows are flipped too, which is harmless because only ITEM rows are read; the full
	 * refresh rebinds every checkbox from the model.
	 */
	private void setAllItemsChecked(boolean b) {
		for (ListItem l : items) {
			l.isChecked = b;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onEditFinish() {
		updateSearchData();
		super.onEditFinish();
	}
}
