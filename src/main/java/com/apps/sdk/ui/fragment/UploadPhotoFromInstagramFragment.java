/*
 * Lets the user pick Instagram photos from a grid and hands the chosen ones to InstagramManager
 * for upload. init gets the manager, wires the grid adapter over the shared photo and selection
 * lists, then requests the user's photos. The result arrives as
 * BusEventInstagramPhotosDownloadFinished and refills the list on the UI thread. Taps and the
 * select-all menu action change the selection within a cap of 20 minus the current user's photo
 * count. The add button uploads the selection and pops this screen off the back stack.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventInstagramPhotosDownloadFinished;
import com.apps.sdk.manager.InstagramManager;
import com.apps.sdk.model.instagram.InstagramMedia;
import com.apps.sdk.ui.adapter.InstagramPhotosGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class UploadPhotoFromInstagramFragment extends BaseContentFragment{

    private GridView gridView;
    private Button addSelectedButton;
    private InstagramManager instagramManager;

    /**
     * The adapter is built over these same list instances, so callers change them in place and
     * call notifyDataSetChanged rather than replacing them.
     */
    private List<InstagramMedia> photosList = new ArrayList<>();
    private List<InstagramMedia> selectedPhotosList = new ArrayList<>();
    private InstagramPhotosGridAdapter instagramPhotosGridAdapter;
    /**
     * True means the next select-all press selects; false means it deselects.
     */
    private boolean doSelectAll = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_upload_photo_from_instagram;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        init();
    }

    @Override
    public String getTitle(){
        return getResources().getString(R.string.add_photos);
    }

    protected void initManagers() {
        instagramManager = InstagramManager.getInstance(getContext());
    }

    protected void init(){
        initManagers();

        // The grid and adapter are set up before the request, so the adapter exists when the
        // download event arrives.
        initPhotosView();
        instagramManager.requestUserPhotos();
    }

    protected void initPhotosView() {
        gridView = (GridView) getView().findViewById(R.id.photos_grid);
        instagramPhotosGridAdapter = new InstagramPhotosGridAdapter(getActivity(), photosList, selectedPhotosList);
        gridView.setAdapter(instagramPhotosGridAdapter);
        gridView.setOnItemClickListener(itemClickListener);

        addSelectedButton = (Button) getView().findViewById(R.id.add_photos);
        addSelectedButton.setOnClickListener(addSelectedClickListener);
    }

    /**
     * Runs on the UI thread; the grid container is made INVISIBLE, not GONE, so it keeps its
     * layout space.
     */
    private void showEmptyView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getView().findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.potos_container).setVisibility(View.INVISIBLE);
            }
        });
    }

    View.OnClickListener addSelectedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With nothing selected, the press only shows a toast; otherwise the selection is
            // uploaded and this screen is popped.
            if (selectedPhotosList.isEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.fb_choose_photos), Toast.LENGTH_SHORT).show();
            } else {
                instagramManager.uploadPhotos(selectedPhotosList);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            InstagramMedia instagramMedia = (InstagramMedia) instagramPhotosGridAdapter.getItem(position);
            selectPhoto(view, instagramMedia);
        }
    };

    /**
     * Toggles one photo and updates the check mark directly in the tapped cell; contains and
     * remove rely on InstagramMedia equality.
     */
    protected void selectPhoto(View container, InstagramMedia instagramMedia) {
        ImageView checkMark = (ImageView) container.findViewById(R.id.check_mark);

        // if photo is selected - deselect it
        if (selectedPhotosList.contains(instagramMedia)) {
            setPhotoSelected(checkMark, false);
            selectedPhotosList.remove(instagramMedia);
        } else {                      // else select
            // Example: with 17 photos already on the profile, 3 are available, so a fourth
            // selection shows the toast instead of adding.
            if (selectedPhotosList.size() < getAvailablePhotosCount()) {
                setPhotoSelected(checkMark, true);
                selectedPhotosList.add(instagramMedia);
            } else {
                Toast.makeText(getApplication(), R.string.no_more_photos_available, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns zero or a negative number once the user has 20 or more photos, and then no photo can
     * be selected.
     */
    private int getAvailablePhotosCount() {
        int maxPhotosCount = 20;
        return (maxPhotosCount - getApplication().getUserManager().getCurrentUser().getPhotos().size());
    }

    private void setPhotoSelected(ImageView checkMark, boolean flag) {
        if (flag) {
            checkMark.setImageResource(R.drawable.checkbox_fb_checked);
        } else {
            checkMark.setImageResource(R.drawable.checkbox_fb_normal);
        }
    }


    @Override
    protected void createOptionsMenu(Menu menu, MenuInflater inflater) {
        super.createOptionsMenu(menu, inflater);
        // The menu is cleared after super so that only this screen's items remain.
        menu.clear();

        inflater.inflate(R.menu.menu_fb_photo_upload, menu);

        final MenuItem select_all = menu.findItem(R.id.action_select_all);
        // Clicks on a custom action view do not reach onOptionsItemSelected by themselves, so they
        // are forwarded by hand.
        MenuItemCompat.getActionView(select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(select_all);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_select_all) {
            // Select-all replaces any manual selection with the first photos in list order. The
            // label flips to deselect only when the cap allows at least one more photo.
            if (doSelectAll) {
                selectedPhotosList.clear();

                if (getAvailablePhotosCount() > 0) {
                    // Takes the first min(size, available) photos; with 5 available, at most 5
                    // are selected, and with 1 available one is.
                    selectedPhotosList.addAll(photosList.subList(0, Math.min(photosList.size(), getAvailablePhotosCount())));
                    ((TextView) MenuItemCompat.getActionView(item)).setText(R.string.deselect_all);
                    doSelectAll = false;
                } else {
                    Toast.makeText(getApplication(), R.string.no_more_photos_available, Toast.LENGTH_SHORT).show();
                }
            } else {
                selectedPhotosList.clear();
                ((TextView) MenuItemCompat.getActionView(item)).setText(R.string.select_all);
                doSelectAll = true;
            }

            // Redraws the grid so that the cells reflect the changed selection list.
            instagramPhotosGridAdapter.notifyDataSetChanged();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The event may arrive off the UI thread, so the list update and the adapter refresh are
     * posted to the UI thread. An empty result shows the empty view instead of refreshing the
     * grid.
     */
    public void onEvent(final BusEventInstagramPhotosDownloadFinished event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photosList.clear();
                photosList.addAll(event.getPhotosList());
                if (photosList.isEmpty()) {
                    showEmptyView();
                } else {
                    instagramPhotosGridAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
