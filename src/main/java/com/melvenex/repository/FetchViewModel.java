/*
 * Gates paging requests from a RecyclerView to a PaginatedListViewModel repository. checkFetchMore
 * waits for one layout pass and compares the laid-out child count with an estimate of how many
 * items fit on screen. It asks the repository for more only while the screen is not yet full, and
 * stores the answer in canFetchMore so later calls return early. The scroll listener separately
 * asks for more when the last item comes into view, and onCleared resets the repository.
 */
package com.melvenex.repository;

import android.app.Application;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenex.viewmodel.LoadState;
import com.melvenex.viewmodel.PaginatedListViewModel;
import timber.log.Timber;

/**
 * Base ViewModel for paginated lists; decides when the repository should load more items.
 */
public abstract class FetchViewModel<T extends PaginatedListViewModel> extends AndroidViewModel {

    /**
     * Package-private so that subclasses can reopen the gate, as when a new list is requested.
     */
    boolean canFetchMore = true;

    T repository;

    public FetchViewModel(@NonNull Application application, @NonNull T repository) {
        super(application);
        this.repository = repository;
    }

    private boolean canLoadMore() {
        return repository.loadMore();
    }

    /**
     * Estimates how many items fill the list by dividing its width or height by one item's size
     * and rounding; a size of -1 means unknown and yields 2. For a 1000px-high vertical list with
     * 150px items, 1000/150 = 6.67, which rounds to 7.
     */
    private int visibleItemCount(RecyclerView recyclerView, int orientation, int height, int width) {
        switch (orientation) {
            case LinearLayoutManager.HORIZONTAL:
                if (width == -1) {
                    return 2;
                }
                return (int) Math.round(((double) recyclerView.getWidth())/((double)width));
            case LinearLayoutManager.VERTICAL:
                if (height == -1) {
                    return 2;
                }
                return (int) Math.round(((double) recyclerView.getHeight())/((double) height));
            default:
                throw new IllegalArgumentException("Invalid orientation passed: " + orientation);
        }
    }

    public void checkFetchMore(RecyclerView recyclerView, int height, int width, boolean flush) {
        // flush reopens the gate; otherwise a closed gate makes the call a no-op.
        if (flush) {
            canFetchMore = true;
        } else if (!canFetchMore) {
            return;
        }
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Requires a LinearLayoutManager, or the cast throws.
                        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                        int count = layoutManager.getChildCount();
                        int visible = visibleItemCount(recyclerView, layoutManager.getOrientation(), height, width);
                        Timber.d("FetchMore: visible count %s:%s", count, visible);
                        // With 7 fitting items, 3 children give 3+3 = 6 < 7 and trigger a load,
                        // while 4 children give 7 and close the gate; with the -1 estimate of 2
                        // this never loads.
                        if (count + 3 < visible) {
                            canFetchMore = canLoadMore();
                        } else {
                            canFetchMore = false;
                        }
                        // Removing itself means the check runs on only the next layout pass.
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }});
    }

    /**
     * Allows FetchViewModel access to the current Loading state.
     */
    public LiveData<LoadState> getState() {
        return repository.getLoadState();
    }

    public LoadMoreScrollListener createScrollListener() {
        return new LoadMoreScrollListener();
    }

    @Override
    protected void onCleared() {
        // The ViewModel is being destroyed, need to clean up repo
        super.onCleared();
        repository.reset();
    }

    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) recyclerView.getLayoutManager();

            int pastVisibleItems = 0;
            if(layoutManager != null) {
                pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
            }

            // Equality means the last adapter item is on screen; the repository's return value is
            // ignored here.
            if (pastVisibleItems + layoutManager.getChildCount() ==
                    layoutManager.getItemCount()) {
                canLoadMore();
            }
        }
    }
}
