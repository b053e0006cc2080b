/*
 * Fills a list one page at a time. Each load asks the Implementation for a request, and when that
 * request finishes the result goes back to the Implementation, which adds rows to the shared
 * adapter. At most one request is pending: reload and onDestroyView cancel it, and a finished
 * request that is no longer the pending one is ignored. Only a PaginatedResult answer can set
 * hasNextPage, which the scroll listener needs before it loads page + 1.
 */
package com.brasavo.smarty.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brasavo.smarty.sdk.internal.prefs.PreferencesArrayAdapter;
import com.brasavo.smarty.sdk.internal.utils.AndroidUtils;
import com.brasavo.smarty.sdk.pendingresult.PendingResult;

import java.io.Serializable;

/**
 * A list filled page by page from server requests that an Implementation makes and presents.
 * Scrolling to the end of a PaginatedResult loads its next page. An empty answer shows the given
 * "no results" text; a failed one, the error. A selection goes to the parent that implements
 * Listener.
 */
public class RequestResultFragment<T> extends Fragment {
    /** Kept in the fragment's arguments, so it must be serializable. */
    public interface Implementation<T> extends Serializable {
        /** The request for the page (from 0), or null to send none. */
        PendingResult<T> performRequest(Smarty smarty, int page, int perPage, Bundle params);

        /** Adds the rows of result to the adapter. */
        void presentResult(Smarty smarty, T result, PreferencesArrayAdapter adapter, Listener listener);
    }

    public interface Listener<T> {
        void onRequestResultFragmentFinish(Object result);
    }

    /**
     * Page size passed as perPage to every request.
     */
    static final int RESULTS_PER_PAGE = 10;
    private static final String ARG_PARAMS = "params";
    private static final String ARG_NO_RESULTS = "noResults";
    private static final String ARG_IMPLEMENTATION = "implementation";

    private Smarty smarty;
    private Implementation<T> implementation;
    private PreferencesArrayAdapter adapter;
    private TextView textEmpty;
    private PendingResult<T> pending;
    private int page;
    private boolean hasNextPage;

    public static <T> RequestResultFragment<T> newInstance(Bundle params, int noResultsResId, Implementation<T> implementation) {
        Bundle arguments = new Bundle();
        arguments.putBundle(ARG_PARAMS, params);
        arguments.putInt(ARG_NO_RESULTS, noResultsResId);
        arguments.putSerializable(ARG_IMPLEMENTATION, implementation);
        RequestResultFragment<T> fragment = new RequestResultFragment<>();
        fragment.setArguments(arguments);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The implementation is read back from the arguments on each view creation, so it is
        // restored with the arguments after recreation.
        smarty = SmartyProvider.getInstance().getSmarty();
        implementation = (Implementation<T>) requireArguments().getSerializable(ARG_IMPLEMENTATION);
        View view = inflater.inflate(R.layout.smarty_fragment_request_result, container, false);
        textEmpty = view.findViewById(R.id.smarty__fragment_request_result__text_empty);
        adapter = new PreferencesArrayAdapter(requireContext());
        ListView list = view.findViewById(R.id.smarty__fragment_request_result__list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page once the last item is visible: with 10 rows, 3 visible from
                // position 7 gives 7 + 3 >= 10. An empty list, no next page or a request still
                // pending loads nothing.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasNextPage && pending == null) {
                    load(page + 1);
                }
            }
        });
        // Must run after adapter and textEmpty are set, since reload clears the adapter and hides
        // the text.
        reload();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels the request so its result is not applied to views that are going away.
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
        super.onDestroyView();
    }

    public Bundle getParams() {
        return requireArguments().getBundle(ARG_PARAMS);
    }

    /** Forgets what is shown and loads the first page again. */
    public void reload() {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
        adapter.clear();
        // Stays false until the first page's answer says otherwise, so scrolling cannot load a
        // page beyond the reloaded list.
        hasNextPage = false;
        textEmpty.setVisibility(View.GONE);
        load(0);
    }

    private void load(final int pageToLoad) {
        final PendingResult<T> request = implementation.performRequest(smarty, pageToLoad, RESULTS_PER_PAGE, getParams());
        // With no request, nothing is pending and the empty text stays hidden.
        if (request == null) {
            return;
        }
        pending = request;
        request.setOnFinishListener(new PendingResult.OnFinishListener<T>() {
            @Override
            public void onFinish(T result, Error error) {
                // Results of a request that is no longer the pending one are dropped, so an older
                // request cannot add rows after a reload.
                if (pending != request) {
                    return;
                }
                pending = null;
                // On error, page and hasNextPage keep their values and no rows are added; the text
                // shows the error instead.
                if (error != null) {
                    textEmpty.setText(new ErrorPrinter(getContext()).print(error));
                    textEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                page = pageToLoad;
                // Any other result type counts as a single page.
                hasNextPage = result instanceof PaginatedResult && ((PaginatedResult<?>) result).hasNextPage();
                implementation.presentResult(smarty, result, adapter, AndroidUtils.getFragmentParent(RequestResultFragment.this, Listener.class));
                // The no-results text is set every time, but shown only when the adapter still has
                // no rows after presenting.
                textEmpty.setText(requireArguments().getInt(ARG_NO_RESULTS));
                textEmpty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
