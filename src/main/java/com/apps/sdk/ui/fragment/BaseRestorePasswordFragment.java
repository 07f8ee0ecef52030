/*
 * Base screen for password restore. A subclass supplies the layout; the restore button sends the
 * email text to the network manager, and the server's reply arrives through onServerAction, which
 * is delivered only between onStart and onStop. Every outcome is shown to the user as a long
 * toast.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.sdk.R;

import tn.phoenix.api.actions.PasswordReminderAction;

public abstract class BaseRestorePasswordFragment extends BaseFragment {
    protected EditText etEmail;
    protected Button btnRestore;

    protected View.OnClickListener onRestoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only emptiness is checked here; any non-empty text is sent as it is, and an empty
            // field shows a toast and sends nothing.
            if (!TextUtils.isEmpty(getEmailText())) {
                getApplication().getNetworkManager().requestRestorePassword(getEmailText());
            } else {
                showMessage(R.string.notification_email_only);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop, so replies are handled only while the
        // fragment is started.
        getApplication().getNetworkManager().registerServerActions(this);
    }


    protected abstract int getLayoutId();

    protected void initUI(View view) {
        // initEmailInput runs first because the click listener reads etEmail.
        initEmailInput();

        // The restore button must exist in the layout, while the back button and the title are
        // optional.
        btnRestore = (Button) view.findViewById(R.id.btnRestore);
        btnRestore.setOnClickListener(onRestoreClickListener);

        initBackButton();
        initTitle();
    }


    private void initTitle() {
        // The title is set to the sign-in text whenever the layout has an action bar title.
        TextView title = (TextView) getView().findViewById(R.id.action_bar_title);
        if (title != null) {
            title.setText(R.string.sign_in);
        }
    }


    protected void initBackButton() {
        View btn = getView().findViewById(R.id.btn_reg_back);
        if (btn != null) {
            btn.setOnClickListener(onBackClickListener);
        }
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().onBackPressed();
        }
    };

    protected void initEmailInput() {
        etEmail = (EditText) getView().findViewById(R.id.etEmail);
    }

    protected void showMessage(int resId) {
        showMessage(getString(resId));
    }

    protected void showMessage(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    public void onServerAction(PasswordReminderAction action) {
        String message;

        // On success the response data's message is shown; on failure the exception message is
        // used if there is one, otherwise the first meta message of the response.
        if (action.isSuccess()) {
            message = action.getResponse().getData().getMessage();
        } else {
            if (action.getException() != null) {
                message = action.getException().getMessage();
            } else {
                message = action.getResponse().getMeta().getFirstMessage();
            }

        }

        showMessage(message);
    }

    @Override
    public void onStop() {
        getApplication().getNetworkManager().unregisterServerActions(this);
        super.onStop();
    }

    protected String getEmailText() {
        return etEmail.getText().toString();
    }

}
