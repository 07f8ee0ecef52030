/*
 * PaymentManager keeps a map from payment zones to the payment variants the server sends, and uses
 * it to decide which features sit behind a payment, to open payment pages and to pick a payment
 * strategy. A login event requests the zones, reloads the saved contact info and schedules a
 * feature popup; the zone response fills the map, chooses the strategy once and updates the user's
 * paid flag; a logout event clears the map and cancels the popup. The class also loads
 * interstitial ads, schedules resend-order alarms and sends analytics events for payment attempts.
 * initActivity must run before showInterstitialAd, a successful zone response must set a strategy
 * before getStockById is used, and contact info must be present before the contact getters are
 * called.
 */
package com.apps.sdk.manager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.events.BusEventPaymentSuccess;
import com.apps.sdk.events.BusEventPaymentZonesReceived;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.model.payment.StartPaymentInfo;
import com.apps.sdk.payment.GoogleWalletStrategy;
import com.apps.sdk.payment.IPaymentStrategy;
import com.apps.sdk.payment.MobsiteStrategy;
import com.apps.sdk.service.ResendPaymentOrderService;
import com.apps.sdk.ui.DialogHelper;
import com.apps.sdk.ui.fragment.payment.AltPaymentFragment;
import com.apps.sdk.util.CommonUtils;
import com.apps.sdk.util.Debug;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tn.network.core.models.data.SplitType;
import tn.network.core.models.data.payapi.ContactInfoData;
import tn.network.core.models.data.payapi.Stock;
import tn.network.core.models.data.payment.BehaviourBannerData;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.payment.PaymentWay;
import tn.network.core.models.data.payment.PaymentZoneData;
import tn.phoenix.api.actions.payapi.ContactInfoAction;
import tn.phoenix.api.actions.payapi.PaymentZoneAction;

/**
 * Class allows to fill subscription zones using response from server.
 */
public class PaymentManager {

    public static final String MEMBERSHIP = "membership";
    private static final String TAG = "PaymentManager";

    protected DatingApplication application;
    protected UserManager userManager;

    private final int FREE_TO_VIEW_PHOTO_INDEX = 0;

    /**
     * 180,000 ms, added to the current wall-clock time when the resend alarm is set.
     */
    private final int START_RESEND_ORDER_SERVICE_DELAY = 1000 * 60 * 3; //3 minutes

    /**
     * Scheduling and cancelling both build the PendingIntent with this request code, so
     * cancelResendOrderService matches what startResendOrderService scheduled.
     */
    private final int RESEND_ORDER_SERVICE_REQUEST_CODE = 111;

    /**
     * 60,000 ms between a login (or leaving the payment screen) and the feature popup check.
     */
    private final int DELAY_FOR_POPUP_BANNER = 60 * 1000;

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * manager, so the popup runnable runs on that thread.
     */
    private final Handler handler = new Handler();
    private Runnable featureBannerRunnable;
    /**
     * Set when the popup was due while the app had no UI, so onMainActivityResume can post it
     * again.
     */
    private boolean pendingFeatureBanner;

    /**
     * Null until a successful zone response that contains SIDE_MENU or MY_SETTINGS data; after
     * that it is never replaced, and most callers check it for null first.
     */
    private IPaymentStrategy paymentStrategy;

    /**
     * Read from preferences on login and replaced on every successful ContactInfoAction; the
     * contact getters dereference it without a null check.
     */
    private ContactInfoData contactInfoData;

    private PaymentZone currentActivePaymentZone;

    protected AltPaymentFragment.PayStep currentPaymentType = AltPaymentFragment.PayStep.MEMBERSHIP;

    /**
     * Written by analyzePackagesForIntro; 0 means no intro variant was found.
     */
    private int introPricesViewVariant;

    /**
     * Captured at logout, before the zone map is cleared, so it still reflects the SEARCH zone of
     * the session that ended.
     */
    private boolean needToShowAdmobOnLogout;

    private InterstitialAd interstitialAd;
    /**
     * Loads a fresh ad once the shown one closes, so the next showInterstitialAd call can find a
     * loaded ad.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    };

    public PaymentManager(Context ctx) {
        // Shows the popup only to a paid user while a POPUP_FEATURES zone exists; when the app has
        // no UI, it records the popup as pending instead of showing it.
        featureBannerRunnable = new Runnable() {
            @Override
            public void run() {
                if (UserManager.getInstance(application).getCurrentUser().isPaid() && isPaymentUrlExist(PaymentZone.POPUP_FEATURES)) {
                    if (application.isHaveUI()) {
                        pendingFeatureBanner = false;
                        DialogHelper.getInstance(application).showPopupFeature();
                    } else {
                        pendingFeatureBanner = true;
                    }
                }
            }
        };
        // The runnable built above reads application only when it runs, so assigning it after the
        // runnable is created is enough.
        application = (DatingApplication) ctx.getApplicationContext();
        userManager = application.getUserManager();
        // Registration routes PaymentZoneAction and ContactInfoAction responses to the
        // onServerAction overloads, and the event bus delivers login and logout to the onEvent
        // overloads.
        application.getNetworkManager().registerServerActions(this);
        application.getEventBus().register(this);
    }

    /**
     * The admob flag is reset because it only applies to the period after a logout.
     */
    public void onEvent(BusEventLogin event) {
        needToShowAdmobOnLogout = false;
        application.getNetworkManager().requestPaymentZones();
        contactInfoData = application.getPreferenceManager().getContactInfo();
        initFeaturePopup();
    }

    private void initFeaturePopup() {
        // Scheduling and cancelling both check the same resource flag, so with the flag off no
        // runnable is ever posted or removed.
        if (application.getResources().getBoolean(R.bool.popup_banner_enabled)) {
            // No earlier posting is removed first, so each call, from login or from
            // leavePaymentActivity, queues another run.
            handler.postDelayed(featureBannerRunnable, DELAY_FOR_POPUP_BANNER);
        }
    }

    private void cancelShowFeaturePopup() {
        if (application.getResources().getBoolean(R.bool.popup_banner_enabled)) {
            handler.removeCallbacks(featureBannerRunnable);
        }
    }

    /**
     * Creates and loads a new interstitial for every activity, then initialises the existing
     * strategy, if any, against that activity.
     */
    public void initActivity(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(application.getString(R.string.admob_interstitial_ad_id));
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        if (isPaymentStrategyNotNull()) {
            paymentStrategy.initPaymentStrategy(activity);
        }
    }

    public void onActivityDestroy(Activity activity) {
        if (isPaymentStrategyNotNull()) {
            try {
                // Exceptions from the strategy's cleanup are reported to Crashlytics and not
                // rethrown, so destroying the activity still completes.
                paymentStrategy.onActivityDestroy(activity);
            } catch (Exception e) {
                Crashlytics.getInstance().core.logException(e);
            }
        }
    }

    /**
     * Starts the popup delay again, since opening a zone's payment page cancelled it.
     */
    public void leavePaymentActivity() {
        initFeaturePopup();
    }

    public void onMainActivityResume(){
        // Only a popup that was deferred for lack of UI is posted again; the runnable clears the
        // flag once it shows the popup.
        if (pendingFeatureBanner && application.getResources().getBoolean(R.bool.popup_banner_enabled)) {
            handler.post(featureBannerRunnable);
        }
    }

    public void onEvent(BusEventLogout event) {
        // This must run before the map is cleared, because isAdmobAvailable needs the SEARCH zone
        // to still be present.
        needToShowAdmobOnLogout = isAdmobAvailable();
        paymentZoneUrls.clear();
        cancelShowFeaturePopup();
    }

    /**
     * Each updateZone call either stores the zone's variant or removes the zone, so the map
     * mirrors the latest response. The paid state is read before refreshPaidState overwrites it,
     * so a free-to-paid change can be detected.
     */
    protected void onServerAction(PaymentZoneAction action) {
        if (action.isSuccess()) {
            PaymentZoneData data = action.getResponse().getData();
            boolean isCurrentUserPaid = application.getUserManager().getCurrentUser().isPaid();
            BehaviourBannerData banner = data.getBehaviourBanner();
            updateZone(banner.getUserprofileCommunbanner(), PaymentZone.CHAT_PRIVATE);
            updateZone(banner.getUserprofileUptowrite(), PaymentZone.MAIL_COMPOSE);
            updateZone(banner.getUserprofileUptoread(), PaymentZone.MAIL_READ);
            updateZone(banner.getUserprofileBigphoto(), PaymentZone.VIEW_BIG_PHOTO);
            updateZone(banner.getSearchBanner(), PaymentZone.SEARCH);
            updateZone(banner.getLikeOrNotBanner(),PaymentZone.LIKE_OR_NOT);
            updateZone(banner.getUserprofileLookingfor(), PaymentZone.LOOKING_FOR);
            updateZone(banner.getWhoLikedMeBanner(), PaymentZone.WHO_LIKED_ME);
            updateZone(banner.getSafeModeBanner(), PaymentZone.SAFE_MODE);
            updateZone(banner.getUserprofileMorephoto(), PaymentZone.USER_PROFILE_MORE_PHOTO);
            updateZone(banner.getGroupChatBanner(), PaymentZone.GROUP_CHAT);
            updateZone(banner.getSidebarCommunbanner(), PaymentZone.SIDE_MENU);
            updateZone(banner.getMysettingsUpstatus(), PaymentZone.MY_SETTINGS);
            updateZone(banner.getMessageReadStatusBanner(), PaymentZone.READ_MESSAGE_STATUS);
            updateZone(banner.getViewSentPhotosBanner(), PaymentZone.VIEW_SENT_PHOTOS);
            updateZone(banner.getSendPhotosBanner(), PaymentZone.SEND_PHOTOS);
            updateZone(banner.getViewSentVideos(), PaymentZone.VIEW_SENT_VIDEOS);
            updateZone(banner.getSendVideos(), PaymentZone.SEND_VIDEOS);
            updateZone(banner.getLonBigPhotoMore(), PaymentZone.LON_BIG_PHOTO_MORE);
            updateZone(banner.getSiteadminBuyFeatures(), PaymentZone.ADMIN_BUY_FEATURES);
            updateZone(banner.getSiteadminBuySubscription(), PaymentZone.ADMIN_BUY_SUBSCRIPTION);
            updateZone(banner.getProfileVideoBanner(), PaymentZone.PROFILE_VIDEO);
            // POPUP_FEATURES reuses the like-or-not banner data, and GEO_FEATURE reuses the
            // looking-for data.
            updateZone(banner.getLikeOrNotBanner(), PaymentZone.POPUP_FEATURES);
            updateZone(banner.getUserprofileLookingfor(), PaymentZone.GEO_FEATURE);

            // The strategy is chosen from the SIDE_MENU variant, falling back to MY_SETTINGS.
            // GOOGLE gives the Google Wallet strategy and any other payment way gives the
            // mobile-site strategy. If neither zone has data, the field stays null and the next
            // response tries again.
            if (paymentStrategy == null) {
                PaymentVariantData paymentData = getPaymentVariantData(PaymentZone.SIDE_MENU);
                if (paymentData == null) {
                    paymentData = getPaymentVariantData(PaymentZone.MY_SETTINGS);
                }
                if (paymentData != null) {
                    switch (paymentData.getPaymentWay()) {
                        case GOOGLE:
                            paymentStrategy = new GoogleWalletStrategy(application);
                            break;
                        default:
                            paymentStrategy = new MobsiteStrategy(application);
                    }
                    paymentStrategy.initPaymentStrategy(application.getFragmentMediator().getActivity());
                }
            }

            // This runs after the strategy is chosen, because getUserPaidState asks the strategy
            // whether the user is free.
            refreshPaidState(isCurrentUserPaid, data);

            // A sticky post lets subscribers that register later still receive the latest zone
            // update.
            application.getEventBus().postSticky(new BusEventPaymentZonesReceived());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isPaymentStrategyNotNull()) {
            paymentStrategy.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isPaymentStrategyNotNull() {
        return paymentStrategy != null;
    }

    /**
     * Example: a user stored as free (false) who is now reported paid (true) gets the success
     * event and a user-info refresh. A user who is paid before and after gets neither, and a user
     * going from paid to free only has the flag lowered.
     */
    protected void refreshPaidState(boolean isCurrentUserPaid, PaymentZoneData data) {
        boolean isPaid = getUserPaidState(data);
        application.getUserManager().getCurrentUser().setIsPaid(isPaid);
        if (isPaid && !isCurrentUserPaid) {
            application.getEventBus().post(new BusEventPaymentSuccess());
            application.getNetworkManager().refreshCurrentUserInfo();
        }
    }

    /**
     * Action ids with no matching stock are skipped, so the list can be shorter than the actions,
     * or empty. In the DEFAULT_PACKAGE split, a 30-day stock of type "M" or a SKU containing
     * "feature.full" becomes the default; for example, a 7-day "W" stock does not.
     */
    public List<Stock> convertToStockList(PaymentVariantData variantData) {
        List<String> stockIds = variantData.getActions();
        List<Stock> stocks = new ArrayList<>();
        for (String stockId : stockIds) {
            Stock stock = application.getPaymentManager().getStockById(stockId);
            if (stock != null) {
                stocks.add(stock);
                if (application.getUserManager().isCurrentUserForSplit(SplitType.DEFAULT_PACKAGE)) {

                    boolean isMonthPeriod = stock.getPeriodInDays() == 30 && "M".equals(stock.getPeriodType());
                    boolean isFullFeature = stock.getSku().contains("feature.full");

                    if (isMonthPeriod || isFullFeature) {
                        stock.setDefault(true);
                    } else {
                        stock.setDefault(false);
                    }
                }
            }
        }
        return stocks;
    }

    /**
     * Requires a chosen strategy; before the first zone response that sets one, paymentStrategy is
     * null and this call throws.
     */
    public Stock getStockById(String stockId) {
        return paymentStrategy.getStockById(stockId);
    }

    /**
     * With no strategy yet, the user counts as paid. Otherwise the user is paid unless the
     * strategy reports them free for the sidebar banner data.
     */
    protected boolean getUserPaidState(PaymentZoneData data) {
        BehaviourBannerData banner = data.getBehaviourBanner();
        return paymentStrategy == null || !paymentStrategy.checkUserIsFree(banner.getSidebarCommunbanner());
    }

    private void updateZone(PaymentVariantData data, PaymentZone paymentZone) {
        // Data that is null or has no actions removes the zone, so an absent key means the feature
        // is not gated by a payment.
        if (data == null || !data.hasActions()) {
            paymentZoneUrls.remove(paymentZone);
            return;
        }
        paymentZoneUrls.put(paymentZone, data);
    }

    /**
     * The key set is the list of features currently behind a payment. getPaymentZoneUrls returns
     * this same map, so callers can change it.
     */
    protected Map<PaymentZone, PaymentVariantData> paymentZoneUrls = new HashMap<>();

    public boolean isPaymentUrlExist(PaymentZone zone) {
        return paymentZoneUrls.containsKey(zone);
    }

    public void showPaymentPage(PaymentVariantData paymentData, String featureName) {
        // For the mobile site, only the first action is kept, which changes the passed object,
        // including an instance held in the zone map.
        if (paymentData.getPaymentWay().equals(PaymentWay.MOB_SITE)) {
            paymentData.setActions(Collections.singletonList(paymentData.getFirstAction()));
        }
        // A Google Wallet page opens only once a strategy exists; pages for the other payment ways
        // always open.
        if (!paymentData.getPaymentWay().equals(PaymentWay.GOOGLE) || isPaymentStrategyNotNull()) {
            application.getFragmentMediator().showPaymentPage(paymentData, featureName);
        }
    }

    public void showPaymentPage(PaymentVariantData paymentData) {
        showPaymentPage(paymentData, null);
    }

    public void showPaymentPage(PaymentZone paymentZone) {
        showPaymentPage(paymentZone, null);
    }

    /**
     * Tags the variant with the zone's identifier before showing it and cancels the pending
     * feature popup; nothing happens when the zone has no data.
     */
    public void showPaymentPage(PaymentZone paymentZone, String featureName) {
        PaymentVariantData paymentData = paymentZoneUrls.get(paymentZone);
        if (paymentData != null) {
            paymentData.setVia(paymentZone.getPhoenixZone());
            showPaymentPage(paymentData, featureName);
            cancelShowFeaturePopup();
        }
    }

    public PaymentVariantData getPaymentVariantData(PaymentZone zone) {
        return paymentZoneUrls.get(zone);
    }

    public PaymentZone getSideMenuPaymentZone() {
        return PaymentZone.SIDE_MENU;
    }

    /**
     * The "allowed" checks return true when no payment zone exists for the feature.
     */
    public boolean isViewSentPhotosAllowed() {
        return !isPaymentUrlExist(PaymentZone.VIEW_SENT_PHOTOS);
    }

    public boolean isViewSentVideosAllowed() {
        return !isPaymentUrlExist(PaymentZone.VIEW_SENT_VIDEOS);
    }

    public boolean isSendPhotoAllowed() {
        return !isPaymentUrlExist(PaymentZone.SEND_PHOTOS);
    }

    public boolean isSendVideoAllowed() {
        return !isPaymentUrlExist(PaymentZone.SEND_VIDEOS);
    }

    /**
     * Unlike the "allowed" checks above, this returns true when the zone holds payment data.
     */
    public boolean isUserMorePhotosFeatureAvailable() {
        return application.getPaymentManager().isPaymentUrlExist(PaymentZone.USER_PROFILE_MORE_PHOTO);
    }

    public boolean isReadMessageFeatureAvailable() {
        // Requires both a paid user and no payment zone for read status.
        return userManager.getCurrentUser().isPaid() && !isPaymentUrlExist(PaymentZone.READ_MESSAGE_STATUS);
    }

    public boolean isNeedToPromoteReadMessage() {
        return isPaymentUrlExist(PaymentZone.READ_MESSAGE_STATUS);
    }

    public IPaymentStrategy getPaymentStrategy() {
        return paymentStrategy;
    }

    public void refreshContactInfo(){
        application.getNetworkManager().requestContactInfo();
    }

    public void onServerAction(ContactInfoAction action) {
        if (action.isSuccess()) {
            ContactInfoData data = action.getResponse().getData();
            setContactInfo(data);
        }
    }

    /**
     * The data is kept in memory and also saved, so the next login can restore it from
     * preferences.
     */
    public void setContactInfo(ContactInfoData data) {
        contactInfoData = data;
        application.getPreferenceManager().saveContactInfo(data);
    }

    public boolean isContactInfoReceived() {
        return contactInfoData != null;
    }

    /**
     * The contact getters throw if no contact info has been loaded or saved; callers can check
     * isContactInfoReceived first.
     */
    public String getContactEmail() {
        return contactInfoData.getSupportContactUsEmail();
    }

    public String getContactPhone() {
        ContactInfoData.Phone phone = contactInfoData.getPhone();
        // With no country code the plain number is returned; otherwise the code and number are
        // combined.
        return TextUtils.isEmpty(phone.getCode()) ? phone.getPhoneNumber() : CommonUtils.combinePhoneWithCode(phone.getCode(), phone.getPhoneNumber());
    }

    public String getContactPublicId() {
        return contactInfoData.getPublicId();
    }

    public String getContactDescriptor() {
        return contactInfoData.getDescriptor().getDescriptor();
    }

    public String getContactDescriptorPhone() {
        ContactInfoData.Descriptor descriptor = contactInfoData.getDescriptor();
        // With no descriptor code the plain phone number is returned, otherwise the code and number are combined.
        return TextUtils.isEmpty(descriptor.getCode()) ? descriptor.getPhoneNumber() : CommonUtils.combinePhoneWithCode(descriptor.getCode(), descriptor.getPhoneNumber());
    }

    /**
     * A one-shot RTC_WAKEUP alarm, which can wake the device, fires the resend service 3 minutes
     * from now with the payload.
     */
    public void startResendOrderService(String payload) {
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + START_RESEND_ORDER_SERVICE_DELAY,
                createResendOrderPendingIntent(payload));
    }

    private PendingIntent createResendOrderPendingIntent(String payload) {
        Intent intent = new Intent(application, ResendPaymentOrderService.class);
        intent.putExtra("KEY_PAYLOAD", payload);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code, so only the
        // latest payload is delivered.
        return PendingIntent.getService(application, RESEND_ORDER_SERVICE_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * PendingIntent matching ignores extras, so this cancels the scheduled resend whatever payload
     * is passed.
     */
    public void cancelResendOrderService(String payload) {
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createResendOrderPendingIntent(payload));
    }

    public boolean isNewGWNeeded() {
        return application.getResources().getBoolean(R.bool.use_pager_for_stocks);
    }

    public PaymentZone getCurrentActivePaymentZone() {
        return currentActivePaymentZone;
    }

    public void setCurrentActivePaymentZone(PaymentZone currentActivePaymentZone) {
        this.currentActivePaymentZone = currentActivePaymentZone;
    }

    /**
     * Nothing is tracked until a zone is marked active; the private-chat zone is tracked
     * separately from all other zones.
     */
    public void trackActionToTryPayment(StartPaymentInfo startPaymentInfo) {
        PaymentZone paymentZone = application.getPaymentManager().getCurrentActivePaymentZone();
        if (paymentZone != null) {
            if (paymentZone.equals(PaymentZone.CHAT_PRIVATE)) {
                trackActionToTryPaymentFromChat(startPaymentInfo);
            } else {
                trackActionToTryPaymentFromBanner(paymentZone);
            }
        }
    }

    /**
     * A send-message chat action takes precedence over the last message's type. With no last
     * message, or a type not listed, nothing is tracked. These events, unlike the banner ones, are
     * not followed by the general payment-try event.
     */
    protected void trackActionToTryPaymentFromChat(StartPaymentInfo startPaymentInfo) {
        MailManager mailManager = MailManager.getInstance(application);
        ChatManager chatManager = ChatManager.getInstance(application.getBaseContext());

        MailMessage mailMessage = mailManager.getLastMessage(startPaymentInfo.getUserId());

        if (chatManager.getChatUserAction().equals(ChatManager.ChatUserAction.SEND_MESSAGE)) {
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.TRY_CHATTYPE_OK);
        } else if (mailMessage != null) {
            switch (mailMessage.getType()) {
                case CHAT:
                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.TRY_CHATREAD_OK);
                    break;
                case FLIRTCAST:
                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.TRY_CHATREAD_2_OK);
                    break;
                case AUTOREPLY_WINK:
                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.TRY_CHATREAD_3_OK);
                    break;
                case AUTOREPLY_FRIENDSHIP_REQUEST:
                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.TRY_CHATREAD_4_OK);
                    break;
                case AUTOREPLY_MAIL:
                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.TRY_CHATREAD_5_OK);
                    break;
                case AUTOREPLY_PROFILE_VIEW:
                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.TRY_CHATREAD_6_OK);
                    break;
                case AUTOREPLY_FLIRTCAST:
                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.TRY_CHATREAD_7_OK);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each banner event is followed by the general payment-try event.
     */
    private void trackPaymentAction(Tracking.CustomEvent  event) {
        application.getAnalyticsManager().trackEvent(event);
        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.TRY_PAYMENT_TRACK);
    }

    /**
     * Zones not listed below send no event.
     */
    protected void trackActionToTryPaymentFromBanner(PaymentZone paymentZone) {
        switch (paymentZone) {
            case LOOKING_FOR:
                trackPaymentAction(Tracking.CustomEvent.TRY_USERPROFILELOOKINGFOR_OK);
                break;
            case LIKE_OR_NOT:
                trackPaymentAction(Tracking.CustomEvent.TRY_LIKEGALLERY_OK);
                break;
            case WHO_LIKED_ME:
                trackPaymentAction(Tracking.CustomEvent.TRY_WHOLIKEDME_OK);
                break;
            case SEARCH:
                trackPaymentAction(Tracking.CustomEvent.TRY_MEMBERSHIPSEARCH_OK);
                break;
            case SEND_PHOTOS:
                trackPaymentAction(Tracking.CustomEvent.TRY_PHOTOSEND_OK);
                break;
            case SEND_VIDEOS:
                trackPaymentAction(Tracking.CustomEvent.TRY_VIDEOSEND_OK);
                break;
            case VIEW_SENT_PHOTOS:
                trackPaymentAction(Tracking.CustomEvent.TRY_PHOTOREAD_OK);
                break;
            case VIEW_SENT_VIDEOS:
                trackPaymentAction(Tracking.CustomEvent.TRY_VIDEOREAD_OK);
                break;
            case SIDE_MENU:
                trackPaymentAction(Tracking.CustomEvent.TRY_BARCOMMUNBANNER_OK);
                break;
            case PROFILE_VIDEO:
                trackPaymentAction(Tracking.CustomEvent.TRY_VIDEOOTHERPROFILE_OK);
                break;
            case POPUP_FEATURES:
                trackPaymentAction(Tracking.CustomEvent.TRY_POPUP_FEATURE_OK);
                break;
            default:
                break;
        }
    }

    public Map<PaymentZone, PaymentVariantData> getPaymentZoneUrls() {
        return paymentZoneUrls;
    }

    /**
     * Returns false while no strategy exists, as well as when the strategy has stocks.
     */
    public boolean isStocksEmpty() {
        return getPaymentStrategy() != null && getPaymentStrategy().isStocksEmpty();
    }

    public int getIntroPricesViewVariant() {
        return introPricesViewVariant;
    }

    /**
     * The intro flag is reset first. Day or week stocks in the SPLIT_PAYMENT_UPDATE_GBR split
     * become weekly at 11.99 with a 60% discount. An intro SKU then overrides the discount and
     * amounts. Example: "intro1_40_499" sets the intro flag, a discount of "40%" and 499 cents,
     * which is 4.99 for the amount, the per-day amount and the per-period amount. An "intro0" SKU
     * is parsed the same way but keeps the flag off. An intro SKU needs integer second and third
     * parts split on underscores, or parsing throws.
     */
    public void processStockIntroPrice(Stock detailsStock) {
        detailsStock.setIsIntro(false);
        String period = detailsStock.getPeriodType();

        boolean isDayPeriod = period.equalsIgnoreCase("D");
        boolean isWeekPeriod = period.equalsIgnoreCase("W");
        boolean isSplitVariant = application.getUserManager().isCurrentUserForSplit(SplitType.SPLIT_PAYMENT_UPDATE_GBR);
        if ((isDayPeriod || isWeekPeriod) && isSplitVariant) {
            detailsStock.setDiscount("60%");
            detailsStock.setAmount(11.99);
            detailsStock.setAmountPerPeriod(11.99);
            detailsStock.setPeriodType("W");
        }
        if (detailsStock.getSku().startsWith("intro1") || detailsStock.getSku().startsWith("intro0")) {
            if (detailsStock.getSku().startsWith("intro1")) {
                detailsStock.setIsIntro(true);
            }
            String[] parts = detailsStock.getSku().split("_");
            int discount = Integer.parseInt(parts[1]);
            int cents = Integer.parseInt(parts[2]);
            detailsStock.setDiscount(String.valueOf(discount) + "%");
            double amount = (double) cents / 100;
            detailsStock.setAmount(amount);
            detailsStock.setAmountPerDay(amount);
            detailsStock.setAmountPerPeriod(amount);
        }
    }

    /**
     * The first package whose "intro" prefix number is not 0 wins. Example: for ["intro0_50_199",
     * "intro2_40_499"], the first entry is skipped and the variant becomes 2. Packages without the
     * prefix are ignored, and text after "intro" that is not a number throws
     * NumberFormatException.
     */
    public void analyzePackagesForIntro(List<String> purchasedPackages) {
        introPricesViewVariant = 0;
        for (String packageName : purchasedPackages) {
            if (!packageName.startsWith("intro")) {
                continue;
            }
            String[] parts = packageName.split("_");
            int viewVariant = Integer.parseInt(parts[0].replace("intro", ""));
            if (viewVariant != 0) {
                introPricesViewVariant = viewVariant;
                break;
            }
        }
    }

    /**
     * Returns null unless the chosen strategy is the Google Wallet one.
     */
    public List<String> getPurchasedItems() {
        if (getPaymentStrategy() != null && getPaymentStrategy() instanceof GoogleWalletStrategy) {
            return ((GoogleWalletStrategy)getPaymentStrategy()).getPurchasedItems();
        }
        return null;
    }

    public AltPaymentFragment.PayStep getCurrentPaymentType() {
        return currentPaymentType;
    }

    public void setCurrentPaymentType(AltPaymentFragment.PayStep currentPaymentType) {
        this.currentPaymentType = currentPaymentType;
    }

    public boolean isAdmobEnabled() {
        return application.getResources().getBoolean(R.bool.admob_enabled);
    }

    /**
     * Ads require the resource flag, a SEARCH payment zone and a login index of at least 2.
     */
    public boolean isAdmobAvailable() {
        return isAdmobEnabled() && isPaymentUrlExist(PaymentZone.SEARCH)
                && application.getPreferenceManager().getLoginIndex() >= 2;
    }

    public void requestAdmobBanner(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Requires initActivity to have created the interstitial; an ad that is not loaded yet is only
     * logged, not queued to show.
     */
    public void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Debug.logD(TAG, "The interstitial wasn't loaded yet.");
        }
    }

    public boolean needToShowAdmobOnLogout() {
        return needToShowAdmobOnLogout;
    }
}
