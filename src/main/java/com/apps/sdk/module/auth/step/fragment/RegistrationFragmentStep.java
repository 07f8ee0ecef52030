/*
 * Drives a multi-step registration wizard inside one fragment: gender, birthday, screen name, then
 * login details, with a start state before any gender is picked. currentStep is the shared state.
 * The next and back buttons, the system back key, the gender listener and the text watcher all
 * read it, and each show or hide method sets it before running the slide and fade animations that
 * swap the step panels. updateProgress maps the step's ordinal onto the progress bar, and the step
 * is saved to and restored from the instance state so the wizard reappears where it was. When the
 * IsGayApp flag is set, the gender step is skipped and birthday is the first step. Entered values
 * go into the inherited registrationData, and the overrides here add the screen name.
 */
package com.apps.sdk.module.auth.step.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.apps.sdk.R;
import com.apps.sdk.listener.SimpleAnimatorListener;
import com.apps.sdk.listener.SimpleTextWatcher;
import com.apps.sdk.model.RegistrationData;
import com.apps.sdk.module.auth.step.widget.genderselector.StepGenderSelector;
import com.apps.sdk.ui.fragment.BaseRegistrationFragment;
import com.apps.sdk.ui.widget.logininput.EmailInputHolder;
import com.apps.sdk.ui.widget.logininput.RegistrationDataBindable;
import com.apps.sdk.ui.widget.util.AdvancedURLSpan;
import com.apps.sdk.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import tn.network.core.models.data.profile.Gender;

public class RegistrationFragmentStep extends BaseRegistrationFragment {
	
	/**
	 * Duration in milliseconds shared by every step animation, the progress animation and the
	 * delayed keyboard and focus requests, so focus arrives after a panel has finished sliding in.
	 */
	private static final int ANIMATION_DURATION = 300;
	
	private static final String KEY_CURRENT_STEP = "current_step";
	/**
	 * Starts at NONE, meaning no gender has been picked yet; it is overwritten from the saved
	 * state in onActivityCreated.
	 */
	private Step currentStep = Step.NONE;
	private StepGenderSelector stepGenderSelector;
	private EditText etScreenName;
	private View screenNameStepView;
	private View loginDetailsScreenView;
	private View genderStepView;
	private View birthdayStepView;
	private View genderTitleView;
	private ProgressBar stepProgressBar;
	/**
	 * Display width in pixels; half of it is the horizontal distance panels slide, e.g. 540 px on
	 * a 1080 px screen.
	 */
	private int screenWidth;
	/**
	 * Vertical offset in pixels used by the gender title and the next button when they slide in.
	 */
	private int genderAnimationTranslateY;
	private ImageButton backButton; 
	private Button nextButton;
	private View stepIconBackground;
	private ImageSwitcher stepIconSwitcher;
	private Animation iconInForwardAnimation;
	private Animation iconOutForwardAnimation;
	private Animation iconInBackwardAnimation;
	private Animation iconOutBackwardAnimation;
	private TextView registrationTermsView;
	private boolean isGayApp;
	
	/**
	 * Holds the most recent slide-out set so the next slide-out can end it first; both slide-out
	 * directions share it, and it starts as an empty set so the first end() has nothing to finish.
	 */
	private AnimatorSet currentSideDisappearAnimator = new AnimatorSet();

	/**
	 * Only the first pick, made while the step is still NONE, advances to GENDER; later picks
	 * leave the step unchanged because showGenderStep has already moved it away from NONE.
	 */
	private StepGenderSelector.GenderCheckListener genderCheckListener = new StepGenderSelector.GenderCheckListener() {

		@Override
		public void onGenderCheck(Gender gender) {
			if (currentStep == Step.NONE) {
				showGenderStep();
			}
		}
	};

	/**
	 * Attached to the screen name field; it enables next while the text is non-empty, but not
	 * during NONE or GENDER, where the button state is driven by the gender selection instead.
	 */
	private TextWatcher inputTextWatcher = new SimpleTextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			if (currentStep != Step.GENDER && currentStep != Step.NONE) {
				nextButton.setEnabled(!TextUtils.isEmpty(s));
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_registration_step;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI(view);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The step is read before super runs and then replayed through showStep below, so a
		// recreated fragment returns to the saved step; without saved state it stays NONE and the
		// start step is shown.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CURRENT_STEP)) {
			currentStep = (Step) savedInstanceState.get(KEY_CURRENT_STEP);
		}
		super.onActivityCreated(savedInstanceState);
		isGayApp = getResources().getBoolean(R.bool.IsGayApp);
		// Dimensions must be loaded before showStep, because the animations it starts read
		// screenWidth and genderAnimationTranslateY.
		initDimensions();
		showStep(currentStep);
	}
	
	private void initDimensions() {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		genderAnimationTranslateY = getResources().getDimensionPixelOffset(R.dimen.AuthStep_Gender_Title_Animation_TranslateY);
	}

	@Override
	public void initUI(View view) {
		initStepViews(view);
		initStepIcon(view);
		initButtons(view);
		initInputs(view);
		initBottomAnimation(view);

		constructTermsOfMembership();
		// setClipToOutline exists only from API 21, so older devices skip the call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			view.findViewById(R.id.card).setClipToOutline(false);
		}
		getApplication().getNetworkManager().requestExampleLocation();
	}
	
	private void initBottomAnimation(View view) {
		// A single transition is shared by the bottom container and the buttons container; zeroing
		// all four start delays makes appearing, disappearing and layout-change animations begin
		// immediately instead of being staggered.
		LayoutTransition layoutTransition = new LayoutTransition();
		layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
		layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
		layoutTransition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
		layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
		ViewGroup bottomStepLayout = (ViewGroup) view.findViewById(R.id.step_bottom_container);
		bottomStepLayout.setLayoutTransition(layoutTransition);
		
		ViewGroup buttonsLayout = (ViewGroup) view.findViewById(R.id.step_buttons_container);
		buttonsLayout.setLayoutTransition(layoutTransition);
		
	}

	private void initStepViews(View view) {
		genderTitleView = view.findViewById(R.id.registration_gender_title);
		genderStepView = view.findViewById(R.id.reg_step_gender);
		birthdayStepView = view.findViewById(R.id.reg_step_birthday);
		screenNameStepView = view.findViewById(R.id.reg_step_screenname);
		loginDetailsScreenView = view.findViewById(R.id.reg_step_login_details);
		stepProgressBar = (ProgressBar) view.findViewById(R.id.step_progress);
		registrationTermsView = (TextView) view.findViewById(R.id.registration_terms);
		// A transparent highlight stops tapped links in the terms text from drawing a coloured
		// background.
		registrationTermsView.setHighlightColor(getResources().getColor(android.R.color.transparent));
	}

	private void initButtons(View view) {
		nextButton = (Button) view.findViewById(R.id.step_next_button);
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (validateNextStep()) {
					showNextStep();
				}
			}
		});
		backButton = (ImageButton) view.findViewById(R.id.step_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBackStep();
			}
		});
	}

	/**
	 * Only the birthday step is checked: an age outside the range allowed by CommonUtils shows an
	 * error and blocks the move. A valid birthday falls through to default and returns true, as
	 * does every other step.
	 */
	private boolean validateNextStep() {
		switch (currentStep) {
		case BIRTHDAY:
			boolean isBirthdayValid = CommonUtils.isBirthdayAllowed(registrationData.getBirthdayTime());
			if (!isBirthdayValid) {
				processValidationError(R.string.notification_birthday_not_allowed);
				return false;
			}
		default:
			return true;
		}
	}

	private void initInputs(View view) {

		initializeBirthdayView();

		emailInputHolder = (EmailInputHolder) view.findViewById(R.id.mail_phone_input);
		emailBindable = (RegistrationDataBindable) emailInputHolder;

		ViewGroup genderContainer = (ViewGroup) view.findViewById(R.id.registration_gender_container);
		// The selector comes from the application's UI constructor and is cast to
		// StepGenderSelector, so that constructor must return that type; it is also stored as the
		// inherited genderView.
		stepGenderSelector = (StepGenderSelector) getApplication().getUiConstructor().createRegistrationGenderSelector(getContext()); 
		genderContainer.addView(stepGenderSelector);
		stepGenderSelector.setGenderCheckListener(genderCheckListener);
		genderView = stepGenderSelector;
		etPassword = (EditText) view.findViewById(R.id.registration_password);

		etScreenName = (EditText) view.findViewById(R.id.registration_screenname);
		etScreenName.addTextChangedListener(inputTextWatcher);
		etScreenName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Next on the keyboard advances only when the field has text. Returning true for
				// every action stops the IME from handling it, so with an empty field nothing
				// happens.
				if (actionId == EditorInfo.IME_ACTION_NEXT && !TextUtils.isEmpty(v.getText())) {
					showNextStep();
				}
				return true;
			}
		});

	}

	@Override
	protected void setBirthdayText(String text) {
		super.setBirthdayText(text);
		// The birthday picker's text drives the next button: it is enabled once a birthday has
		// been chosen and disabled when the text is empty.
		nextButton.setEnabled(!TextUtils.isEmpty(text));
	}

	private void showNextStep() {
		// Each case moves one step forward; at LOGIN_DETAILS there is no further step, so the
		// inherited registerProfile submits instead and currentStep stays unchanged.
		switch (currentStep) {
		case GENDER:
			showStep(Step.BIRTHDAY);
			break;
		case BIRTHDAY:
			showStep(Step.SCREEN_NAME);
			break;
		case SCREEN_NAME:
			showStep(Step.LOGIN_DETAILS);
			break;
		case LOGIN_DETAILS:
			registerProfile();
			break;
		default:
			break;
		}

		// Runs after the step methods have updated currentStep, so the bar reflects the new
		// position.
		updateProgress();
	}

	/**
	 * Shows a step directly by name; it is used when restoring state, whereas showNextStep picks
	 * the successor of the current step.
	 */
	private void showStep(Step step) {
		switch (step) {
		case GENDER:
			showGenderStep();
			break;
		case BIRTHDAY:
			showBirthdayStep();
			break;
		case SCREEN_NAME:
			showScreenNameStep();
			break;
		case LOGIN_DETAILS:
			showLoginDetailsStep();
			break;
		case NONE:
			showStartStep();
			break;
		default:
			break;
		}
	}

	private void showStartStep() {
		// With the flag set there is no gender step, so birthday is shown directly. Otherwise the
		// gender panel is shown, the selection is cleared, and the wizard waits for the gender
		// listener.
		if (isGayApp) {
			showBirthdayStep();
		} else {
			genderStepView.setVisibility(View.VISIBLE);
			animateAppearAlphaWithTranslateDown(genderTitleView);
			stepGenderSelector.setGender(null);
			stepGenderSelector.startInAnimation();
		}		
	}
	
	private void updateProgress() {
		// NONE is counted as position 0 and left out of the total, so with five constants
		// totalSize is 4 and the steps map to 25, 50, 75 and 100 for GENDER through LOGIN_DETAILS.
		// Adding or reordering Step constants changes these values.
		int totalSize = Step.values().length - 1;
		int currentPosition = currentStep.ordinal();
		int progress = currentPosition * 100 / totalSize;
		ObjectAnimator progressAnimator = ObjectAnimator.ofInt(stepProgressBar, "progress", progress);
		progressAnimator.setDuration(ANIMATION_DURATION);
		progressAnimator.start();
	}

	private void showGenderStep() {
		// Setting the step first stops the gender listener from calling this again on later picks.
		currentStep = Step.GENDER;
		animateAppearAlphaWithTranslateUp(nextButton); //Выезжает кнопка внизу
		genderStepView.setVisibility(View.VISIBLE);
		animateAppearWithAlpha(stepProgressBar);
		updateProgress();
	}

	private void showBirthdayStep() {
		currentStep = Step.BIRTHDAY;
		animateDisappearFromRightToLeft(genderStepView);
		// The icon switcher slides in together with the birthday panel; its image is then set
		// without switcher animations, since hideBirthdayStep clears them and initStepIcon never
		// sets them.
		animateAppearFromRightToLeft(birthdayStepView, stepIconSwitcher);
		animateAppearWithAlpha(stepIconBackground); //Затемняет бекграунд иконки
		backButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		stepProgressBar.setVisibility(View.VISIBLE);
		stepIconSwitcher.setImageResource(R.drawable.ic_present);
		// A birthday time of 0 means none has been chosen yet, so next stays disabled until the
		// picker sets one.
		nextButton.setEnabled(registrationData.getBirthdayTime() != 0);
	}

	private void showScreenNameStep() {
		currentStep = Step.SCREEN_NAME;
		backButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		animateDisappearFromRightToLeft(birthdayStepView);
		animateAppearFromRightToLeft(screenNameStepView);
		stepProgressBar.setVisibility(View.VISIBLE);
		showStepIconContainer();
		animateNextIcon(R.drawable.ic_id);
		// The initial state ignores surrounding spaces, while the text watcher later only checks
		// for emptiness.
		nextButton.setEnabled(!TextUtils.isEmpty(etScreenName.getText().toString().trim()));
		showKeyboardDelayed(etScreenName);
	}

	private void showLoginDetailsStep() {
		currentStep = Step.LOGIN_DETAILS;
		animateDisappearFromRightToLeft(screenNameStepView);
		animateAppearFromRightToLeft(loginDetailsScreenView);
		backButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		registrationTermsView.setVisibility(View.VISIBLE);
		stepProgressBar.setVisibility(View.VISIBLE);
		nextButton.setText(R.string.join);
		showStepIconContainer();
		animateNextIcon(R.drawable.ic_shield);
		
		// Focus is moved to the email field only after the slide-in has finished; this relies on
		// getView() still being non-null.
		getView().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				emailInputHolder.requestFieldFocus();
			}
		}, ANIMATION_DURATION);
	}

	private void showStepIconContainer() {
		stepIconBackground.setVisibility(View.VISIBLE);
		stepIconSwitcher.setVisibility(View.VISIBLE);
	}

	private void showBackStep() {
		// Each case reverts one step and sets currentStep through the matching hide method; GENDER
		// and NONE have nothing to go back to.
		switch (currentStep) {
		case BIRTHDAY:
			// Without a gender step, birthday is the first step, so going back leaves the wizard
			// through the activity instead.
			if (isGayApp) {
				getActivity().onBackPressed();
			} else {
				hideBirthdayStep();
			}
			break;
		case SCREEN_NAME:
			hideScreenNameStep();
			break;
		case LOGIN_DETAILS:
			hideLoginDetailsStep();
			break;
		default:
			break;
		}
		// The step being returned to was already passed, so next is enabled without checking its
		// input again.
		nextButton.setEnabled(true);
		updateProgress(); 
	}

	//login_details
	private void hideLoginDetailsStep() {
		currentStep = Step.SCREEN_NAME;
		animateDisappearFromLeftToRight(loginDetailsScreenView);
		registrationTermsView.setVisibility(View.GONE);
		animateAppearFromLeftToRight(screenNameStepView); 
		nextButton.setText(R.string.next_step);
		animatePreviousIcon(R.drawable.ic_id);
		showKeyboardDelayed(etScreenName);
	}
	
	//screen_name
	private void hideScreenNameStep() {
		currentStep = Step.BIRTHDAY;
		animateDisappearFromLeftToRight(screenNameStepView);
		animateAppearFromLeftToRight(birthdayStepView);
		animatePreviousIcon(R.drawable.ic_present);
	}
	
	//birthday
	private void hideBirthdayStep() {
		currentStep = Step.GENDER;
		// The icon switcher slides out together with the birthday panel because the gender step
		// has no icon.
		animateDisappearFromLeftToRight(birthdayStepView, stepIconSwitcher);
		animateAppearFromLeftToRight(genderStepView);
		backButton.setVisibility(View.GONE);
		animateDisappearWithAlpha(stepIconBackground);
		// Clearing the switcher animations means the next showBirthdayStep changes the icon
		// without the switcher's own transition.
		stepIconSwitcher.setInAnimation(null);
		stepIconSwitcher.setOutAnimation(null);
	}

	private void initStepIcon(View view) {
		stepIconBackground = view.findViewById(R.id.step_icon_backround);
		stepIconSwitcher = (ImageSwitcher) view.findViewById(R.id.step_icon);
		// The factory creates each image view the switcher alternates between, centred inside the
		// switcher's FrameLayout.
		stepIconSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				ImageView imageView = new AppCompatImageView(getContext());
			    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
			        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			    params.gravity = Gravity.CENTER;
			    imageView.setLayoutParams(params);
				return imageView;
			}
		});
		iconInForwardAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.icon_in_forward);
		iconOutForwardAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.icon_out_forward);
		iconInBackwardAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.icon_in_backward);
		iconOutBackwardAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.icon_out_backward);
	}

	/**
	 * The animations are set before setImageResource, because the switcher applies whichever in
	 * and out animations are current at the moment the image changes.
	 */
	private void animateNextIcon(@DrawableRes int resId) {
		stepIconSwitcher.setInAnimation(iconInBackwardAnimation);
		stepIconSwitcher.setOutAnimation(iconOutBackwardAnimation);
		stepIconSwitcher.setImageResource(resId);
	}

	private void animatePreviousIcon(@DrawableRes int resId) {
		stepIconSwitcher.setInAnimation(iconInForwardAnimation);
		stepIconSwitcher.setOutAnimation(iconOutForwardAnimation);
		stepIconSwitcher.setImageResource(resId);
	}

	@Override
	protected void collectData() {
		super.collectData();
		registrationData.setScreenName(etScreenName.getText().toString());
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Step is an enum, so it can be stored as a Serializable; onActivityCreated reads it back
		// under the same key.
		outState.putSerializable(KEY_CURRENT_STEP, currentStep);
	}
	
	@Override
	protected void saveRegistrationData() {
		super.saveRegistrationData();
		registrationData.setScreenName(etScreenName.getText().toString());
	}
	
	@Override
	protected void fillData(RegistrationData data) {
		super.fillData(data);
		String screenName = data.getScreenName();
		// A null screen name leaves whatever is already in the field.
		if (screenName != null) {
			etScreenName.setText(screenName);
		}
	}
	
	@Override
	protected URLSpan createUrlSpan(String url) {
		// Links in the terms text are drawn in the colour resource defined for registration links.
		int linksColor = ContextCompat.getColor(getActivity(), R.color.AuthFb_Registration_linksColor);
		return new AdvancedURLSpan(url, false, linksColor);
	}
	
	private void animateAppearFromRightToLeft(final View... viewArray) {
		for (final View view : viewArray) {
			// Each view starts half a screen to the right and transparent, then slides to its
			// resting place while fading in; it becomes visible only when the set starts.
			ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationX",	screenWidth / 2, 0);
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(translateAnimator, alphaAnimator);
			animatorSet.setDuration(ANIMATION_DURATION);
			animatorSet.addListener(new SimpleAnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					view.setVisibility(View.VISIBLE);
				}
			});
			animatorSet.start();
		}

	}
	
	private void animateDisappearFromRightToLeft(final View... viewArray) {
		// Ending the previous slide-out jumps it to its final values and runs its GONE listeners,
		// so a quick second tap cannot leave an earlier panel half visible.
		currentSideDisappearAnimator.end();
		List<Animator> result = new ArrayList<>(viewArray.length);
		for (final View view : viewArray) {
			ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationX", -screenWidth / 2);
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0);
			result.add(translateAnimator);
			result.add(alphaAnimator);
			// The listener is on the alpha animator only, so each view is hidden exactly once,
			// after it has faded out.
			alphaAnimator.addListener(new SimpleAnimatorListener() {
				
				@Override
				public void onAnimationEnd(Animator animation) {
					view.setVisibility(View.GONE);
				}
			});
		}

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(result);
		animatorSet.setDuration(ANIMATION_DURATION);
		currentSideDisappearAnimator = animatorSet;
		animatorSet.start();
	}

	private void animateAppearWithAlpha(View view) {
		view.setVisibility(View.VISIBLE);
		// The view is made visible before the fade starts from fully transparent.
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
		alphaAnimator.setDuration(ANIMATION_DURATION);
		alphaAnimator.start();
	}
	
	private void animateDisappearWithAlpha(View view) {
		// The view only fades to transparent; its visibility is left unchanged.
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0);
		alphaAnimator.setDuration(ANIMATION_DURATION);
		alphaAnimator.start();
	}
	
	private void animateAppearFromLeftToRight(final View... viewArray) {
		for (final View view : viewArray) {
			// Mirror of animateAppearFromRightToLeft: views enter from half a screen to the left
			// when going back.
			ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationX",	-screenWidth / 2, 0);
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(translateAnimator, alphaAnimator);
			animatorSet.setDuration(ANIMATION_DURATION);
			animatorSet.addListener(new SimpleAnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					view.setVisibility(View.VISIBLE);
				}
			});
			animatorSet.start();
		}

	}

	private void animateDisappearFromLeftToRight(final View... viewArray) {
		currentSideDisappearAnimator.end();
		List<Animator> result = new ArrayList<>(viewArray.length);
		for (final View view : viewArray) {
			// Going back moves the current panel right by half a screen while it fades out.
			ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationX", screenWidth / 2);
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0);
			result.add(translateAnimator);
			result.add(alphaAnimator);
			alphaAnimator.addListener(new SimpleAnimatorListener() {
				
				@Override
				public void onAnimationEnd(Animator animation) {
					view.setVisibility(View.GONE);
				}
			});
		}

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(ANIMATION_DURATION);
		animatorSet.playTogether(result);
		currentSideDisappearAnimator = animatorSet;
		animatorSet.start();
	}
	
	private void animateAppearAlphaWithTranslateDown(final View view) { 
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
		// Does not change visibility, so the caller must make the view visible; the view starts
		// above its place by genderAnimationTranslateY and drops into place.
		ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationY",	-genderAnimationTranslateY, 0);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(alphaAnimator, translateAnimator);
		animatorSet.setDuration(ANIMATION_DURATION);
		animatorSet.start();
	}
	
	private void animateAppearAlphaWithTranslateUp(final View view) {
		view.setVisibility(View.VISIBLE);
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
		// Starts below its place by the same offset and rises into place; visibility is set first
		// so the fade can be seen.
		ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationY",	genderAnimationTranslateY, 0);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(alphaAnimator, translateAnimator);
		animatorSet.setDuration(ANIMATION_DURATION);
		animatorSet.start();
	}
	
	private void showKeyboardDelayed(final EditText editText) {
		// TimerTask is used here only as a Runnable for postDelayed. Focus is requested before
		// showSoftInput so the keyboard attaches to this field.
		editText.postDelayed(new TimerTask() {
			
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
				editText.requestFocus();
				inputMethodManager.showSoftInput(editText, 0);
			}
		}, ANIMATION_DURATION);
	}
	
	@Override
	public boolean onBackPressed() {
		// Only BIRTHDAY is handled here, and only when there is a gender step to return to; every
		// other case, including the later steps, goes to the base class.
		if (currentStep != Step.GENDER && currentStep != Step.NONE && !isGayApp) {
			if (currentStep == Step.BIRTHDAY) {
				showBackStep();
				return true;
			}
		}
		return super.onBackPressed();
	}
	
	/**
	 * The declaration order is the wizard order, and updateProgress relies on it through
	 * ordinal().
	 */
	private enum Step {
		NONE, GENDER, BIRTHDAY, SCREEN_NAME, LOGIN_DETAILS
	}
}
