/*
 * Builds the row for one past match: the date and time, the duration, and then one inflated player
 * view for each entry the DataProvider returns. Each player view is clickable and reports its
 * index back to the DataProvider with a completion callback. Every value is read from the provider
 * on each getView call, so a rebuilt row shows the provider's current data. Players appear in the
 * order of getPlayers.
 */
package com.brasavo.smarty.sdk.internal.prefs.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.smarty.sdk.R;
import com.brasavo.smarty.sdk.Resource;
import com.brasavo.smarty.sdk.internal.prefs.PreferencesItem;

import java.sql.Timestamp;
import java.util.List;

/**
 * A match's row: date and duration, then each player (avatar, name, score, winner) who can be
 * clicked.
 */
public class MatchHistoryItemViewProvider implements PreferencesItem.ViewProvider {
  public static class PlayerItem {
    public Resource avatar;
    public Drawable avatarMask;
    public String displayName;
    public boolean winner;
    public int score;
  }

  /**
   * Source of a row's data; getView calls each getter again whenever the row is rebuilt.
   */
  public interface DataProvider {
    Timestamp getMatchDate();

    Integer getDuration();

    List<PlayerItem> getPlayers();

    /** completion runs once the click has been handled. */
    void onPlayerItemClick(Context context, int position, Runnable completion);
  }

  private final DataProvider dataProvider;

  public MatchHistoryItemViewProvider(DataProvider dataProvider) {
    this.dataProvider = dataProvider;
  }

  @Override
  public View getView(final Context context, ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // The layout is inflated against the parent but not attached, so the parent's layout params
    // apply and the list attaches the row itself.
    View view = inflater.inflate(R.layout.smarty_item_match_history, parent, false);
    ((TextView) view.findViewById(R.id.smarty__item_match_history__text_date)).setText(
        DateFormat.getDateFormat(context).format(dataProvider.getMatchDate()) + " " + DateFormat.getTimeFormat(context).format(dataProvider.getMatchDate()));
    ((TextView) view.findViewById(R.id.smarty__item_match_history__text_duration)).setText(
        context.getString(R.string.smarty__common__text_abbreviation_second_short, dataProvider.getDuration()));
    LinearLayout players = view.findViewById(R.id.smarty__item_match_history__players);
    List<PlayerItem> items = dataProvider.getPlayers();
    // The index i is the position that onPlayerItemClick receives, so it matches the player's
    // place in getPlayers: the third player reports 2.
    for (int i = 0; i < items.size(); i++) {
      PlayerItem item = items.get(i);
      // The player layout is inflated against the players container for its layout params and is
      // only attached once fully set up.
      View player = inflater.inflate(R.layout.smarty_item_match_player, players, false);
      item.avatar.load(context).into((ImageView) player.findViewById(R.id.smarty__item_match_player__image_avatar));
      ((ImageView) player.findViewById(R.id.smarty__item_match_player__image_avatar_mask)).setImageDrawable(item.avatarMask);
      ((TextView) player.findViewById(R.id.smarty__item_match_player__text_display_name)).setText(item.displayName);
      ((TextView) player.findViewById(R.id.smarty__item_match_player__text_score)).setText(
          item.winner ? context.getString(R.string.smarty__match_history__text_winner_score, item.score) : String.valueOf(item.score));
      // A final copy is needed because the anonymous listener can capture only effectively final
      // values, and it gives each player's listener its own index.
      final int position = i;
      player.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dataProvider.onPlayerItemClick(context, position, new Runnable() {
            @Override
            public void run() {
            }
          });
        }
      });
      // Views are added in loop order, so the list on screen follows the list the provider
      // returned.
      players.addView(player);
    }
    return view;
  }
}
