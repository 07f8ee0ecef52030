/*
 * Shows report reasons as checkbox rows in a single-choice ListView, each titled with its Property
 * title rendered from HTML. The adapter keeps no checked state. A row reads the ListView's checked
 * position when it is bound, and a click only passes the row position to the registered listener,
 * which has to change the list's choice for the rows to show it.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.sdk.R;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;

import tn.network.core.models.data.Property;

public class ReportReasonsAdapter extends BaseAdapter
{
  protected ArrayList<Property> reasons;
  protected LayoutInflater inflater;
  private ReportReasonsAdapter.OnItemCheckBoxCheckedListener onItemCheckBoxCheckedListener;

  public ReportReasonsAdapter(Context context, ArrayList<Property> reasons)
  {
    this.reasons = reasons;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount()
  {
    return reasons.size();
  }

  @Override
  public Object getItem(int position)
  {
    return reasons.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent)
  {
    if (convertView == null)
    {
      // The layout's root must be a CheckBox, since every row view is cast to one below.
      convertView = inflater.inflate(R.layout.list_item_report_reason, null);
    }

    final CheckBox cb = (CheckBox)convertView;
    Property reason = reasons.get(position);
    // Requires a ListView parent; with nothing checked, every row shows unchecked.
    boolean checked = ((ListView)parent).getCheckedItemPosition() == position;
    cb.setText(Html.fromHtml(reason.getTitle()), TextView.BufferType.SPANNABLE);
    cb.setChecked(checked);
    // Replaced on each bind so a recycled row reports its new position. The listener must be set
    // before any click, as it is called without a null check.
    cb.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        // notify the listener with the clicked position
        onItemCheckBoxCheckedListener.onChecked(position);
      }
    });

    return convertView;
  }

  public void setOnItemCheckBoxCheckedListener(ReportReasonsAdapter.OnItemCheckBoxCheckedListener onItemCheckBoxCheckedListener)
  {
    this.onItemCheckBoxCheckedListener = onItemCheckBoxCheckedListener;
  }

  public interface OnItemCheckBoxCheckedListener
  {
    public void onChecked(int position);
  }
}
