/*
 * Shows a list of quiz prompt strings as a stack of at most ten cards in a RecyclerView. The yes
 * and no buttons fling the top card off to the right or left, then remove it. Each press runs
 * discardAnimation, which animates the view at adapter position 0 and, when the animation ends,
 * calls removeView(0). removeView drops the head of the backing list, notifies the RecyclerView
 * and fires the collection-changed callback. The shared animationInProgress flag makes presses
 * during a fling do nothing.
 */
package com.apps.sdk.module.quizes.geo_start;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.listener.SimpleAnimatorListener;
import com.apps.sdk.model.CallbackSimple;
import com.apps.sdk.ui.widget.likeornot.IRemovableViewContainer;

import java.util.ArrayList;
import java.util.List;

public class QuizCardsAdapter extends RecyclerView.Adapter<QuizCardsAdapter.QuizCardViewHolder>
        implements IRemovableViewContainer {

    /**
     * Caps getItemCount; prompts beyond the first ten stay in the list and appear as earlier cards
     * are removed.
     */
    private static final int MAX_CARDS_COUNT = 10;

    /**
     * Holds every remaining prompt in order, with index 0 as the top card; the constructor copies
     * the caller's items into this list, so removals here leave the caller's list unchanged.
     */
    protected List<String> list = new ArrayList<>();
    protected DatingApplication application;
    private final float ROTATION_COEFF = 30.f;
    private final long ANIM_DURATION = 200;

    private CallbackSimple collectionChangedCallback;
    /**
     * Set when a fling starts and cleared when it ends, so only one card is discarded per
     * animation.
     */
    private boolean animationInProgress;
    private RecyclerView recyclerView;

    public QuizCardsAdapter(Context context, List<String> list, RecyclerView recyclerView) {
        application = (DatingApplication) context.getApplicationContext();
        this.list.addAll(list);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(QuizCardViewHolder holder, final int position) {
        GeoStartQuizCard itemView = (GeoStartQuizCard) holder.itemView;
        itemView.bindData(getItem(position));
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT)
        );
        // With a RecyclerView, each card is sized to its height minus
        // CardStackOverlapDecoration.CARD_HEIGHT_OFFSET; without one, the card falls back to
        // MATCH_PARENT.
        if (recyclerView != null) {
            itemView.getLayoutParams().height = recyclerView.getHeight() - CardStackOverlapDecoration.CARD_HEIGHT_OFFSET;
        } else {
            itemView.getLayoutParams().height = RecyclerView.LayoutParams.MATCH_PARENT;
        }

        // Drops every remaining prompt, including those past the ten shown, and reports the change
        // through the callback.
        itemView.findViewById(R.id.skip_quiz_card_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.clear();
                onCollectionChanged();
            }
        });

        // Both answer buttons act on adapter position 0, not on the position this holder was bound
        // for.
        itemView.findViewById(R.id.quiz_no_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discardAnimation(ItemTouchHelper.LEFT);
            }
        });

        itemView.findViewById(R.id.quiz_yes_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discardAnimation(ItemTouchHelper.RIGHT);
            }
        });

        // Resets the rotation, position and alpha that a fling leaves on a view, so a recycled
        // holder does not come back tilted, shifted or invisible.
        itemView.setRotation(0);
        itemView.setX(0);
        itemView.setAlpha(1);
    }

    @Override
    public void removeView(int position) {
        // An empty list skips the removal, but the callback below still fires.
        if (list.size() > 0) {
            list.remove(position);
            notifyItemRemoved(position);
        }
        onCollectionChanged();
    }

    private void onCollectionChanged() {
        if (collectionChangedCallback != null) {
            collectionChangedCallback.callback();
        }
    }


    private String getItem(int position) {
        return list.get(position);
    }

    @Override
    public QuizCardViewHolder onCreateViewHolder(ViewGroup patent, int viewType) {
        return new QuizCardViewHolder(new GeoStartQuizCard(application));
    }

    @Override
    public int getItemCount() {
        // Example: 25 prompts give 10 items; 4 prompts give 4.
        return list.size() < MAX_CARDS_COUNT ? list.size() : MAX_CARDS_COUNT;
    }

    /**
     * Returns the full remaining count, which can exceed the ten items the RecyclerView is told
     * about.
     */
    public int getCurrentCollectionSize() {
        return list.size();
    }

    public void setOnCollectionChanged(CallbackSimple collectionChanged) {
        this.collectionChangedCallback = collectionChanged;
    }

    private void discardAnimation(final int direction) {
        // A press during a running fling is ignored rather than queued.
        if (animationInProgress) {
            return;
        }

        animationInProgress = true;

        // The card travels twice the RecyclerView width, so it fully leaves the screen: with a
        // width of 1080, right goes to 2160 and left to -2160, while rotation goes to +30 or -30
        // and alpha fades from 1 to 0 over 200 ms.
        int finalTranslationX = direction == ItemTouchHelper.RIGHT ? recyclerView.getWidth() * 2 : -recyclerView.getWidth() * 2;
        float finalRotation = direction == ItemTouchHelper.RIGHT ? ROTATION_COEFF : -ROTATION_COEFF;

        PropertyValuesHolder pvX = PropertyValuesHolder.ofFloat("translationX", 0f, finalTranslationX);
        PropertyValuesHolder pvRotation = PropertyValuesHolder.ofFloat("rotation", 0f, finalRotation);
        PropertyValuesHolder pvAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(pvX, pvRotation, pvAlpha);
        valueAnimator.setDuration(ANIM_DURATION);
        valueAnimator.addListener(new SimpleAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is cleared before removeView, so the collection callback can already
                // trigger a new fling.
                animationInProgress = false;
                removeView(0);
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The top holder is looked up again on every frame; if position 0 has no laid-out
                // view, that frame is skipped.
                RecyclerView.ViewHolder topHolder = recyclerView.findViewHolderForAdapterPosition(0);
                View view = topHolder != null ? topHolder.itemView : null;
                if (view != null) {
                    view.setX((float)animation.getAnimatedValue("translationX"));
                    view.setRotation((float)animation.getAnimatedValue("rotation"));
                    view.setAlpha((float)animation.getAnimatedValue("alpha"));
                }
            }
        });

        valueAnimator.start();
    }

    protected class QuizCardViewHolder extends RecyclerView.ViewHolder {

        public QuizCardViewHolder(GeoStartQuizCard itemView) {
            super(itemView);
        }
    }
}
