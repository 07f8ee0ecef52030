/*
 * Supplies the search screen's pages. The hosting SearchFragmentMain creates each fragment and
 * title, and the length of its title array sets the page count. A position-keyed record of
 * attached fragments lets callers reach a live page.
 */
package com.apps.sdk.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.apps.sdk.ui.fragment.SearchFragmentMain;

public class SearchPagerAdapter extends FragmentPagerAdapter
{

  SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
  private SearchFragmentMain searchFragmentMain;

  public SearchPagerAdapter(SearchFragmentMain searchFragmentMain)
  {
    super(searchFragmentMain.getChildFragmentManager());
    this.searchFragmentMain = searchFragmentMain;
  }

  @Override
  public Fragment getItem(int position)
  {
    return (Fragment)searchFragmentMain.createFragmentFroPosition(position);
  }

  @Override
  public CharSequence getPageTitle(int position)
  {
    int[] titles = searchFragmentMain.getPageTitlesArray();
    // The modulo keeps the index inside the array; with three titles, position 4 reads titles[1].
    return searchFragmentMain.getString(titles[position % titles.length]).toUpperCase();
  }

  @Override
  public int getCount()
  {
    return searchFragmentMain.getPageTitlesArray().length;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    // The base class may hand back a fragment the fragment manager already holds instead of
    // calling getItem, so recording here covers both cases.
    Fragment fragment = (Fragment)super.instantiateItem(container, position);
    registeredFragments.put(position, fragment);
    return fragment;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    registeredFragments.remove(position);
    super.destroyItem(container, position, object);
  }

  public Fragment getRegisteredFragment(int position)
  {
    // Returns null for a page not yet instantiated or already destroyed.
    return registeredFragments.get(position);
  }
}
