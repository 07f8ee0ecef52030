/*
 * Test variant of the remarketing manager that fills the banner cache locally instead of calling
 * the server. Each placement gets one banner with a fixed image, chosen by zone, and a non-empty
 * target URL. Availability and the half-hour check always pass. After a logout-zone request the
 * mock also asks the network manager to log out.
 */
package com.apps.sdk.remarketing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.BannerRaw;
import tn.network.core.models.data.RemarketingBanner;

/**
 * This class is used for mocking Remarketing actions.
 */
public class MocRemarketingManager extends RemarketingManager {

    /**
     * A separate singleton from RemarketingManager's own instance field, so the two getInstance
     * methods never return the same object.
     */
    private static MocRemarketingManager instance;

    public static MocRemarketingManager getInstance(Context context) {
        if (instance == null) {
            instance = new MocRemarketingManager(context);
        }
        return instance;
    }

    public MocRemarketingManager(Context context) {
        super(context);
        // Runs after the parent constructor has filled the placements and registered with the
        // network manager and the event bus.
        initBannerCache();
    }

    /**
     * With this methods banners for MOC are inited
     */
    private void initBannerCache() {
        // The zone id is the enum position i. For example, MENU, the second constant, gets zone id
        // 1.
        for (int i = 0; i < RemarketingPlacement.values().length; i++) { // for all banner placements
            String zone = RemarketingPlacement.values()[i].getZone();
            // for each banner placement list of banners is being created
            List<RemarketingBanner> remarketingBannerList = new ArrayList<>();
            BannerRaw bannerRaw = new BannerRaw();

            if (zone.equals(RemarketingPlacement.SETTINGS.getZone())
                    || zone.equals(RemarketingPlacement.PROFILE.getZone())) { // settings and profile placements
                bannerRaw.setImageUrl("http://oi63.tinypic.com/2dkfvgw.jpg");
            } else if (zone.equals(RemarketingPlacement.MENU.getZone())) { // menu placement
                bannerRaw.setImageUrl("http://oi66.tinypic.com/2ry39s7.jpg");
            } else if (zone.equals(RemarketingPlacement.ACTIVITIES.getZone()) || zone.equals(RemarketingPlacement.FAVORITES.getZone())) { // activities and favorites placements
                bannerRaw.setImageUrl("http://oi68.tinypic.com/20uolyo.jpg");
            } else { // for all default banner placements
                bannerRaw.setImageUrl("http://oi66.tinypic.com/s1t8ye.jpg");
            }

            // Non-empty so BannerImageView accepts the banner and attaches its click handler.
            bannerRaw.setUrl("test");
            RemarketingBanner remarketingBanner = new RemarketingBanner();
            remarketingBanner.setZoneId(i);
            remarketingBanner.setRaw(bannerRaw);
            remarketingBannerList.add(remarketingBanner);
            bannersCache.put(zone, remarketingBannerList);
        }
    }

    @Override
    public void requestBanner(IRemarketingBannerContainer bannerContainer, RemarketingPlacement zone) {
        // The cache is cleared on banner click and on logout. It is rebuilt here so
        // getRandomBanner always finds a single-entry list.
        if (bannersCache.isEmpty()) {
            initBannerCache();
        }

        processBanner(bannerContainer, zone.getZone());

        // The logout banner has already been stored by processBanner before the logout request is
        // made.
        if (zone.getZone().equals(RemarketingPlacement.LOGOUT.getZone())) {
            application.getNetworkManager().requestLogout();
        }
    }

    /**
     * Returning true lets every placement through, regardless of user, login count or placement
     * list.
     */
    @Override
    public boolean isBannersAvailable(RemarketingPlacement placement) {
        return true;
    }

    @Override
    public boolean isHalfHourPassed() {
        return true;
    }
}
