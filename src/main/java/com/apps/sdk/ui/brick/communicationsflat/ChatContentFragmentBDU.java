/*
 * ChatContentFragment variant whose layout provides its own back and user-list image buttons in
 * place of an options menu. After the parent setup it turns the options menu back off and replaces
 * toolbar setup with click handlers on those buttons. The toolbar is taken from the view as soon
 * as the view exists. getCustomToolbar returns it without the standalone check the parent applies.
 */
package com.apps.sdk.ui.brick.communicationsflat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.apps.sdk.R;

public class ChatContentFragmentBDU extends ChatContentFragment {

    protected AppCompatImageView backButton;
    protected AppCompatImageView userListButton;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initToolbar is overridden without setting toolbar, so this assignment is what gives
        // toolbar a value for this class.
        toolbar = (Toolbar) view.findViewById(R.id.chat_toolbar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the parent call, which had enabled the options menu, so this fragment
        // contributes no menu items.
        setHasOptionsMenu(false);
    }

    @Override
    protected void initToolbar() {
        // Replaces the parent's toolbar setup. No navigation icon or title is set, and the back
        // button forwards to the activity's back handling.
        backButton = (AppCompatImageView) getView().findViewById(R.id.chat_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        userListButton = (AppCompatImageView) getView().findViewById(R.id.chat_user_list);
        userListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same toggle as the parent's action_show_user_list item and hides the
                // keyboard only when opening the list. It relies on the translator that initUI
                // creates.
                if (isUserListVisible()) {
                    hideUserList();
                } else {
                    showUserList();
                    getFragmentMediator().hideKeyboard();
                }
            }
        });
    }

    @Override
    public Toolbar getCustomToolbar() {
        return toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_bdu;
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }
}
