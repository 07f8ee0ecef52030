/*
 * Shows a welcome screen and then a swipeable stack of five randomly chosen quiz questions, with a
 * progress bar and an "n/5" text that count the cards already swiped away. Skip, back, or swiping
 * the last card all call finishQuiz, which marks the quiz done, posts a completion event and may
 * ask for location permission. quizStepIndex is -1 until the start button is pressed and
 * afterwards holds the number of swiped cards. It is saved and restored, so after recreation the
 * welcome screen is hidden and that many cards are left out of a newly shuffled selection.
 */
package com.apps.sdk.module.quizes.geo_start;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventActionCompleted;
import com.apps.sdk.model.CallbackSimple;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.widget.likeornot.SwipeItemTouchHelperCallback;
import com.apps.sdk.util.PermissionsHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Initial quiz; asks for the location permission when finished.
 */

public class InitialGeoQuizzFragment extends BaseContentFragment {

    /**
     * Passed to the swipe callback as its rotation coefficient.
     */
    private final float ROTATION_COEFF = 30;

    private final String QUIZ_STEP_KEY = "QUIZ_STEP_KEY";

    private final int MAX_QUIZ_CARDS_COUNT = 5;

    private QuizCardsAdapter adapter;
    private RecyclerView cardsView;
    private List<String> quizCardsFullCollection;

    private ProgressBar progress;
    private TextView progressText;

    /**
     * -1 means the welcome screen has not been dismissed; 0 and above count the cards swiped so
     * far.
     */
    private int quizStepIndex = -1;

    public InitialGeoQuizzFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.geo_start_quizz_fragment;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key keeps -1, so the welcome screen shows again.
            quizStepIndex = savedInstanceState.getInt(QUIZ_STEP_KEY, -1);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progress = (ProgressBar) getView().findViewById(R.id.quiz_progress);
        progressText = (TextView) getView().findViewById(R.id.quiz_progress_text);

        // Skip and back both finish at once, without the remaining cards.
        getView().findViewById(R.id.skip_quiz_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishQuiz();
            }
        });

        getView().findViewById(R.id.start_quiz_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishQuiz();
            }
        });

        getView().findViewById(R.id.start_quiz_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting 0 makes updateProgress start recording the step and onSaveInstanceState
                // start saving it.
                quizStepIndex = 0;
                startQuiz();
            }
        });

        cardsView = (RecyclerView) getView().findViewById(R.id.quiz_cards_container);

        // Hide introductional slide for the case activity has been recreated after screen orientation changed or if quiz has been started already
        if (quizStepIndex >= 0) {
            startQuiz();
        }

        // Cards are bound even while the welcome screen shows, so the stack is ready beneath it.
        bindCards();
    }

    private void startQuiz() {
        getView().findViewById(R.id.welcome_screen).setVisibility(View.GONE);
    }

    private void finishQuiz() {
        // The done flag is stored and the completion event posted before any permission request,
        // which happens only when location tracking is needed and not yet granted.
        getApplication().getPreferenceManager().setStartQuizPerformed();
        getApplication().getEventBus().post(new BusEventActionCompleted());
        if (getApplication().getPreferenceManager().isNeedToTrackLocation() && !PermissionsHelper.checkLocationPermission(getActivity())) {
            PermissionsHelper.askLocationPermission(getActivity());
        }
    }

    private void bindCards() {
        // The stack is built only once per fragment instance; later calls do nothing while an
        // adapter exists.
        if (adapter == null) {
            initLayoutManager();

            quizCardsFullCollection = getRandomQuizCards();

            // Example: with quizStepIndex 2, the adapter gets cards 2 to 4, so three remain and
            // progress reads 2/5. Index 0 or -1 uses all five.
            List<String> filteredCards = quizStepIndex > 0 ? quizCardsFullCollection.subList(quizStepIndex, quizCardsFullCollection.size()) : quizCardsFullCollection;
            adapter = new QuizCardsAdapter(getApplication(), filteredCards, cardsView);
            // No drag directions (0) and swipes to the left or right are accepted.
            final SwipeItemTouchHelperCallback callback = new SwipeItemTouchHelperCallback.Builder(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)
                    .setSwipeEnabled(true)
                    .setRotationCoef(ROTATION_COEFF)
                    .setAdapter(adapter)
                    .build();
            final ItemTouchHelper swipeHelper = new ItemTouchHelper(callback);
            swipeHelper.attachToRecyclerView(cardsView);
            cardsView.setAdapter(adapter);
            // Every change in the adapter's collection recomputes progress.
            adapter.setOnCollectionChanged(new CallbackSimple() {
                @Override
                public void callback() {
                    updateProgress();
                }
            });

            adapter.notifyDataSetChanged();

            // Shows the starting progress, for example 0/5 before any swipe.
            updateProgress();
        }
    }

    private List<String> getRandomQuizCards() {
        String[] quizFullList = getApplication().getResources().getStringArray(R.array.start_quiz_questions);
        List<String> fullListCollection = Arrays.asList(quizFullList);
        // The shuffle reorders the fixed-size list in place. subList(0, 5) requires the resource
        // array to hold at least five questions.
        Collections.shuffle(fullListCollection);
        return fullListCollection.subList(0, MAX_QUIZ_CARDS_COUNT);
    }

    private void initLayoutManager() {
        // Pre-cache 1, one visible item, and the top-padding dimension, which
        // CardStackLayoutManager returns as its bottom padding.
        CardStackLayoutManager manager = new CardStackLayoutManager(1, 1, getApplication().getResources().getDimensionPixelSize(R.dimen.StartGeoQuiz_Card_Padding_Top));
        manager.setReverseLayout(true);
        manager.setAutoMeasureEnabled(false);

        cardsView.setHasFixedSize(true);
        cardsView.setLayoutManager(manager);
        // Each card after the first is shifted by the overlap decoration so that the cards stack.
        RecyclerView.ItemDecoration itemDecoration = new CardStackOverlapDecoration();
        cardsView.addItemDecoration(itemDecoration);
    }

    private void updateProgress() {
        // step counts the cards removed: five in total with three left gives step 2. It is stored
        // only after the quiz has started, so -1 stays while the welcome screen shows.
        int step = this.quizCardsFullCollection.size() - this.adapter.getCurrentCollectionSize();
        if (this.quizStepIndex >= 0) {
            this.quizStepIndex = step;
        }

        progress.setMax(quizCardsFullCollection.size());
        progress.setProgress(step);

        progressText.setText(String.format("%d/%d", step, quizCardsFullCollection.size()));
        // When all five cards are gone, the quiz finishes on its own.
        if (step >= this.quizCardsFullCollection.size()) {
            finishQuiz();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The step is saved only after the quiz has started; if it is absent, restoreState falls
        // back to -1.
        if (this.quizStepIndex >= 0) {
            outState.putInt(QUIZ_STEP_KEY, this.quizStepIndex);
        }
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }
}
