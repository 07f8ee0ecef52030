/*
 * Shows settings as a RecyclerView list with section headers. Each entry reports its own view type
 * and fills its own view. The adapter only picks a layout by type and, for settings rows, forwards
 * clicks to an AdapterView.OnItemClickListener that gets only the position.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.SettingsFragment;

import java.util.List;

public class SettingsListAdapterSectioned extends RecyclerView.Adapter
{

  /**
   * Two row types; any other value an item returns is inflated with the settings layout.
   */
  private static final int SETTINGS_ITEM = 1;
  private static final int HEADER_ITEM = 2;

  private LayoutInflater inflater;
  private final List<ISettingsItem> settingsItems;
  private final AdapterView.OnItemClickListener onItemClickListener;

  public SettingsListAdapterSectioned(Context context, List<ISettingsItem> settingsItems, AdapterView.OnItemClickListener onItemClickListener)
  {
    this.inflater = LayoutInflater.from(context);
    this.settingsItems = settingsItems;
    this.onItemClickListener = onItemClickListener;
  }

  @Override
  public int getItemCount()
  {
    return settingsItems.size();
  }

  @Override
  public int getItemViewType(int position)
  {
    return settingsItems.get(position).getViewType();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View view;
    if (viewType == HEADER_ITEM)
    {
      // The header layout's root must be a TextView, since SettingsHeader casts the whole view to
      // one.
      view = inflater.inflate(R.layout.list_item_title_settings, null);
    }
    else
    {
      view = inflater.inflate(R.layout.list_item_settings_bdu, null);
    }

    return new RecyclerView.ViewHolder(view)
    {
    };
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder rvh, final int position)
  {
    settingsItems.get(position).bindView(rvh.itemView, position);
    // Headers get no click listener. Holders are reused only within one view type, so a header
    // view never keeps a listener from a settings row.
    if (getItemViewType(position) == SETTINGS_ITEM)
    {
      rvh.itemView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // The parent and view are null and the id is 0, so the listener can rely only on the
          // position captured at this bind.
          SettingsListAdapterSectioned.this.onItemClickListener.onItemClick(null, null, position, 0);
        }
      });
    }
  }

  /**
   * An entry decides its own row type and binds itself; getViewAction is null for headers.
   */
  public interface ISettingsItem
  {
    int getViewType();
    void bindView(View view, int position);
    SettingsFragment.SettingsAction getViewAction();
  }

  public static class SettingsItem implements ISettingsItem
  {

    private final SettingsFragment.SettingsAction itemAction;

    public SettingsItem(SettingsFragment.SettingsAction itemAction)
    {

      this.itemAction = itemAction;
    }

    public SettingsFragment.SettingsAction getViewAction()
    {
      return itemAction;
    }

    @Override
    public int getViewType()
    {
      return SETTINGS_ITEM;
    }

    @Override
    public void bindView(View view, int position)
    {
      // The settings layout must hold a TextView with id simpleTextView; the action supplies a
      // string resource id.
      TextView titleView = (TextView)view.findViewById(R.id.simpleTextView);
      titleView.setText(itemAction.getStringId());
    }
  }

  public static class SettingsHeader implements ISettingsItem
  {

    private final int nameId;

    public SettingsHeader(int nameId)
    {

      this.nameId = nameId;
    }

    public SettingsFragment.SettingsAction getViewAction()
    {
      return null;
    }

    public int getHeaderNameId()
    {
      return nameId;
    }

    @Override
    public int getViewType()
    {
      return HEADER_ITEM;
    }

    @Override
    public void bindView(View view, int position)
    {
      TextView titleView = (TextView)view;
      titleView.setText(nameId);
    }
  }
}
