package com.brasavo.smarty.sdk.internal.prefs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of a PreferencesArrayAdapter: its view, whether it takes clicks and what a click does.
 */
public class PreferencesItem {
  public interface ViewProvider {
    View getView(Context context, ViewGroup parent);
  }

  public interface OnItemClickListener {
    /** Called back when the click changed what the list shows. */
    interface OnDataSetChangeListener {
      void onDataSetChange();
    }

    void onItemClick(Context context, OnDataSetChangeListener changeListener);
  }

  private final boolean enabled;
  private final ViewProvider viewProvider;
  private final OnItemClickListener onItemClickListener;

  public PreferencesItem(boolean enabled, ViewProvider viewProvider, OnItemClickListener onItemClickListener) {
    this.enabled = enabled;
    this.viewProvider = viewProvider;
    this.onItemClickListener = onItemClickListener;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public ViewProvider getViewProvider() {
    return viewProvider;
  }

  public OnItemClickListener getOnItemClickListener() {
    return onItemClickListener;
  }
}
