/*
 * Variant of the search grid for a staggered layout in which ad and rate-the-app slots add no
 * items. getItemCount is the user count, and a slot position shows its banner instead of that
 * position's user. Every banner is stretched across all columns. User cells get one of two view
 * types that differ only by a top margin, used in the first row and after slots. Slot spacing
 * comes from the column count resource, and the kind of slot depends on whether the user accepted
 * rating the app.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.remarketing.BannerImageView;
import com.apps.sdk.ui.adapter.rv.UsersGridAdapter;
import com.apps.sdk.ui.widget.RateTheAppItemBDU;

import java.util.List;

import tn.network.core.models.data.RemarketingBanner;
import tn.network.core.models.data.SplitType;
import tn.network.core.models.data.profile.Profile;

public class SearchResultGridAdapterBDU extends SearchResultGridAdapter
{

  /**
   * Distinct from ITEM_TYPE_ADMOB and TYPE_VIDEO_ITEM, so the rate-the-app banner gets its own view
   * holder.
   */
  public static final int ITEM_TYPE_RATE_THE_APP_BANNER = 5;

  private int rateTheAppbannerFirstPosition;
  private int rateTheAppbannerInterval;

  /**
   * Set from the last remarketing response; false until one arrives.
   */
  private boolean remarketingBannerEmpty;
  private boolean inited = false;

  /**
   * Slot spacing in multiples of the column count: five rows of cells for remarketing, six for
   * rate-the-app.
   */
  private static final int REMARKETING_POSITION_COEF = 5;
  private static final int RATE_THE_APP_POSITION_COEF = 6;
  /**
   * Kept apart from the banner and video types 0 to 5, so user cells with and without the margin
   * get separate holders.
   */
  private static final int ITEM_TYPE_WITHOUT_MARGIN = 11;
  private static final int ITEM_TYPE_WITH_MARGIN = 10;
  private int topMargin = (int)application.getResources().getDimension(R.dimen.SearchItem_Top_Margin);

  /**
   * The params of the user holder created last; each user holder gets its own, with the margin of
   * its view type.
   */
  private RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

  public SearchResultGridAdapterBDU(Context context, List<Profile> objects)
  {
    super(context, objects);
    // The super constructor already ran this override; it runs again once this class's own fields
    // are initialized.
    initBannerInterval();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    if (viewType == ITEM_TYPE_ADMOB)
    {
      View itemView = createAdmobBanner();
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
    else if (viewType == ITEM_TYPE_RATE_THE_APP_BANNER)
    {
      // Built with the current activity from the fragment mediator rather than the application
      // context.
      RateTheAppItemBDU rateTheAppItemBDU = new RateTheAppItemBDU(application.getFragmentMediator().getActivity());
      return new RecyclerView.ViewHolder(rateTheAppItemBDU)
      {
      };
    }
    else
    {
      // A fresh params object for each holder, so one cell's margin never carries into another.
      params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.setMargins(0, (viewType == ITEM_TYPE_WITH_MARGIN) ? topMargin : 0, 0, 0);
      return new UsersGridAdapter.UserGridViewHolder(createItem(viewType), params);
    }
  }

  @Override
  protected View createItem(int viewType)
  {
    return application.getUiConstructor().createSearchGridItem();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    if (getItemViewType(viewHolder.getAdapterPosition()) == ITEM_TYPE_ADMOB)
    {
      // The base binding re-reads this class's view type, finds AdMob and requests the ad; the
      // staggered params then make the ad span every column.
      super.onBindViewHolder(viewHolder, position);
      viewHolder.itemView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams)viewHolder.itemView.getLayoutParams();
      p.setFullSpan(true);
      viewHolder.itemView.setLayoutParams(p);
    }
    else if (getItemViewType(viewHolder.getAdapterPosition()) == ITEM_TYPE_REMARKETING_BANNER)
    {
      BannerImageView view = (BannerImageView)viewHolder.itemView;
      view.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      view.setAdjustViewBounds(true);
      // Drops any listener left from the view's earlier use before requesting this placement's
      // banner.
      view.removeImageLoadingListener();
      remarketingManager.requestBanner(view, placement);
      StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams)viewHolder.itemView.getLayoutParams();
      p.setFullSpan(true);
      viewHolder.itemView.setLayoutParams(p);
    }
    else if (getItemViewType(viewHolder.getAdapterPosition()) == ITEM_TYPE_RATE_THE_APP_BANNER)
    {
      ((RateTheAppItemBDU)viewHolder.itemView).setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams)viewHolder.itemView.getLayoutParams();
      p.setFullSpan(true);
      viewHolder.itemView.setLayoutParams(p);
    }
    else
    {
      // Users are bound at the raw adapter position, since the item count holds users only and no
      // slot is subtracted.
      initUser(viewHolder, viewHolder.getAdapterPosition());
    }
  }

  @Override
  public int getItemViewType(int position)
  {
    // Drives the margin checks below; --col lowers this local copy only when col is above 2.
    int col = application.getResources().getInteger(R.integer.Search_Grid_Column_Count);
    if (isAdmobViewType(position))
    {
      return ITEM_TYPE_ADMOB;
    }
    if (!application.getPreferenceManager().isRateAppAccepted())
    {
      if (isRateTheAppBannerViewType(position))
      {
        return ITEM_TYPE_RATE_THE_APP_BANNER;
      }
      else if (position % rateTheAppbannerInterval == 0
        || (col > 2 && position % rateTheAppbannerInterval == --col)
        )
      {
        // With 2 columns and a rate-the-app interval of 13, positions 0, 13 and 26 get the margin.
        // With 3 columns (interval 19), the remainder col - 1 = 2 adds positions such as 2 and 21.
        return ITEM_TYPE_WITH_MARGIN;
      }
    }
    else if (!remarketingBannerEmpty && remarketingManager.isBannersAvailable(placement))
    {
      if (isRemarketingBannerViewType(position))
      {
        return ITEM_TYPE_REMARKETING_BANNER;
      }
      else if (position % bannerInterval == 0
        || (col > 2 && position % bannerInterval == --col)
        )
      {
        return ITEM_TYPE_WITH_MARGIN;
      }
    }
    else if (
      (application.getPreferenceManager().isRateAppAccepted() || remarketingBannerEmpty || !remarketingManager.isBannersAvailable(placement))
      &&
      (position % 2 == 0 && position < col)
      )
    {
      // Reached only once the user accepted rating the app and no remarketing banner can be shown.
      // Even positions in the first row get the margin, which is position 0 alone with 2 columns.
      return ITEM_TYPE_WITH_MARGIN;
    }

    return ITEM_TYPE_WITHOUT_MARGIN;
  }

  private boolean isRateTheAppBannerViewType(int position)
  {
    // A rate-the-app slot needs the current user to be in the rate-the-app split and the rating
    // not yet accepted. Its position rule matches the ad slots but uses its own spacing.
    return application.getUserManager().isCurrentUserForSplit(SplitType.RATE_THE_APP_SPLIT, 1, 2)
      && !application.getPreferenceManager().isRateAppAccepted() && rateTheAppbannerInterval > 0 &&
      (position > 0 && position == rateTheAppbannerFirstPosition || position > rateTheAppbannerFirstPosition && (position - rateTheAppbannerFirstPosition) % rateTheAppbannerInterval == 0);
  }

  @Override
  protected void initBannerInterval()
  {
    // visibleItemCount plays no part here. With 2 columns, remarketing slots sit at 10, 21, 32 and
    // rate-the-app slots at 12, 25, 38.
    int col = application.getResources().getInteger(R.integer.Search_Grid_Column_Count);
    bannerInterval = col * REMARKETING_POSITION_COEF;

    bannerFirstPosition = bannerInterval;
    bannerInterval = bannerInterval + 1;

    rateTheAppbannerInterval = col * RATE_THE_APP_POSITION_COEF;
    rateTheAppbannerFirstPosition = rateTheAppbannerInterval;
    rateTheAppbannerInterval = rateTheAppbannerInterval + 1;
  }

  @Override
  public int getItemCount()
  {
    return users != null ? users.size() : 0;
  }

  @Override
  public void bindBanner(RemarketingBanner banner)
  {
    // Only records whether the banner has an image URL. Unlike the base class it triggers no
    // refresh, so view types change on later binds.
    remarketingBannerEmpty = TextUtils.isEmpty(banner.getRaw().getUrl());
  }

  public boolean isInited()
  {
    return inited;
  }

  public void setInited(boolean inited)
  {
    this.inited = inited;
  }

  @Override
  public void setData(List<Profile> users)
  {
    this.users = users;
    // The new list can be longer (paging) or shorter (a new search), so every item is rebound.
    notifyDataSetChanged();
  }
}
