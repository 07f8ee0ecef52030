/*
 * Builds the navigation drawer's left menu as a RecyclerView inside the drawer container and
 * drives it through the base menu manager's hooks. initLeftMenuView inflates the layout and
 * attaches a HomeMenuAdapter built from menuItems and a header view. Clicks are forwarded by
 * position to onLeftMenuItemPressed. A HEADER entry in the item-type list only sets the header
 * flag and is removed before the base class builds the items. Counter refreshes, check state and
 * open or close requests go to the adapter or drawer, and skip them while those are still null.
 */
package com.apps.sdk.manager;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventRefreshCounters;
import com.apps.sdk.ui.adapter.HomeMenuAdapter;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.widget.LeftMenuHeader;
import com.apps.sdk.util.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListLeftMenuManager extends BaseLeftMenuManager {

	public static final String HEADER = "HEADER";
	protected FrameLayout menuContainer;
	protected View inflatedView;
	protected RecyclerView drawerList;
	protected HomeMenuAdapter mainMenuAdapter;
	private boolean hasHeader;

	public ListLeftMenuManager(final Context context) {
		super(context);
	}

	protected void initManagers() {
		super.initManagers();
	}

	protected int getLayoutId() {
		return R.layout.section_left_menu;
	}

	protected int getHeaderLayoutId() {
		return R.layout.left_menu_header;
	}

	@Override
	protected void initLeftMenuView(DrawerLayout drawerLayout) {
		menuContainer = (FrameLayout) drawerLayout.findViewById(R.id.left_drawer_container);
		// The cast assumes the container is a direct child of the DrawerLayout; setting gravity on
		// those params places the drawer on the left edge.
		getDrawerLayoutParams(menuContainer).gravity = Gravity.LEFT;
		// With a non-null root, inflate attaches the layout to menuContainer and returns that
		// root, so the list lookup searches the whole container.
		inflatedView = ViewGroup.inflate(application, getLayoutId(), menuContainer);
		drawerList = (RecyclerView) inflatedView.findViewById(R.id.left_menu_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(application);
        drawerList.setLayoutManager(mLayoutManager);

		// Subclasses can supply a different adapter or header by overriding createMainMenuAdapter
		// and getHeader.
		mainMenuAdapter = createMainMenuAdapter();
		drawerList.setAdapter(mainMenuAdapter);

        mainMenuAdapter.setOnItemClickListener(getLeftMenuItemClickListener());

	}

	protected DrawerLayout.LayoutParams getDrawerLayoutParams(FrameLayout container) {
		return (DrawerLayout.LayoutParams) container.getLayoutParams();
	}

	@Override
	public void refreshCounters() {
        updateCounters();
		if (mainMenuAdapter != null) {
			mainMenuAdapter.notifyDataSetChanged();
		}
	}

	protected void createMenuItems(List<String> menuItemTypes) {

        // Only a flag is kept, so the position of HEADER in the list has no effect.
        for (String entry : menuItemTypes) {
            if (HEADER.equals(entry)) {
                hasHeader = true;
                break;
            }
        }

        if (hasHeader) {
            // Copying lets the removal work on fixed-size lists, such as the Arrays.asList result
            // of createMenuItemTypes, and leaves the caller's list unchanged; remove drops only
            // the first HEADER.
            List<String> newList = new ArrayList<>(menuItemTypes);
            newList.remove(HEADER);
            menuItemTypes = newList;
        }

        super.createMenuItems(menuItemTypes);

	}

	protected View getHeader() {
		return new LeftMenuHeader(application, getHeaderLayoutId());
	}

	protected HomeMenuAdapter createMainMenuAdapter() {
		return new HomeMenuAdapter(application, menuItems, getHeader());
	}


    private HomeMenuAdapter.OnItemClickListener itemClickListener = new HomeMenuAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            onLeftMenuItemPressed(position);
        }
    };

	private HomeMenuAdapter.OnItemClickListener getLeftMenuItemClickListener() {
		return itemClickListener;
	}

	protected boolean hasHeaderItem() {
		return hasHeader;
	}

	@Override
	public void clearSelection() {
		if (drawerList != null) {
			// A null drawerList means the menu was never laid out, so there is nothing to uncheck.
			setLeftMenuItemChecked(NO_POSITION);
		}
	}

	@Override
	protected void setLeftMenuItemChecked(int position) {
		if (drawerList != null) {
			mainMenuAdapter.setItemChecked(position);
		}
	}

	@Override
	protected void notifyDataSetChanged() {
		if (mainMenuAdapter != null) {
			mainMenuAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getMenuPositionByFragment(BaseContentFragment contentFragment) {
		// Before the drawer is attached no menu exists, so no fragment maps to a position.
		if (drawerLayout == null) {
			return NO_POSITION;
		} else {
			return super.getMenuPositionByFragment(contentFragment);
		}
	}

	@Override
	public void onEventMainThread(BusEventRefreshCounters event) {
        updateCounters();
		if (mainMenuAdapter != null) {
			mainMenuAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void openMenu() {
		// A null adapter means initLeftMenuView has not run yet, so the call is ignored.
		if (mainMenuAdapter == null) {
			return;
		}
        updateCounters();
		try {
			if (drawerLayout != null) {
				drawerLayout.openDrawer(Gravity.START);
			}
			isMainMenuVisible = true;
		} catch (IllegalArgumentException e) {
			Debug.logE("LeftMenu", "Drawer is not correctly initialized");
		}
	}

	@Override
	public void closeMenu() {
		isMainMenuVisible = false;
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(Gravity.START);
		}
	}

	protected List<String> createMenuItemTypes() {
		// Item types come from a string-array resource and may include the HEADER marker that
		// createMenuItems handles.
		return Arrays.asList(application.getResources().getStringArray(R.array.left_menu_items));
	}

}
