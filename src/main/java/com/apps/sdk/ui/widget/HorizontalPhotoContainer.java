/*
 * A RecyclerView that shows a list of Media in one horizontal row, one HorizontalPhotoView per
 * item, and reports taps through MediaClickListener. The optional hpc_custom_layout XML attribute
 * chooses the layout each item view inflates. Nothing is shown until bindMedias installs the
 * layout manager and the adapter. The adapter keeps the caller's list and can later remove items
 * from it or replace it.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.Media;

public class HorizontalPhotoContainer extends RecyclerView{

    public interface MediaClickListener {

        void onMediaClick(Media media);

    }

    private HorizontalPhotosAdapter adapter;

    private DatingApplication application;

    /**
     * Layout resource read from hpc_custom_layout and passed to every HorizontalPhotoView the
     * adapter creates.
     */
    private int attrsCustomLayoutId;

    private MediaClickListener listener;

    /**
     * This constructor leaves the custom layout id unset, so items created by the
     * adapter get a zero layout id.
     */
    public HorizontalPhotoContainer(Context context) {
        super(context);
        application = ((DatingApplication) context.getApplicationContext());
    }

    public HorizontalPhotoContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        application = ((DatingApplication) context.getApplicationContext());
        tryReadAttrs(attrs);
    }

    /**
     * The attribute is optional and defaults to 0. The TypedArray is recycled in finally even if
     * the read throws.
     */
    private void tryReadAttrs(AttributeSet attrs){
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalPhotoContainer);
        try {
            attrsCustomLayoutId = array.getResourceId(R.styleable.HorizontalPhotoContainer_hpc_custom_layout, 0);
        }finally {
            array.recycle();
        }
    }

    /**
     * Each call installs a new horizontal layout manager and a new adapter, replacing the previous
     * ones. The list is kept by reference, so changes the caller makes show only after a notify
     * call. The listener is invoked on tap without a null check.
     */
    public void bindMedias(List<Media> medias,MediaClickListener listener){
        this.listener = listener;
        setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        adapter = new HorizontalPhotosAdapter(medias);
        setAdapter(adapter);
    }

    /**
     * Covariant override returning the field, which is null until bindMedias runs.
     */
    @Override
    public HorizontalPhotosAdapter getAdapter() {
        return adapter;
    }

    public class HorizontalPhotosAdapter extends RecyclerView.Adapter{

        private List<Media> medias = new ArrayList<>();

        private HorizontalPhotosAdapter(List<Media> medias) {
            this.medias = medias;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every item view is built with the application context and the layout id from the XML
            // attribute.
            HorizontalPhotoView horizontalPhotoView = new HorizontalPhotoView(application,attrsCustomLayoutId);
            return new ViewHolder(horizontalPhotoView){};
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            HorizontalPhotoView photoView = (HorizontalPhotoView) holder.itemView;
            // The position is read at bind time and again at click time, so a tap reports the
            // Media now at that position even after removals.
            photoView.bindMedia(medias.get(holder.getAdapterPosition()));
            photoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMediaClick(medias.get(holder.getAdapterPosition()));
                }
            });
        }

        /**
         * indexOf gives -1 for a Media not in the list, and remove(-1) then throws
         * IndexOutOfBoundsException. The removal changes the caller's list itself and triggers a
         * full rebind.
         */
        public void removeMedia(Media media){
            medias.remove(medias.indexOf(media));
            notifyDataSetChanged();
        }

        /**
         * Swaps in the new list by reference and rebinds all items.
         */
        public void updateMedias(List<Media> medias) {
            this.medias = medias;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return medias.size();
        }
    }


}
