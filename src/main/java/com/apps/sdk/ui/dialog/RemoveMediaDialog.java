/*
 * Confirmation dialog whose positive button posts either a video-removal or a photo-removal event
 * on the application's event bus and then closes; the negative button only closes. The choice
 * comes from comparing the title set through setTitleText with the remove_video string. The dialog
 * itself removes nothing.
 */
package com.apps.sdk.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.actions.BusEventActionPhotoRemove;
import com.apps.sdk.events.actions.BusEventActionVideoRemove;

/**
 * Asks for confirmation before removing the shown photo or video. The title the caller sets says
 * which: the "remove video" text removes the video, any other the photo.
 */
public class RemoveMediaDialog extends DialogFragment {

    /**
     * Also the only input deciding the media type; null means photo.
     */
    private String titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
        // Retained so the title set by the caller survives activity recreation.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final DatingApplication application = (DatingApplication) getActivity().getApplication();
        View v = inflater.inflate(R.layout.dialog_remove_media, container, false);

        TextView title = (TextView) v.findViewById(R.id.dialog_title);
        // Without a title the layout's own text stays, and the removal is treated as a photo.
        if (titleText != null) {
            title.setText(titleText);
        }

        Button positiveButton = (Button) v.findViewById(R.id.dialog_positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries no data; whoever listens must know which media is shown.
                if (isVideo()) {
                    application.getEventBus().post(new BusEventActionVideoRemove());
                } else {
                    application.getEventBus().post(new BusEventActionPhotoRemove());
                }
                dismiss();
            }
        });

        Button negativeButton = (Button) v.findViewById(R.id.dialog_negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    private boolean isVideo() {
        // An exact comparison with the localized string: the title must be set from
        // R.string.remove_video, and any other text, even a differently worded one, posts the
        // photo event.
        return titleText != null && titleText.equals(getString(R.string.remove_video));
    }

    @Override
    public void onDestroyView() {
        // A retained dialog would otherwise be dismissed on rotation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
