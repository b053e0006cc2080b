/*
 * Shows a search box whose text drives a child RequestResultFragment, and reports the user picked
 * from the results to an enclosing Listener. On each text change, the query is written into the
 * child's parameters under the pattern key and the child is reloaded. The child is given a
 * UserSearchImplementation, whose performRequest asks the user manager only once the pattern has
 * at least three characters; its presentResult turns each returned UserInfo into a clickable list
 * item. A click hands the UserInfo to the RequestResultFragment.Listener passed to presentResult,
 * and this fragment's onRequestResultFragmentFinish forwards a result to the Listener found by
 * AndroidUtils.getFragmentParent.
 */
package com.brasavo.smarty.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brasavo.smarty.sdk.internal.prefs.PreferencesArrayAdapter;
import com.brasavo.smarty.sdk.internal.prefs.PreferencesItem;
import com.brasavo.smarty.sdk.internal.prefs.items.UserInfoItemViewProvider;
import com.brasavo.smarty.sdk.internal.utils.AndroidUtils;
import com.brasavo.smarty.sdk.pendingresult.PendingResult;

public class UserSearchFragment extends Fragment implements RequestResultFragment.Listener<PaginatedResult<UserInfo>> {
    //=========================================================================================================================================================
    // Inner types
    //=========================================================================================================================================================

    /** Simple listener for selecting user */
    public interface Listener {
        /**
         * This method is called when user is selected (clicked)
         *
         * @param caller the calling UserSearchFragment
         * @param user the selected user
         */
        void onUserSearchFragmentUserSelected(UserSearchFragment caller, UserInfo user);
    }

    //=========================================================================================================================================================
    // Private static
    //=========================================================================================================================================================

    /** Searching pattern required length */
    private static final int SEARCHING_PATTERN_REQUIRED_LENGTH = 3;

    /** RequestResultFragment Fragment tag */
    private static final String FRAGMENT_TAG_REQUEST_RESULT = "requestResult";

    /** RequestResultFragment request parameters */
    private static final String REQUEST_PARAM_PATTERN = "pattern";

    //=========================================================================================================================================================
    // Fields
    //=========================================================================================================================================================

    /** Search view */
    private SearchView searchView;

    /** Create new instance of UserSearchFragment */
    public static UserSearchFragment newInstance() {
        // An empty argument bundle is still attached, so getArguments on an instance made here
        // returns a Bundle rather than null.
        Bundle arguments = new Bundle();

        UserSearchFragment fragment = new UserSearchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    //=========================================================================================================================================================
    // Fragment lifecycle methods
    //=========================================================================================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smarty_fragment_user_search, container, false);

        //---------- Search input ----------//
        searchView = view.findViewById(R.id.smarty__fragment_user_search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only drops focus, because the search already runs on every text
                // change below and nothing extra needs to start.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The child is looked up by tag on every change instead of being kept in a field,
                // so the instance the child fragment manager currently holds is the one reloaded.
                // This relies on the child having been added under that tag further down.
                RequestResultFragment requestResultFragment = (RequestResultFragment) getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_REQUEST_RESULT);
                // The pattern overwrites the value in the child's own parameter bundle, and
                // performRequest reads it back from there. Typing "ab" still triggers a reload,
                // but performRequest then returns null.
                requestResultFragment.getParams().putString(REQUEST_PARAM_PATTERN, newText);
                requestResultFragment.reload();
                return true;
            }
        });

        //---------- Create RequestResultFragment ----------//
        if (getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_REQUEST_RESULT) == null) {
            // The initial pattern is empty, which is shorter than the three-character minimum, so
            // the first load issues no findUser call.
            Bundle parameters = new Bundle();
            parameters.putString(REQUEST_PARAM_PATTERN, "");
            RequestResultFragment requestResultFragment = RequestResultFragment.newInstance(parameters, R.string.smarty__common__text_no_results_short, new UserSearchImplementation());

            // The child is added only when no fragment with this tag exists yet, so a child kept
            // by the fragment manager is not duplicated when the view is created again.
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.smarty__fragment_user_search__content, requestResultFragment, FRAGMENT_TAG_REQUEST_RESULT);
            fragmentTransaction.commit();
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called while searchView is still unset, so focus changes are
        // skipped until onCreateView has run.
        if (searchView == null) {
            return;
        } else if (isVisibleToUser) {
            searchView.requestFocusFromTouch();
        } else {
            searchView.clearFocus();
        }
    }

    //=========================================================================================================================================================
    // RequestResultFragment.Listener methods
    //=========================================================================================================================================================

    @Override
    public void onRequestResultFragmentFinish(Object result) {
        // The cast assumes the result is a UserInfo, which is what the click listeners built in
        // createUserInfoItem pass. Any other object would throw ClassCastException here.
        UserInfo userInfo = (UserInfo) result;
        // If no enclosing Listener is found, the selection is dropped without any error.
        Listener listener = AndroidUtils.getFragmentParent(this, Listener.class);
        if (listener != null) {
            listener.onUserSearchFragmentUserSelected(this, userInfo);
        }
    }

    //=========================================================================================================================================================
    // Inner classes
    //=========================================================================================================================================================

    /** Search user implementation */
    private static class UserSearchImplementation implements RequestResultFragment.Implementation<PaginatedResult<UserInfo>> {
        @Override
        public PendingResult<PaginatedResult<UserInfo>> performRequest(Smarty smarty, int page, int perPage, Bundle parameters) {
            String pattern = parameters.getString(REQUEST_PARAM_PATTERN);
            // A missing pattern, or one shorter than SEARCHING_PATTERN_REQUIRED_LENGTH, yields
            // null instead of a query. For example, "jo" (length 2) returns null, while "joe"
            // (length 3) goes on to findUser.
            if (pattern == null || pattern.length() < SEARCHING_PATTERN_REQUIRED_LENGTH) {
                return null;
            }

            // page and perPage come unchanged from the caller, so paging is decided outside this
            // class.
            return smarty.getUserManager().findUser(pattern, page, perPage);
        }

        @Override
        public void presentResult(Smarty smarty, PaginatedResult<UserInfo> result, PreferencesArrayAdapter preferencesArrayAdapter, final RequestResultFragment.Listener listener) {
            // A null result adds nothing and leaves the adapter's current contents as they are.
            if (result == null) {
                return;
            }

            // Items are appended in the order of result.getContent(). The adapter is not cleared
            // here.
            for (int i = 0; i < result.getContent().size(); i++) {
                preferencesArrayAdapter.add(createUserInfoItem(smarty, preferencesArrayAdapter, preferencesArrayAdapter.getContext(), result.getContent().get(i), listener));
            }
        }

        /**
         * Builds one row: a view provider that reads its display data from the captured UserInfo
         * each time it is asked, and a click listener that reports that same UserInfo.
         */
        private PreferencesItem createUserInfoItem(Smarty smarty, PreferencesArrayAdapter preferencesArrayAdapter, final Context context, final UserInfo userInfo, final RequestResultFragment.Listener listener) {
            UserInfoItemViewProvider viewProvider = new UserInfoItemViewProvider(new UserInfoItemViewProvider.DataProvider() {
                @Override
                public Resource getAvatarResource() {
                    // resourcesProvider is a field of this anonymous class, set from the captured
                    // context when the object is constructed. The three resource getters of a row
                    // therefore share one ResourcesProvider.
                    return resourcesProvider.getAvatarResource(userInfo.getProfile(), ResourceSize.SMALL);
                }

                @Override
                public Drawable getAvatarMaskDrawable() {
                    return resourcesProvider.getBuddyStateAvatarMaskDrawable(ResourceSize.SMALL);
                }

                @Override
                public String getDisplayName() {
                    return userInfo.getProfile().getDisplayName();
                }

                @Override
                public Drawable getStatusDrawable() {
                    // The status icon depends on both the user's online flag and state value, and
                    // is fetched at the small resource size.
                    return resourcesProvider.getBuddyStateDrawable(userInfo.isOnline(), userInfo.getState(), ResourceSize.SMALL);
                }

                @Override
                public String getName() {
                    return userInfo.getName();
                }

                //---------- Private ----------//
                private ResourcesProvider resourcesProvider = new ResourcesProvider(context);
            });

            PreferencesItem.OnItemClickListener itemClickListener = new PreferencesItem.OnItemClickListener() {
                @Override
                public void onItemClick(Context context, PreferencesItem.OnItemClickListener.OnDataSetChangeListener changeListener) {
                    // Clicks are ignored when no listener was supplied. The context and change
                    // listener passed to onItemClick are not used.
                    if (listener != null) {
                        listener.onRequestResultFragmentFinish(userInfo);
                    }
                }
            };

            return new PreferencesItem(true, viewProvider, itemClickListener);
        }
    }
}
