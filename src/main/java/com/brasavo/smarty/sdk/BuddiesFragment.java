/*
 * newInstance puts the mode in the arguments; onCreateView adds a single RequestResultFragment
 * child whose BuddiesImplementation fetches the whole buddy list and, in presentResult, adds a
 * clickable row for each buddy whose blocked flag matches the mode. A row click passes its Buddy
 * to the listener handed to presentResult; when a result reaches onRequestResultFragmentFinish
 * here, it is cast to Buddy and sent to the nearest parent Listener.
 */
package com.brasavo.smarty.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brasavo.smarty.sdk.internal.prefs.PreferencesArrayAdapter;
import com.brasavo.smarty.sdk.internal.prefs.PreferencesItem;
import com.brasavo.smarty.sdk.internal.prefs.items.UserInfoItemViewProvider;
import com.brasavo.smarty.sdk.internal.utils.AndroidUtils;
import com.brasavo.smarty.sdk.pendingresult.PendingResult;

import java.util.List;

/**
 * The player's buddies of one Mode, through a child RequestResultFragment. The clicked buddy is
 * reported to the nearest parent that implements Listener.
 */
public class BuddiesFragment extends Fragment implements RequestResultFragment.Listener<List<Buddy>> {
    /**
     * Serialized into the arguments, so it comes back when the fragment is recreated.
     */
    public enum Mode {
        /** Buddies not blocked. */
        BUDDIES,
        /** Blocked players. */
        BLOCKED
    }

    public interface Listener {
        void onBuddiesFragmentBuddySelected(BuddiesFragment buddiesFragment, Buddy buddy);
    }

    private static final String ARG_MODE = "mode";
    /**
     * Lets onCreateView find a child restored after recreation.
     */
    private static final String FRAGMENT_TAG_REQUEST_RESULT = "requestResult";

    public static BuddiesFragment newInstance(Mode mode) {
        Bundle arguments = new Bundle();
        // Enums are Serializable, so the mode fits in a Bundle.
        arguments.putSerializable(ARG_MODE, mode);
        BuddiesFragment fragment = new BuddiesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smarty_fragment_buddies, container, false);
        // After recreation the child manager restores the child itself; adding another would put
        // two lists in the container.
        if (getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_REQUEST_RESULT) == null) {
            // Throws if the fragment was built without arguments, so it must come from
            // newInstance.
            Mode mode = (Mode) requireArguments().getSerializable(ARG_MODE);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.smarty__fragment_buddies__content, RequestResultFragment.newInstance(new Bundle(),
                            R.string.smarty__common__text_no_results, new BuddiesImplementation(mode)), FRAGMENT_TAG_REQUEST_RESULT)
                    .commit();
        }
        return view;
    }

    @Override
    public void onRequestResultFragmentFinish(Object result) {
        // Null when no parent implements Listener; the selection is then dropped.
        Listener listener = AndroidUtils.getFragmentParent(this, Listener.class);
        if (listener != null) {
            // The result must be a Buddy, which the row click below passes.
            listener.onBuddiesFragmentBuddySelected(this, (Buddy) result);
        }
    }

    /**
     * Static, so it holds only the mode and no reference to a fragment instance.
     */
    private static class BuddiesImplementation implements RequestResultFragment.Implementation<List<Buddy>> {
        private final Mode mode;

        BuddiesImplementation(Mode mode) {
            this.mode = mode;
        }

        @Override
        public PendingResult<List<Buddy>> performRequest(Smarty smarty, int page, int perPage, Bundle params) {
            // Fetches the whole list in one request whatever page is asked for; the mode filter is
            // applied in presentResult.
            return smarty.getBuddyManager().getMyBuddies();
        }

        @Override
        public void presentResult(Smarty smarty, List<Buddy> buddies, PreferencesArrayAdapter adapter, final RequestResultFragment.Listener listener) {
            // One provider for all rows, built from the adapter's context.
            final ResourcesProvider resourcesProvider = new ResourcesProvider(adapter.getContext());
            for (final Buddy buddy : buddies) {
                // A buddy stays when isBlocked equals (mode == BLOCKED): in BUDDIES mode the right
                // side is false, so a blocked buddy (true) is skipped.
                if (buddy.isBlocked() != (mode == Mode.BLOCKED)) {
                    continue;
                }
                // Each row's data provider and click handler close over their own final buddy.
                adapter.add(new PreferencesItem(true, new UserInfoItemViewProvider(new UserInfoItemViewProvider.DataProvider() {
                    @Override
                    public Resource getAvatarResource() {
                        return resourcesProvider.getAvatarResource(buddy.getProfile(), ResourceSize.SMALL);
                    }

                    @Override
                    public Drawable getAvatarMaskDrawable() {
                        return resourcesProvider.getBuddyStateAvatarMaskDrawable(ResourceSize.SMALL);
                    }

                    @Override
                    public String getDisplayName() {
                        return buddy.getProfile().getDisplayName();
                    }

                    @Override
                    public Drawable getStatusDrawable() {
                        return resourcesProvider.getBuddyStateDrawable(buddy.isOnline(), buddy.getState(), ResourceSize.SMALL);
                    }

                    @Override
                    public String getName() {
                        return buddy.getName();
                    }
                }), new PreferencesItem.OnItemClickListener() {
                    @Override
                    public void onItemClick(Context context, OnDataSetChangeListener changeListener) {
                        // With no listener a tap does nothing.
                        if (listener != null) {
                            listener.onRequestResultFragmentFinish(buddy);
                        }
                    }
                }));
            }
        }
    }
}
