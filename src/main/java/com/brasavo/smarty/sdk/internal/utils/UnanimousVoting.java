package com.brasavo.smarty.sdk.internal.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A yes/no decision that holds only while every voter says yes (no voters: yes). Listeners hear
 * when the outcome changes.
 */
public class UnanimousVoting {
  private final List<ImpatientVoter> voters = new ArrayList<>();
  private final Listeners<Listener> listeners = new Listeners<>(this);
  private boolean result = true;

  public interface Listener {
    void onResultChange(UnanimousVoting voting, boolean result);
  }

  /**
   * A voter whose change of vote is counted at once.
   */
  public class ImpatientVoter {
    private boolean vote;

    public ImpatientVoter(boolean vote) {
      this.vote = vote;
    }

    public boolean getVote() {
      return vote;
    }

    public void setVote(boolean vote) {
      this.vote = vote;
      recount();
    }
  }

  public void addVoter(ImpatientVoter voter) {
    voters.add(voter);
    recount();
  }

  public void removeVoter(ImpatientVoter voter) {
    voters.remove(voter);
    recount();
  }

  public boolean getResult() {
    return result;
  }

  public void addListener(Listener listener) {
    listeners.addListener(listener);
  }

  private void recount() {
    boolean now = true;
    for (ImpatientVoter voter : voters) {
      now &= voter.getVote();
    }
    if (now != result) {
      result = now;
      final boolean outcome = now;
      listeners.notifyListeners(new Listeners.Notifier<Listener>() {
        @Override
        public void notify(Listener listener) {
          listener.onResultChange(UnanimousVoting.this, outcome);
        }
      });
    }
  }
}
