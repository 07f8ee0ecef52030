/*
 * Builds every presenter and controller the screens use, each wired to the shared
 * DatingApplication passed in at construction. Each factory method returns a new instance, except
 * createInitialActionController, which reuses a shared instance. Callers work only with the
 * returned interface or base type, so a subclass can change the concrete class behind any one
 * screen. The brand subclasses in this package override only createLikeOrNotPresenter.
 */
package com.apps.sdk.mvp;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.mvp.auth.presentor.IAuthController;
import com.apps.sdk.mvp.auth.presentor.PhoenixAuthController;
import com.apps.sdk.mvp.auth.view.IAuthRootFragment;
import com.apps.sdk.mvp.communications.presentor.ChatRoomsPresenter;
import com.apps.sdk.mvp.communications.presentor.IChatRoomsPresenter;
import com.apps.sdk.mvp.communications.presentor.IPrivateChatPresenter;
import com.apps.sdk.mvp.communications.presentor.PrivateChatPresenter;
import com.apps.sdk.mvp.communications.presentor.PrivateChatPresenterBDU;
import com.apps.sdk.mvp.communications.presentor.PrivateChatPresenterLON;
import com.apps.sdk.mvp.communications.view.IChatRoomFragment;
import com.apps.sdk.mvp.communications.view.IPrivateChatFragment;
import com.apps.sdk.mvp.communications.view.IPrivateChatFragmentBDU;
import com.apps.sdk.mvp.feedback.presentor.IFeedbackController;
import com.apps.sdk.mvp.feedback.presentor.PhoenixFeedbackController;
import com.apps.sdk.mvp.feedback.view.IContactUsFragment;
import com.apps.sdk.mvp.likeornot.ILikeOrNotPresenter;
import com.apps.sdk.mvp.likeornot.LikeOrNotPresenter;
import com.apps.sdk.mvp.search.SearchNearbyPresenter;
import com.apps.sdk.mvp.search.SearchPresenter;
import com.apps.sdk.mvp.search.SearchResultView;
import com.apps.sdk.mvp.startactions.presentor.IActionController;
import com.apps.sdk.mvp.startactions.presentor.InitialActionController;

import tn.network.core.models.data.profile.Profile;

public class PresenterInjector {
    /**
     * Protected so subclasses can pass the same application to the presenters they build.
     */
    protected DatingApplication application;

    public PresenterInjector(DatingApplication application) {
        this.application = application;
    }

    public IAuthController createAuthController(IAuthRootFragment authRootFragment){
        return new PhoenixAuthController(application, authRootFragment);
    }

    public IFeedbackController createFeedbackController(IContactUsFragment contactUsFragment){
        return new PhoenixFeedbackController(application, contactUsFragment);
    }

    public IChatRoomsPresenter createChatRoomsPresenter(IChatRoomFragment chatRoomFragment, String roomId) {
        return new ChatRoomsPresenter(application, chatRoomFragment, roomId);
    }

    public ILikeOrNotPresenter createLikeOrNotPresenter() {
        return new LikeOrNotPresenter(application);
    }

    public IPrivateChatPresenter createPrivateChatPresenter(final IPrivateChatFragment privateChatFragment, Profile chatMate) {
        return new PrivateChatPresenter(application, privateChatFragment, chatMate);
    }

    public IPrivateChatPresenter createPrivateChatPresenterBDU(IPrivateChatFragmentBDU privateChatFragment, Profile chatMate) {
        return new PrivateChatPresenterBDU(application, privateChatFragment, chatMate);
    }

    public IPrivateChatPresenter createPrivateChatPresenterLON(IPrivateChatFragmentBDU privateChatFragment, Profile chatMate) {
        return new PrivateChatPresenterLON(application, privateChatFragment, chatMate);
    }

    /**
     * Gets the shared instance from getInstance and calls init on it again on every call, so each
     * caller gets the same object, freshly initialised.
     */
    public IActionController createInitialActionController() {
        InitialActionController initialActionController = InitialActionController.getInstance(application);
        initialActionController.init(application);
        return initialActionController;
    }

    public SearchPresenter createSearchPresenter(SearchResultView searchResultView) {
        return new SearchPresenter(searchResultView, application);
    }

    /**
     * Returns the nearby variant under the SearchPresenter type, so the caller can treat both
     * searches the same way.
     */
    public SearchPresenter createSearchNearbyPresenter(SearchResultView searchResultView) {
        return new SearchNearbyPresenter(searchResultView, application);
    }

}
