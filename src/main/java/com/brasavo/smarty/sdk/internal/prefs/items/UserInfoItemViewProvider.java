/*
 * Builds a player's row from a DataProvider: the avatar is loaded into one image view and the mask
 * goes into another, followed by the display name, the name and a status image. Every value is
 * read from the provider on each getView call, so a rebuilt row shows current data.
 */
package com.brasavo.smarty.sdk.internal.prefs.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavo.smarty.sdk.R;
import com.brasavo.smarty.sdk.Resource;
import com.brasavo.smarty.sdk.internal.prefs.PreferencesItem;

/**
 * A player's row: avatar under its mask, display name, name and online state.
 */
public class UserInfoItemViewProvider implements PreferencesItem.ViewProvider {
  /**
   * Source of the row's values; each getter is called exactly once per getView.
   */
  public interface DataProvider {
    Resource getAvatarResource();

    Drawable getAvatarMaskDrawable();

    String getDisplayName();

    Drawable getStatusDrawable();

    String getName();
  }

  private final DataProvider dataProvider;

  public UserInfoItemViewProvider(DataProvider dataProvider) {
    this.dataProvider = dataProvider;
  }

  @Override
  public View getView(Context context, ViewGroup parent) {
    // Inflated without attaching, so the parent's layout params apply while the list adds the row
    // itself.
    View view = LayoutInflater.from(context).inflate(R.layout.smarty_item_user_info, parent, false);
    dataProvider.getAvatarResource().load(context).into((ImageView) view.findViewById(R.id.smarty__item_user_info__image_avatar));
    ((ImageView) view.findViewById(R.id.smarty__item_user_info__image_avatar_mask)).setImageDrawable(dataProvider.getAvatarMaskDrawable());
    ((TextView) view.findViewById(R.id.smarty__item_user_info__text_display_name)).setText(dataProvider.getDisplayName());
    ((TextView) view.findViewById(R.id.smarty__item_user_info__text_name)).setText(dataProvider.getName());
    ((ImageView) view.findViewById(R.id.smarty__item_user_info__image_status)).setImageDrawable(dataProvider.getStatusDrawable());
    return view;
  }
}
