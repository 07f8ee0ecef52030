package com.apps.sdk.module.firstscreenaction.fragment;

import com.apps.sdk.R;

import java.util.Arrays;
import java.util.List;

public class MenuFragmentGEO extends MenuFragmentUFI {

    @Override
    protected List<String> initMenuItems() {
        String[] menuItemArray = getApplication().getResources().getStringArray(R.array.menu_items);
        return Arrays.asList(menuItemArray);
    }

    @Override
    protected int getLayoutItemId() {
        return R.layout.side_menu_item_geo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu_geo;
    }

    @Override
    protected int getChatRoomStringId() {
        return R.string.side_navigation_chats;
    }
}
