/*
 * Lays out search results as a grid of users with ad slots mixed in: AdMob or remarketing banners
 * at a fixed spacing, plus one payment banner as the last item when a payment action exists.
 * Adapter positions and user indices differ. getItemCount adds the slots, getItemViewType decides
 * what sits at a position, and getItemIndexInAdaptersQueue subtracts the slots before a position
 * to find its user. The spacing comes from visibleItemCount, and a remarketing response refreshes
 * the whole list so the slot count is recomputed.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.remarketing.BannerImageView;
import com.apps.sdk.remarketing.IRemarketingBannerContainer;
import com.apps.sdk.remarketing.RemarketingManager;
import com.apps.sdk.ui.adapter.rv.IBanneredAdapter;
import com.apps.sdk.ui.adapter.rv.UsersGridAdapter;
import com.apps.sdk.ui.widget.banner.SearchPaymentBanner;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

import tn.network.core.models.data.RemarketingBanner;
import tn.network.core.models.data.profile.Profile;

public class SearchResultGridAdapter extends UsersGridAdapter implements IRemarketingBannerContainer, IBanneredAdapter
{
  public static final int ITEM_TYPE_NORMAL           = 0;
  public static final int ITEM_TYPE_PAYMENT_BANNER   = 1;
  public static final int ITEM_TYPE_REMARKETING_BANNER   = 2;
  public static final int ITEM_TYPE_ADMOB            = 3;
  protected RemarketingManager.RemarketingPlacement placement = RemarketingManager.RemarketingPlacement.SEARCH;
  private boolean isVideoEnabed = false;
  /**
   * Distinct from every banner view type, so video items get their own view holders.
   */
  public static final int TYPE_VIDEO_ITEM = 4;
  /**
   * Системный менеджер рекламы.
   */
  protected RemarketingManager remarketingManager;
  /**
   * Positions from one ad slot to the next; ad slots appear only while it is positive.
   */
  protected int bannerInterval;

  protected int bannerFirstPosition;
  private int visibleItemCount;

  public SearchResultGridAdapter(Context context, List<Profile> objects)
  {
    super(context, objects);
    remarketingManager = application.getRemarketingManager();
    initBannerInterval();
  }

  public void setVisibleItemCount(int visibleItemCount)
  {
    this.visibleItemCount = visibleItemCount;
    initBannerInterval();
  }


  protected void initBannerInterval() {
    // With three visible items the first slot is at position 6, and later ones come every 7
    // positions, at 13, 20 and so on.
    bannerFirstPosition = visibleItemCount * 2;
    bannerInterval = visibleItemCount * 2 + 1;
  }


  public boolean isFooterBannerAvailable()
  {
    return application.getSearchManager().getSearchPaymentAction() != null;
  }

  public int getItemCount()
  {
    // Counts the slots the users reach when either ad source is available. With 20 users, first
    // slot 6 and interval 7: (20 - 6) / 7 = 2, plus 1 for the slot at 6, gives 3 slots and 23
    // items, or 24 with the payment banner. With fewer users than the first slot position, the
    // integer division truncates to zero and no slot is added.
    int bannerCount = (remarketingManager.hasBannersForPlacement(placement) || application.getPaymentManager().isAdmobAvailable()) && (bannerInterval > 0) ? (((super.getItemCount() - bannerFirstPosition)  / bannerInterval) + ((super.getItemCount()  > bannerFirstPosition) && (bannerFirstPosition > 0) ? 1 : 0)) : 0;

    return super.getItemCount() + bannerCount + (isFooterBannerAvailable() ? 1 : 0);
  }

  @Override
  public int getItemViewType(int position)
  {
    int usersPosition = getItemIndexInAdaptersQueue(position);
    boolean isVideoFeatureEnabled = application.getResources().getBoolean(R.bool.video_send_feature_is_enabled);
    // The payment banner, when present, takes the last position ahead of every other type.
    if (position == getItemCount() - 1 && isFooterBannerAvailable())
    {
      return ITEM_TYPE_PAYMENT_BANNER;
    }
    else if (isAdmobViewType(position))
    {
      // AdMob is checked before remarketing, so when both sources are available the shared slot
      // shows AdMob.
      return ITEM_TYPE_ADMOB;
    }
    else if (isRemarketingBannerViewType(position))
    {
      return ITEM_TYPE_REMARKETING_BANNER;
    }
    else
    {
       // A video item needs the adapter flag, the video resource flag and a user with videos. The
       // size check keeps the mapped index inside the list.
       if (isVideoEnabed() &&
           users.size() > usersPosition &&
           isVideoFeatureEnabled &&
           users.get(usersPosition).hasVideos())
      {
        return TYPE_VIDEO_ITEM;
      }
      else
      {
        return ITEM_TYPE_NORMAL;
      }
    }
  }

  protected boolean isRemarketingBannerViewType(int position)
  {
    return remarketingManager.hasBannersForPlacement(placement) && bannerInterval > 0 &&
      (position > 0 && position == bannerFirstPosition || position > bannerFirstPosition && (position - bannerFirstPosition) % bannerInterval == 0);
  }

  protected boolean isAdmobViewType(int position)
  {
    return application.getPaymentManager().isAdmobAvailable() && bannerInterval > 0 &&
      (position > 0 && position == bannerFirstPosition || position > bannerFirstPosition && (position - bannerFirstPosition) % bannerInterval == 0);
  }

  @Override
  protected View createItem(int viewType)
  {
    if (viewType ==  TYPE_VIDEO_ITEM)
    {
      return application.getUiConstructor().createSearchListVideoItem();
    }
    else
    {
      return application.getUiConstructor().createSearchGridItem();
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
  {
    if (viewType == ITEM_TYPE_ADMOB)
    {
      View itemView = createAdmobBanner();
      // RecyclerView.ViewHolder is abstract, so each banner view is wrapped in an empty anonymous
      // subclass.
      return new RecyclerView.ViewHolder(itemView)
      {
      };
    }
    else if (viewType == ITEM_TYPE_REMARKETING_BANNER)
    {
      View itemView = createRemarketingBanner();
      return new RecyclerView.ViewHolder(itemView)
      {
      };
    }
    else if (viewType == ITEM_TYPE_PAYMENT_BANNER)
    {
      View itemView = createBanner();
      return new RecyclerView.ViewHolder(itemView)
      {
      };
    }
    else
    {
      return super.onCreateViewHolder(viewGroup, viewType);
    }
  }

  protected View createBanner()
  {
    String bannerText = application.getString(R.string.payment_banner_search_text);
    SearchPaymentBanner promoBanner = new SearchPaymentBanner(application, bannerText);
    promoBanner.setPopulatedPlace(0);
    promoBanner.refresh();
    return promoBanner;
  }

  protected View createRemarketingBanner()
  {
    return new BannerImageView(application);
  }

  protected View createAdmobBanner()
  {
    AdView adView = new AdView(application);
    // MEDIUM_RECTANGLE is AdMob's fixed 300 by 250 dp size; the ad is requested when the holder is
    // bound.
    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
    adView.setAdUnitId(application.getString(R.string.admob_banner_ad_id));
    return adView;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    int adapterPosition = viewHolder.getAdapterPosition();
    if (getItemViewType(adapterPosition) == ITEM_TYPE_NORMAL)
    {
      super.onBindViewHolder(viewHolder, getItemIndexInAdaptersQueue(viewHolder.getAdapterPosition()));
    }
    else if (getItemViewType(viewHolder.getAdapterPosition()) == ITEM_TYPE_ADMOB)
    {
      application.getPaymentManager().requestAdmobBanner((AdView)viewHolder.itemView);
    }
    else if(getItemViewType(viewHolder.getAdapterPosition()) == ITEM_TYPE_REMARKETING_BANNER)
    {
      BannerImageView view = (BannerImageView)viewHolder.itemView;
      view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      view.setAdjustViewBounds(true);
      // The banner is requested again on every bind, including binds of recycled holders.
      remarketingManager.requestBanner(view,placement);
    }
    else
    {
      // Types other than normal, AdMob and remarketing also go to the base binding, with the
      // position mapped to a user index.
      super.onBindViewHolder(viewHolder, getItemIndexInAdaptersQueue(adapterPosition));
    }
  }

  public int getItemIndexInAdaptersQueue(int position)
  {
    // Subtracts the slots before the position. With first slot 6 and interval 7, position 12 has
    // one slot before it and maps to user 11. Position 14 has two and maps to user 12. Positions
    // up to 6 map to themselves.
    int bannerCount = (remarketingManager.hasBannersForPlacement(placement) || application.getPaymentManager().isAdmobAvailable()) && (bannerInterval > 0) ? (position > bannerFirstPosition ? (((position - bannerFirstPosition) / bannerInterval) + ((position > bannerFirstPosition) && (bannerFirstPosition > 0) ? 1 : 0)) : 0) : 0;
    return position - bannerCount;
  }

  public void setIsVideoEnabed(boolean isVideoEnabed)
  {
    this.isVideoEnabed = isVideoEnabed;
  }

  /**
   * Запрашивает баннеры ремаркетинга для плейсмента этого адаптера,
   * если они доступны.
   */
  public void updateBanners()
  {
    if (remarketingManager.isBannersAvailable(placement))
    {
      // The adapter itself is the banner container, so the result arrives in bindBanner.
      remarketingManager.requestBanner(this, placement);
    }
  }

  protected boolean isVideoEnabed()
  {
    return isVideoEnabed;
  }

  @Override
  public void bindBanner(RemarketingBanner banner)
  {
    // The banner is not stored; refreshing makes getItemCount and the view types re-read the
    // remarketing manager.
    notifyDataSetChanged();
  }
}
