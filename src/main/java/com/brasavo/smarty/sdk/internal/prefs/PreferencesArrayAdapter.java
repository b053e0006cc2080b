/*
 * Backs a list view with PreferencesItems, so each row's view, enabled state and click behaviour
 * come from the item itself. Clicks reach an item only when this adapter is also set as the list's
 * item click listener.
 */
package com.brasavo.smarty.sdk.internal.prefs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * A list of PreferencesItems; as a list's item click listener it hands clicks to the clicked item.
 */
public class PreferencesArrayAdapter extends ArrayAdapter<PreferencesItem> implements AdapterView.OnItemClickListener {
  public PreferencesArrayAdapter(Context context) {
    // Resource id 0 is enough because getView is overridden and never uses ArrayAdapter's own
    // inflation.
    super(context, 0);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // convertView is ignored, so every call builds a new view from the item's provider.
    return getItem(position).getViewProvider().getView(getContext(), parent);
  }

  @Override
  public boolean isEnabled(int position) {
    return getItem(position).isEnabled();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    PreferencesItem.OnItemClickListener listener = getItem(position).getOnItemClickListener();
    if (listener != null) {
      // The listener gets a callback that refreshes the list after the click has changed the data.
      listener.onItemClick(getContext(), new PreferencesItem.OnItemClickListener.OnDataSetChangeListener() {
        @Override
        public void onDataSetChange() {
          notifyDataSetChanged();
        }
      });
    }
  }
}
