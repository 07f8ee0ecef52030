/*
 * Builds and shows the app's dialogs from one process-wide helper. A single instance is created
 * lazily from the application context, and the current FragmentActivity must be supplied through
 * setActivity before most calls. Fragment dialogs attach to that activity's support fragment
 * manager, and progress dialogs use it as their context. Most show methods configure a
 * DialogFragment with its message, buttons, contract callbacks, argument Bundle and cancelability,
 * then pass it to showDialog, which drops the request when a fragment with the same tag is already
 * attached. Spinner ProgressDialogs are not fragments, so they are tracked separately in a
 * tag-keyed map and hidden by that tag later.
 */
package com.apps.sdk.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventBirthdayChanged;
import com.apps.sdk.events.BusEventExitConversation;
import com.apps.sdk.manager.NetworkManager;
import com.apps.sdk.manager.PaymentManager;
import com.apps.sdk.model.LookingFor;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.model.PropertyType;
import com.apps.sdk.remarketing.RemarketingManager;
import com.apps.sdk.ui.config.FlirtCastAppearanceConfig;
import com.apps.sdk.ui.config.FlirtCastAppearanceConfig.FlirtCastAppearance;
import com.apps.sdk.ui.dialog.AgePickerDialog;
import com.apps.sdk.ui.dialog.AgeRangeDialog;
import com.apps.sdk.ui.dialog.AntiscamDialog;
import com.apps.sdk.ui.dialog.CancelBillingDialog;
import com.apps.sdk.ui.dialog.ChangeScreenNameDialogBDU;
import com.apps.sdk.ui.dialog.ChatKeyboardDialog;
import com.apps.sdk.ui.dialog.CustomDatePickerDialog;
import com.apps.sdk.ui.dialog.DefaultDialog;
import com.apps.sdk.ui.dialog.DefaultDialog.DialogContract;
import com.apps.sdk.ui.dialog.DefaultDialog.SimpleDialogContract;
import com.apps.sdk.ui.dialog.EditDescriptionDialog;
import com.apps.sdk.ui.dialog.FeedbackDialogBDU;
import com.apps.sdk.ui.dialog.FlirtbombPhotoUploadDialog;
import com.apps.sdk.ui.dialog.GenderPickerDialog;
import com.apps.sdk.ui.dialog.GroupChatBannerDialog;
import com.apps.sdk.ui.dialog.LikeOrNotLimitDialog;
import com.apps.sdk.ui.dialog.LookingForDialog;
import com.apps.sdk.ui.dialog.MatchDialog;
import com.apps.sdk.ui.dialog.PhotoUploadDialog;
import com.apps.sdk.ui.dialog.PopupFeatureDialog;
import com.apps.sdk.ui.dialog.ProfessionDialogBDU;
import com.apps.sdk.ui.dialog.RemarketingDialog;
import com.apps.sdk.ui.dialog.RemoveMediaDialog;
import com.apps.sdk.ui.dialog.ReportedProfileDialog;
import com.apps.sdk.ui.dialog.RestorePasswordDialog;
import com.apps.sdk.ui.dialog.ReviewDialog;
import com.apps.sdk.ui.dialog.SearchCriteriasDialogVID;
import com.apps.sdk.ui.dialog.SearchParamsDialog;
import com.apps.sdk.ui.dialog.SendFlirtBombBottomSheetDialog;
import com.apps.sdk.ui.dialog.SendFlirtcastDialog;
import com.apps.sdk.ui.dialog.SendPhotoDialog;
import com.apps.sdk.ui.dialog.SetMainPhotoDialog;
import com.apps.sdk.ui.dialog.UpgradeToViewPhotoDialog;
import com.apps.sdk.ui.dialog.VideoBannerDialog;
import com.apps.sdk.ui.fragment.AvailableCountriesDialog;
import com.apps.sdk.ui.fragment.PickLocationDialog;
import com.apps.sdk.ui.fragment.SearchFragmentActions;
import com.apps.sdk.util.Debug;
import com.apps.sdk.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tn.network.core.models.data.LikeOrNotUser;
import tn.network.core.models.data.Property;
import tn.network.core.models.data.RemarketingBanner;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Profile;

public class DialogHelper {

    /**
     * Fragment tags passed to showDialog. A tag lets showDialog refuse a second copy and lets
     * isDialogShowing and hideProgressDialog(activity, tag) find the dialog. DIALOG_LOCATION_ERROR
     * is also the tag showMaintenanceError uses.
     */
    public static final String DIALOG_LOCATION_ERROR = "LocationError";
    public static final String DIALOG_CONNECTION_LOST = "connection_lost";
    public static final String DIALOG_CHANGE_SCREENNAME = "change_screenname";
    public static final String DIALOG_CONNECTION = "Connection";
    public static final String DIALOG_PHOTO_UPLOAD = "photo_upload";
    public static final String DIALOG_SEND_PHOTO = "send_photo";

    public static final String EXTRA_KEY_SHOW_UPLOAD_PHOTO_DIALOG = "extra_key_show_upload_photo_dialog";
    public static final String EXTRA_KEY_SHOW_UPLOAD_VIDEO_DIALOG = "extra_key_show_upload_video_dialog";

    /**
     * Both showRemarketingDialog variants check for this tag, so a second remarketing dialog is
     * not added while one with this tag is attached.
     */
    public static final String REMARKETING_DIALOG = "REMARKETING_DIALOG";

    public static final String GROUP_CHAT_BANNER = "group_chat_banner";

    private static final String TAG = "DialogHelper";
    /**
     * The download and payment keys index progressDialogMap, while the deactivate and match names
     * are fragment tags used with showDialog.
     */
    private static final String APP_IS_DOWNLOADING_FROM_SERVER = "app_is_downloading_from_server";
    private static final String PAYMENT_IS_IN_PROGRESS = "payment_processing";
    private static final String DEACTIVATE_ACCOUNT_PROMPT_DIALOG = "deactivate_account_prompt_dialog";
    private static final String DEACTIVATE_ACCOUNT_WARNING_DIALOG = "deactivate_account_warning_dialog";
    private static final String MATCH_DIALOG = "match_dialog";
    private final String PLEASE_WAIT_DIALOG = "please_wait_dialog";
    private final String REVIEW_DIALOG_TAG = "ReviewDialog";
    /**
     * Shared by showAskLocationPermissionDialog and showPopupFeature, so while either is attached
     * showDialog refuses the other.
     */
    private final String SINGLE_TOP_DIALOG = "SingleTopDialog";
    public static final int DATE_PICKER_EXTRA_AGE = 1;
    /**
     * Lazily created singleton returned by getInstance.
     */
    private static DialogHelper instance;
    /**
     * Spinner dialogs keyed by tag. An entry is added only when the dialog was actually shown. A
     * stale entry whose dialog is no longer showing is dropped by the next showProgressDialog call
     * for that tag.
     */
    private Map<String, ProgressDialog> progressDialogMap = new HashMap<>();
    /**
     * showReviewDialog does nothing while this is false, which is its starting value.
     */
    private boolean disableForYniwota = false;
    protected DatingApplication application;
    protected NetworkManager networkManager;
    /**
     * Activity whose support fragment manager hosts the dialogs. It is set by setActivity and held
     * by the singleton until it is replaced.
     */
    protected FragmentActivity activity;

    /**
     * Protected so a subclass can extend the helper. Only the application context is kept, and its
     * NetworkManager is read once here.
     */
    protected DialogHelper(@NonNull Context context) {
        this.application = (DatingApplication) context.getApplicationContext();
        this.networkManager = application.getNetworkManager();
    }

    /**
     * Creates the instance on the first call only. The context given on later calls is ignored,
     * and no activity is taken from it, so setActivity is still required.
     */
    public static DialogHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DialogHelper(context);
        }
        return instance;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Central path for fragment dialogs. It returns silently when no activity is set or when a
     * fragment with the same tag is already attached, which keeps repeated requests from stacking
     * duplicate dialogs. The support library throws an IllegalStateException from show when the
     * transaction is committed after the activity saved its state. That exception is logged rather
     * than propagated, so the dialog is simply not shown.
     */
    public final void showDialog(DialogFragment dialog, String tag) {
        if(activity == null || activity.getSupportFragmentManager() == null) {
            return;
        }
        if(activity.getSupportFragmentManager().findFragmentByTag(tag) != null) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        try {
            dialog.show(transaction, tag);
        } catch (IllegalStateException e) {
            Debug.logException(e);
        }
    }

    /**
     * Dismisses a spinner only while it is still showing, then forgets it. An unknown tag does
     * nothing. An entry whose dialog is already gone stays in the map until showProgressDialog
     * replaces it.
     */
    public final void hideProgressDialog(String tag) {
        ProgressDialog dialog = progressDialogMap.get(tag);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            progressDialogMap.remove(tag);
        }
    }

    /**
     * Dismisses a DialogFragment found by tag in the given activity rather than the stored one.
     * Because of the cast, the fragment found must be a DialogFragment, and a missing tag does
     * nothing. Spinners from progressDialogMap are not fragments and are not reached here.
     */
    public final void hideProgressDialog(final FragmentActivity activity, final String tag) {
        if (activity == null) {
            return;
        }
        DialogFragment df = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (df != null) {
            df.dismiss();
        }
    }
    
    /**
     * Message-only form, which resolves to no title, a single positive button and a cancelable
     * dialog.
     */
    public final void showDefaultDialog(final String tag, final DialogContract dialogContract, String message) {
        showDefaultDialog(tag, dialogContract, null, message);
    }

    /**
     * Supplies the single POSITIVE button used when the caller names no buttons.
     */
    public final void showDefaultDialog(final String tag, final DialogContract dialogContract, String title, String message) {
        DefaultDialog.ButtonType buttons[] = new DefaultDialog.ButtonType[1];
        buttons[0] = DefaultDialog.ButtonType.POSITIVE;
        showDefaultDialog(tag, dialogContract, title, message, buttons);
    }

    /**
     * Defaults to cancelable and passes the varargs button types through unchanged.
     */
    public void showDefaultDialog(final String tag, final DialogContract dialogContract, String title, String message, DefaultDialog.ButtonType... buttonTypes) {
        showDefaultDialog(tag, dialogContract, title, message, true, buttonTypes);
    }

    /**
     * End of the overload chain. It builds the dialog through getDefaultDialog, so a subclass
     * override of that method affects every dialog shown here, then attaches the contract that
     * receives button clicks.
     */
    public void showDefaultDialog(final String tag, final DialogContract dialogContract, String title, String message, boolean cancelable, DefaultDialog.ButtonType... buttonTypes) {
        final DefaultDialog dialog = getDefaultDialog(title, message, buttonTypes);
        dialog.setContract(dialogContract);
        dialog.setCancelable(cancelable);
        
        showDialog(dialog, tag);
    }

    /**
     * Two-button confirmation with OK and the negative label. It needs activity set, because the
     * button labels are read from it.
     */
    public void showAskForDeleteMediaDialog(final DialogContract dialogContract, String message) {
        DefaultDialog dialog = getDefaultDialog(null, message, DefaultDialog.ButtonType.POSITIVE, DefaultDialog.ButtonType.NEGATIVE);
        dialog.setPositiveButtonText(activity.getString(R.string.ok));
        dialog.setCancelable(true);
        dialog.setContract(dialogContract);
        dialog.setNegativeButtonText(activity.getString(R.string.dialog_button_negative));
        dialog.setPositiveButtonText(activity.getString(R.string.ok));
        showDialog(dialog, null);
    }

    /**
     * Blocks back-button dismissal. setCancelable is applied to whatever showProgressDialog
     * returns, including a dialog that was never shown because the activity was missing or
     * finishing.
     */
    public void showProgressDialogNotCancelable(final String tag, String message) {
        ProgressDialog progressDialog = showProgressDialog(tag, message);
        progressDialog.setCancelable(false);
    }

    /**
     * Returns the existing spinner when one with this tag is still showing, so repeated calls do
     * not open a second spinner. Otherwise a new dialog is built, and it is shown and recorded for
     * hideProgressDialog only while the activity exists and is not finishing. A dialog that was
     * not shown is still returned but not recorded, so hiding by tag will not find it.
     */
    public ProgressDialog showProgressDialog(final String tag, String message) {
        if (progressDialogMap.containsKey(tag)) {
            ProgressDialog currentDialog = progressDialogMap.get(tag);
            if (currentDialog.isShowing()) {
                return currentDialog;
            } else { // for some reason dialog wasn't removed from the map
                // Clearing the stale entry lets the new dialog be stored under the same tag below.
                progressDialogMap.remove(tag);
            }
        }
        ProgressDialog dialog = createProgressDialog(message);
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
            progressDialogMap.put(tag, dialog);
        }
        return dialog;
    }

    /**
     * Builds an indeterminate spinner with no title, styled by Dialog_Progress, using the stored
     * activity as its context.
     */
    private ProgressDialog createProgressDialog(String message) {
        ProgressDialog progressDialog = new ProgressDialog(activity, R.style.Dialog_Progress);
        progressDialog.setMessage(message);
        progressDialog.setTitle(null);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        return progressDialog;
    }

    /**
     * In a year Y this calls showDatePicker(birthDate, contract, Y - 18, 53). How the minimum year
     * and the 53-year range are applied is left to CustomDatePickerDialog.
     */
    public void showDatePicker(long birthDate, final CustomDatePickerDialog.DatePickerContract contract) {

        int minYear = Calendar.getInstance().get(Calendar.YEAR) - 18;
        showDatePicker(birthDate, contract, minYear, 53);
    }

    private void showDatePicker(long birthDate, final CustomDatePickerDialog.DatePickerContract contract, int minYear, int yearsRange) {
        CustomDatePickerDialog dialog = createDatePickerDialog(birthDate, minYear, yearsRange);
        dialog.setDatePickerContract(contract);
        showDialog(dialog, null);
    }

    private CustomDatePickerDialog createDatePickerDialog(long birthDate) {
        return createDatePickerDialog(birthDate, 0, 0);
    }

    /**
     * Protected factory, so a subclass can supply its own picker. The public showDatePicker path
     * goes through it.
     */
    protected CustomDatePickerDialog createDatePickerDialog(long birthDate, int minYear, int yearsRange) {
        return CustomDatePickerDialog.newInstance(birthDate, minYear, yearsRange);
    }

    public void showAgeRangePicker(int minAge, int maxAge, AgeRangeDialog.AgeRangeContract contract) {
        AgeRangeDialog dialog = AgeRangeDialog.newInstance(activity, minAge, maxAge);
        dialog.setAgeRangeContract(contract);
        showDialog(dialog, null);
    }

    public void showAgePicker(int age, AgePickerDialog.AgePickerContract contract) {
        AgePickerDialog dialog = AgePickerDialog.newInstance(age);
        dialog.setAgePickerContract(contract);
        showDialog(dialog, null);
    }

    /**
     * Passes the text already entered to the dialog's factory, so the dialog can start from it.
     */
    public void showKeyboardDialog(final ChatKeyboardDialog.ChatKeyboardContract keyboardContract, String enteredText) {
        ChatKeyboardDialog dialog = ChatKeyboardDialog.newInstance(enteredText);
        dialog.setContract(keyboardContract);
        showDialog(dialog, null);
    }

    /**
     * Generic error with the try-again text, no tag and no contract.
     */
    public void showDefaultError() {
        String message = application.getString(R.string.error_occurred_try_again);
        showDefaultDialog(null, null, null, message);
    }

    public void showDefaultError(String message) {
        showDefaultDialog(null, null, message);
    }

    /**
     * Not cancelable, so the user has to press the single positive button, which reaches the given
     * contract.
     */
    public void showConnectionProblem(DialogContract contract) {
        DefaultDialog defaultDialog = new DefaultDialog();
        defaultDialog.setMessage(activity.getString(R.string.error_no_network));
        defaultDialog.setContract(contract);
        defaultDialog.setCancelable(false);
        defaultDialog.setButtons(DefaultDialog.ButtonType.POSITIVE);
        showDialog(defaultDialog, null);
    }

    public void showIncorrectPassword() {
        String title = activity.getString(R.string.dialog_incorrect_password_title);
        String message = activity.getString(R.string.dialog_incorrect_password_message);
        showDefaultDialog(null, null, title, message);
    }

    /**
     * The email goes into the fragment arguments under "email", which are kept across fragment
     * recreation. The canonical class name serves as the tag.
     */
    public void showRestorePassword(String email) {
        RestorePasswordDialog dialog = new RestorePasswordDialog();
        Bundle args = new Bundle();
        args.putString("email", email);
        dialog.setArguments(args);
        showDialog(dialog, RestorePasswordDialog.class.getCanonicalName());
    }

    public void showPhotoUpload() {
        PhotoUploadDialog dialog = new PhotoUploadDialog();
        showDialog(dialog, DIALOG_PHOTO_UPLOAD);
    }

    /**
     * The content Uri is passed as a Parcelable argument under "key_content_uri", and the dialog
     * is not cancelable.
     */
    public void showSendPhotoDialog(Uri uri) {
        SendPhotoDialog dialog = new SendPhotoDialog();
        dialog.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_content_uri", uri);
        dialog.setArguments(bundle);
        showDialog(dialog, DIALOG_SEND_PHOTO);
    }

    /**
     * Not cancelable, and its only action ends the process when an activity is set. It reuses
     * DIALOG_LOCATION_ERROR as its tag, so it is not shown while another dialog with that tag is
     * attached.
     */
    public void showMaintenanceError() {

        DefaultDialog dialog = getDefaultDialog(null, activity.getString(R.string.dialog_maintenance), DefaultDialog.ButtonType.POSITIVE);

        dialog.setPositiveButtonText(activity.getString(R.string.ok));

        DialogContract contract = new DefaultDialog.DialogContract() {
            @Override
            public void onPositiveButtonClicked() {
                if (activity != null) {
                    // System.exit(0) terminates the whole process rather than finishing the
                    // activity.
                    System.exit(0);
                }
            }

            @Override
            public void onNegativeButtonClicked() {

            }

            @Override
            public void onNeutralButtonClicked() {

            }
            
        };
        dialog.setContract(contract);
        dialog.setCancelable(false);

        showDialog(dialog, DIALOG_LOCATION_ERROR);
    }

    /**
     * Defaults to letting the dialog close before its image is loaded.
     */
    public void showRemarketingDialog(@NonNull RemarketingManager.RemarketingPlacement placement, @NonNull String entrySource) {
        showRemarketingDialog(placement, entrySource, false);
    }

    /**
     * Shows nothing unless the remarketing manager reports banners for the placement and no
     * remarketing dialog is attached. This variant and the banner variant go through
     * displayRemarketingDialog instead of showDialog, and they read activity directly, so it must
     * be set.
     */
    public void showRemarketingDialog(@NonNull RemarketingManager.RemarketingPlacement placement, @NonNull String entrySource, boolean closeOnlyAfterImageLoaded) {
        if (application.getRemarketingManager().isBannersAvailable(placement) &&
                activity.getSupportFragmentManager().findFragmentByTag(REMARKETING_DIALOG) == null) {
            RemarketingDialog dialog = new RemarketingDialog();
            dialog.setPlacement(placement);
            displayRemarketingDialog(dialog, closeOnlyAfterImageLoaded);
        }
    }

    public void showRemarketingDialog(@NonNull RemarketingBanner banner) {
        if (activity.getSupportFragmentManager().findFragmentByTag(REMARKETING_DIALOG) == null) {
            final RemarketingDialog dialog =  new RemarketingDialog();
            dialog.setBanner(banner);
            displayRemarketingDialog(dialog, false);
        }
    }

    /**
     * Adds the dialog under REMARKETING_DIALOG, the tag both callers check, and applies the close
     * flag after show is called.
     */
    private void displayRemarketingDialog(RemarketingDialog dialog, boolean closeOnlyAfterImageLoaded) {
        dialog.show(activity.getSupportFragmentManager(), REMARKETING_DIALOG);
        dialog.setCloseOnlyAfterImageLoaded(closeOnlyAfterImageLoaded);
    }

    /**
     * Tagged GROUP_CHAT_BANNER, so showDialog refuses a second banner while one is attached.
     */
    public void showGroupChatBanner() {
        GroupChatBannerDialog dialog = new GroupChatBannerDialog();
        showDialog(dialog, GROUP_CHAT_BANNER);
    }

    /**
     * Protected factory for every DefaultDialog built through showDefaultDialog and most of the
     * methods below, so a subclass can change the dialog in one place. The title may be null, and
     * the button list decides which buttons appear.
     */
    protected DefaultDialog getDefaultDialog(final String title, final String message, final DefaultDialog.ButtonType... buttonTypes) {
        final DefaultDialog defaultDialog = new DefaultDialog();
        defaultDialog.setButtons(buttonTypes);
        defaultDialog.setMessage(message);
        defaultDialog.setTitle(title);
        return defaultDialog;
    }

    /**
     * Same dialog as showChangeScreenNameDialog with the isFunnelDialog argument set. Both use
     * DIALOG_CHANGE_SCREENNAME, so showDialog refuses one while the other is attached.
     */
    public void showFunnelScreennameDialog() {
        final ChangeScreenNameDialogBDU dialog = new ChangeScreenNameDialogBDU();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFunnelDialog", true);
        dialog.setArguments(bundle);
        showDialog(dialog, DIALOG_CHANGE_SCREENNAME);
    }

    public void showChangeScreenNameDialog() {
        showDialog(new ChangeScreenNameDialogBDU(), DIALOG_CHANGE_SCREENNAME);
    }

    /**
     * The tag is the dialog's canonical class name, so a second report dialog is refused while one
     * is attached.
     */
    public final void showReportedProfileDialog(Profile profile, ArrayList<Property> captchas, String appId) {
        final ReportedProfileDialog dialog = new ReportedProfileDialog(profile, captchas, appId);
        showDialog(dialog, dialog.getClass().getCanonicalName());
    }

    public void showEditDescriptionDialog() {
        showDialog(new EditDescriptionDialog(), null);
    }

    public void showEditProfessionDialog() {
        showDialog(new ProfessionDialogBDU(), null);
    }

    /**
     * Check if dialog with a certain tag is currently showing
     */
    public boolean isDialogShowing(String tag){
        // Looks only in the stored activity's support fragment manager, so spinners held in
        // progressDialogMap report false.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    /**
     * Has a single positive button and cannot be dismissed with back, so the user closes it
     * through that button and its contract.
     */
    public void showDefaultDialogNotCancelable(String message, final DialogContract dialogContract) {
        final DefaultDialog dialog = getDefaultDialog(null, message, DefaultDialog.ButtonType.POSITIVE);
        dialog.setContract(dialogContract);
        dialog.setCancelable(false);
        showDialog(dialog, null);
    }

    /**
     * Uses the activity from the fragment mediator rather than the stored one. Calendar.MONTH is
     * zero-based, which is the month form DatePickerDialog takes, so the fields pass through
     * without adjustment. This platform dialog is shown directly rather than as a fragment, so it
     * is not tracked by any tag.
     */
    public void showDatePickerDialog(final DatePickerDialog.OnDateSetListener listener, final Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        DatePickerDialog dialog = new DatePickerDialog(application.getFragmentMediator().getActivity(), R.style.DatePickerStyleDialogHeader,
                listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Not cancelable. Positive calls showAndroidMarket on the fragment mediator and dismisses;
     * negative dismisses and then hides the application.
     */
    public void showUpdateAppDialog() {
        final String message = application.getString(R.string.update_app_motivation);
        DefaultDialog defaultDialog = getDefaultDialog(null, message, DefaultDialog.ButtonType.NEGATIVE, DefaultDialog.ButtonType.POSITIVE);

        // This final alias is what the anonymous contract captures to dismiss the dialog.
        final DefaultDialog dialog = defaultDialog;

        defaultDialog.setContract(new SimpleDialogContract() {
            @Override
            public void onPositiveButtonClicked() {
                application.getFragmentMediator().showAndroidMarket();

                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClicked() {

                dialog.dismiss();

                application.getFragmentMediator().hideApplication();
            }
        });

        dialog.setCancelable(false);

        showDialog(dialog, null);
    }

    /**
     * Not cancelable, so the user has to choose through the contract.
     */
    public void showGenderPickerDialog(final GenderPickerDialog.GenderSelectionContract contract) {
        GenderPickerDialog dialog = GenderPickerDialog.newInstance();
        dialog.setGenderSelectionContract(contract);
        dialog.setCancelable(false);
        showDialog(dialog, null);
    }

    public void showFlirtbombPhotoUpload() {
        // Routes the call through whatever DialogHelper the application hands out rather than this
        // object.
        application.getDialogHelper().showDialog(new FlirtbombPhotoUploadDialog(), FlirtbombPhotoUploadDialog.class.getCanonicalName());
    }

    /**
     * Positive opens safe-mode settings through the mediator; negative posts
     * BusEventExitConversation on the event bus.
     */
    public void showChangeSafeModeDialog() {
        String message = application.getResources().getString(R.string.private_chat_turn_on_safe_mode);

        DefaultDialog.DialogContract dialogContract = new DefaultDialog.SimpleDialogContract() {
            @Override
            public void onPositiveButtonClicked() {
                application.getFragmentMediator().showSafeModeSettings();
            }

            @Override
            public void onNegativeButtonClicked() {
                application.getEventBus().post(new BusEventExitConversation());
            }
        };
        showDefaultDialog(null, dialogContract, null, message, DefaultDialog.ButtonType.POSITIVE, DefaultDialog.ButtonType.NEGATIVE);
    }

    public void showApplicationIsDownloadingDialog() {
        // Uses its own map key, so this spinner, the payment spinner and the please-wait spinner
        // are shown and hidden independently.
        showProgressDialog(APP_IS_DOWNLOADING_FROM_SERVER, application.getString(R.string.dialog_app_is_downloading));
    }

    public void hideApplicationIsDownloadingDialog() {
        hideProgressDialog(APP_IS_DOWNLOADING_FROM_SERVER);
    }

    public void showAskCameraPermissionDialog(DefaultDialog.DialogContract contract) {
        showDefaultDialog(null, contract, null, application.getResources().getString(R.string.dialog_ask_camera_permission), DefaultDialog.ButtonType.POSITIVE);
    }

    public void showAskLocationPermissionDialog(DefaultDialog.DialogContract contract) {
        // Built by the UI constructor and tagged SINGLE_TOP_DIALOG, so it is not shown while the
        // popup feature dialog, which shares that tag, is attached.
        showDialog(application.getUiConstructor().createAskForPermissionDialog(contract), SINGLE_TOP_DIALOG);
    }

    public void showAskRecordAudioPermissionDialog(DefaultDialog.DialogContract contract) {
        showDefaultDialog(null, contract, null, application.getResources().getString(R.string.dialog_ask_record_audio_permission), DefaultDialog.ButtonType.POSITIVE);
    }

    /**
     * The negative button, labelled with the settings string, opens this app's system details page
     * through ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI. Positive has no override
     * here. permissionsList is appended on a new line below the explanation.
     */
    public void showAskForBlockedPermissionsDialog(String permissionsList) {
        final DefaultDialog.SimpleDialogContract contract = new SimpleDialogContract() {
            @Override
            public void onNegativeButtonClicked() {
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(i);
            }
        };

        String message = application.getString(R.string.dialog_ask_user_blocked_permissions) + "\n" + permissionsList;
        String title = application.getString(R.string.dialog_ask_user_blocked_permissions_title);

        DefaultDialog defaultDialog = getDefaultDialog(title, message, DefaultDialog.ButtonType.POSITIVE, DefaultDialog.ButtonType.NEGATIVE);
        defaultDialog.setPositiveButtonText(activity.getString(R.string.ok));
        defaultDialog.setContract(contract);
        defaultDialog.setNegativeButtonText(application.getString(R.string.side_navigation_settings));
        showDialog(defaultDialog, null);
    }

    /**
     * Same flow as showProgressDialogNotCancelable, but with the payment text and key.
     */
    public void showPaymentIsInProgress() {
        ProgressDialog progressDialog = showProgressDialog(PAYMENT_IS_IN_PROGRESS, application.getResources().getString(R.string.payment_is_in_progress));
        progressDialog.setCancelable(false);
    }

    /**
     * Dismisses the payment spinner without an isShowing check and leaves its map entry in place.
     * The next showProgressDialog call for this key drops that entry, because its dialog is no
     * longer showing.
     */
    public void hidePaymentIsInProgress() {
        if (progressDialogMap.containsKey(PAYMENT_IS_IN_PROGRESS)) {
            ProgressDialog progressDialog = progressDialogMap.get(PAYMENT_IS_IN_PROGRESS);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    public void showCancelRepeatBilling() {
        showDialog(new CancelBillingDialog(), null);
    }

    /**
     * Negative only dismisses; positive opens the photo upload screen through the mediator.
     */
    public void showUploadPhotoMotivation() {
        final DefaultDialog dialog = getDefaultDialog(null, application.getString(R.string.photo_motivation_upload_photo), DefaultDialog.ButtonType.NEGATIVE, DefaultDialog.ButtonType.POSITIVE);
        final SimpleDialogContract contract = new SimpleDialogContract() {
            @Override
            public void onNegativeButtonClicked() {
                dialog.dismiss();
            }

            @Override
            public void onPositiveButtonClicked() {
                application.getFragmentMediator().showPhotoUpload();
            }
        };
        dialog.setContract(contract);
        showDialog(dialog, null);
    }

    public void showPopupFeature() {
        showDialog(new PopupFeatureDialog(), SINGLE_TOP_DIALOG);
    }

    /**
     * Uses the message-only overload, so it has a single positive button.
     */
    public void showPhotoNotApprovedDialog() {
        String message = application.getString(R.string.photo_motivation_photo_not_approved);

        DefaultDialog.SimpleDialogContract contract = new SimpleDialogContract();
        showDefaultDialog(null, contract, message);
    }

    public void showMatchDialog(@NonNull LikeOrNotUser user) {
        DialogFragment dialog = MatchDialog.create(user);
        // Tagged MATCH_DIALOG, so repeated match events do not stack dialogs.
        showDialog(dialog, MATCH_DIALOG);
        dialog.setCancelable(false);
    }

    public void showLikeOrNotLimitDialog(long availabilityTime) {
        DialogFragment dialog = new LikeOrNotLimitDialog();
        Bundle args = new Bundle();
        // The availability time is passed as a long argument under "availability_time".
        args.putLong("availability_time", availabilityTime);
        dialog.setArguments(args);
        showDialog(dialog, LikeOrNotLimitDialog.class.getCanonicalName());
    }

    public void showUserVideoBannerDialog(Profile user, int lastSelectedItemPosition) {
        DialogFragment dialog = new VideoBannerDialog();
        Bundle args = new Bundle();
        // The profile is stored under Profile's class name as its key, with the list position
        // under "last_selected_item_position".
        args.putParcelable(Profile.class.getName(), user);
        args.putInt("last_selected_item_position", lastSelectedItemPosition);
        dialog.setArguments(args);
        showDialog(dialog, VideoBannerDialog.class.getCanonicalName());
    }

    public void showAntiscamDialog() {
        DialogFragment antiscamDialog = new AntiscamDialog();
        showDialog(antiscamDialog, null);
    }

    /**
     * Not cancelable. Positive is relabelled with the try-again text, and both buttons report to
     * the given contract.
     */
    public void showFailedSearchResponse(DialogContract contract) {
        DefaultDialog dialog = getDefaultDialog(null, application.getString(R.string.error_occurred_try_again), DefaultDialog.ButtonType.POSITIVE, DefaultDialog.ButtonType.NEGATIVE);
        dialog.setContract(contract);
        dialog.setCancelable(false);
        dialog.setPositiveButtonText(application.getString(R.string.try_again));
        showDialog(dialog, null);
    }

    /**
     * Confirmation with yes and negative labels, tagged so a second warning is refused while one
     * is attached.
     */
    public void showDeactivateAccountWarning(DialogContract dialogContract) {
        DefaultDialog defaultDialog = new DefaultDialog();
        defaultDialog.setButtons(DefaultDialog.ButtonType.POSITIVE, DefaultDialog.ButtonType.NEGATIVE);
        defaultDialog.setMessage(application.getString(R.string.deactivate_account_warning));
        defaultDialog.setNegativeButtonText(application.getString(R.string.dialog_button_negative));
        defaultDialog.setPositiveButtonText(application.getString(R.string.yes));
        defaultDialog.setContract(dialogContract);
        showDialog(defaultDialog, DEACTIVATE_ACCOUNT_WARNING_DIALOG);
    }

    /**
     * Paid users get the reminder text formatted with the payment manager's contact phone and
     * public id, and the prompt becomes the title. Unpaid users get the prompt as the message. It
     * reads the current user from the user manager, so one must be loaded.
     */
    public void showDeactivatePromptDialog(DialogContract dialogContract) {
        DefaultDialog dialog = new DefaultDialog();
        dialog.setButtons(DefaultDialog.ButtonType.POSITIVE, DefaultDialog.ButtonType.NEGATIVE);

        boolean isPaid = application.getUserManager().getCurrentUser().isPaid();
        if (isPaid) {
            PaymentManager paymentManager = application.getPaymentManager();
            dialog.setMessage(String.format(application.getString(R.string.deactivate_account_reminder), paymentManager.getContactPhone(),
                    paymentManager.getContactPublicId()));
            dialog.setTitle(application.getString(R.string.deactivate_account_prompt));
        } else {
            dialog.setMessage(application.getString(R.string.deactivate_account_prompt));
        }
        dialog.setContract(dialogContract);
        dialog.setNegativeButtonText(application.getString(R.string.no));
        dialog.setPositiveButtonText(application.getString(R.string.yes));
        showDialog(dialog, DEACTIVATE_ACCOUNT_PROMPT_DIALOG);
    }

    /**
     * Non-cancelable spinner under its own key; hidePleaseWaitDialog removes it by the same key.
     */
    public void showPleaseWaitDialog() {
        String title = application.getString(R.string.dialog_please_wait_title);
        showProgressDialogNotCancelable(PLEASE_WAIT_DIALOG, title);
    }

    public void hidePleaseWaitDialog() {
        hideProgressDialog(PLEASE_WAIT_DIALOG);
    }

    public void showUpgradeToViewPhotoDialog(String userId, PaymentVariantData paymentData) {
        DialogFragment dialog = new UpgradeToViewPhotoDialog();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putParcelable("payment_data", paymentData);
        dialog.setArguments(args);
        showDialog(dialog, UpgradeToViewPhotoDialog.class.getCanonicalName());
    }

    public void showSetMainPhotoDialog() {
        showDialog(new SetMainPhotoDialog(), null);
    }

    public void showRemoveMediaDialog(String textString) {
        RemoveMediaDialog dialog = new RemoveMediaDialog();
        dialog.setTitleText(textString);
        showDialog(dialog, null);
    }

    /**
     * Both bottom-sheet appearances, with and without popup, use SendFlirtBombBottomSheetDialog,
     * and any other value uses SendFlirtcastDialog. The tag is the chosen class's canonical name,
     * so each variant is de-duplicated separately.
     */
    public void showSendFlirtCastScreen() {
        FlirtCastAppearance appearanceType = FlirtCastAppearanceConfig.getFlirtCastType(application);
        DialogFragment dialog;
        if (appearanceType == FlirtCastAppearance.BOTTOM_DIALOG || appearanceType == FlirtCastAppearance.BOTTOM_DIALOG_WITH_POPUP) {
            dialog = SendFlirtBombBottomSheetDialog.getInstance();
        } else {
            dialog = new SendFlirtcastDialog();
        }
        showDialog(dialog, dialog.getClass().getCanonicalName());
    }

    public void showFeedbackDialog(FeedbackDialogBDU.FeedBackSendListener feedbackSendListener) {
        FeedbackDialogBDU dialog = new FeedbackDialogBDU();
        dialog.setFeedBackSendListener(feedbackSendListener);
        showDialog(dialog, FeedbackDialogBDU.class.getCanonicalName());
    }

    /**
     * Shows only while disableForYniwota is true. After showing, it sets the
     * rate-dialog-after-payment pending preference to false.
     */
    public void showReviewDialog() {
        if (disableForYniwota) {
            showDialog(new ReviewDialog(), REVIEW_DIALOG_TAG);
            application.getPreferenceManager().setRateDialogAfterPaymentPending(false);
        }
    }

    public void showStandaloneSearchParams() {
        showDialog(SearchParamsDialog.newInstance(), null);
    }

    public void showSearchCriteriasDialog(SearchFragmentActions fragmentActions) {
        SearchCriteriasDialogVID dialog = SearchCriteriasDialogVID.newInstance();
        dialog.setFragmentActions(fragmentActions);
        // Tagged by canonical class name, so a second criteria dialog is refused while one is
        // attached.
        showDialog(dialog, SearchCriteriasDialogVID.class.getCanonicalName());
    }

    /**
     * These factories return dialogs without showing them, and the caller is responsible for
     * showing them.
     */
    public AvailableCountriesDialog createAvailableCountriesDialog() {
        return new AvailableCountriesDialog();
    }

    public PickLocationDialog createPickLocationDialog(String savedUserCity) {
        return PickLocationDialog.newInstance(savedUserCity);
    }

    /**
     * Routes a profile property to its editor. Name, profession and description open their own
     * dialogs, age opens the age picker, and any other type opens a list dialog positioned at the
     * user's current value.
     */
    public void showProfilePropertyDialog(@NonNull PropertyType type, @NonNull final Profile user) {
        switch (type) {
            case ABOUT_NAME:
                showChangeScreenNameDialog();
                break;
            case ABOUT_PROFESSION:
                showEditProfessionDialog();
                break;
            case ABOUT_DESCRIPTION:
                showEditDescriptionDialog();
                break;
            case ABOUT_AGE:
                int currentAge = Utils.getCurrentAgeByBirthDate(user.getBirthday().getTime());
                // A computed age of 0 falls back to 18 as the picker's starting value.
                showAgePicker(currentAge == 0 ? 18 : currentAge, new AgePickerDialog.AgePickerContract() {
                    @Override
                    public void onPositiveButtonClicked(int age) {
                        // The chosen age is turned back into a birthday and stored on the profile
                        // before the event is posted.
                        user.setBirthday(new Date(Utils.calculateBirthdayTimeByAge(age)));
                        application.getEventBus().post(new BusEventBirthdayChanged(age));
                    }

                    @Override
                    public void onNegativeButtonClicked() {}
                });
                break;
            default:
                Property propertyOfUser = PropertyHelper.getPropertyByType(type, user);
                // A user with no value for this type gets an empty id, which the scan below
                // compares against each entry's id.
                String propertyId = propertyOfUser != null ? propertyOfUser.getId() : "";
                List<Property> propertiesArray = PropertyHelper.valuesMap.get(type);
                // Scans the type's option list for the user's id and opens the dialog at the
                // position of that entry. For example, with ids [a, b, c] and user value b, the
                // index is 1. When the type has no list or no entry matches, no dialog is shown.
                if (propertiesArray != null) {
                    for (Property property : propertiesArray) {
                        if (property.getId().equals(propertyId)) {
                            int index = propertiesArray.indexOf(property);
                            DialogFragment dialog = application.getFragmentMediator().createProfilePropertiesDialog(type, index);
                            showDialog(dialog, null);
                            break;
                        }
                    }
                }
        }
    }

    public void showLookingForDialog(LookingFor lookingFor, LookingForDialog.LookingForDialogContract lookingForDialogContract) {
        LookingForDialog dialog = LookingForDialog.newInstance(lookingFor);
        dialog.setLookingForDialogContract(lookingForDialogContract);
        showDialog(dialog, null);
    }
}
