package ui.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each current callback forwards to a no-arg legacy hook, so a subclass may override either form.
 * createItem and destroyItem throw unless one method of each pair is overridden.
 */
public abstract class AbstractPagerAdapter {


    /**
     * Final, so observers registered here can never be lost by replacing the observable.
     */
    public final DataSetObservable observable;

    public AbstractPagerAdapter() {
        observable = new DataSetObservable();
    }

    /**
     * Does nothing by default.
     */
    public void onDataChanged() {}

    /**
     * Add an observer to the adapter.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    /**
     * Remove an observer from the adapter.
     */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * Only synchronizes on this adapter; the observer is not used.
     */
    public void resetObserver(DataSetObserver observer) {
        synchronized (this) {
            return;
        }
    }


    /**
     * Legacy hook called by {@link #setPrimaryItem(ViewGroup, int, Object)}.
     */
    @Deprecated
    public void onPrimaryItemChanged() {}

    /**
     * Called when a change in the shown pages is beginning.
     */
    public void startUpdate(ViewGroup container) {
        // startUpdate and finishUpdate bracket a change in the shown pages; their hooks run in
        // that order.
        onStartUpdate();
    }

    /**
     * Legacy hook called by {@link #startUpdate(ViewGroup)}.
     */
    @Deprecated
    public void onStartUpdate() {}

    /**
     * Legacy variant of {@link #createItem(ViewGroup, int)}; must be overridden if that one is not.
     */
    @Deprecated
    public Object createItemLegacy() {
        // Reached only when neither createItem nor this legacy variant is overridden.
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }


    /**
     * Create the page for the given position.
     *
     * @param container The container
     * @param position  The page index
     * @return The created page object
     */
    public Object createItem(ViewGroup container, int position) {
        // The container and position are dropped when falling back to the legacy hook.
        return createItemLegacy();
    }

    /**
     * Legacy variant of {@link #destroyItem(ViewGroup, int, Object)}; must be overridden if that one is not.
     */
    @Deprecated
    public void destroyItemLegacy() {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }


    /**
     * Remove the page for the given position.
     *
     * @param container The containing view
     * @param position  The page index
     * @param object    The object as returned by {@link #createItem(ViewGroup, int)}
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The container, position and object are dropped when falling back to the legacy hook.
        destroyItemLegacy();
    }

    /**
     * Called to inform the adapter which page is the shown item.
     *
     * @param container The container of the page
     * @param position  The page index
     * @param object    The object as returned by {@link #createItem(ViewGroup, int)}.
     */
    public void setPrimaryItem(ViewGroup container,
                               int position,
                               Object object) {
        // The position and object are not passed on to the legacy hook.
        onPrimaryItemChanged();
    }

    /**
     * Legacy hook called by {@link #finishUpdate(ViewGroup)}.
     */
    @Deprecated
    public void onFinishUpdate() {}

    /**
     * Called when a change in the shown pages has been completed.
     */
    public void finishUpdate(ViewGroup container) {
        onFinishUpdate();
    }

    /**
     * Return the number of pages available.
     */
    public abstract int getCount();

    /**
     * Check if the given view belongs to the object returned by {@link #createItem(ViewGroup, int)}.
     */
    public abstract boolean isViewFromObject(View view,
                                             Object object);

    /**
     * No state is saved by default.
     *
     * @return <code>null</code>
     */
    public Parcelable saveState() {
        return null;
    }

    /**
     * The width factor of a page; <code>1.0</code> by default.
     */
    public float getPageWidth() {
        return 1.0F;
    }

    /**
     * Returns <code>-1</code> by default.
     */
    public int getItemPosition() {
        return -1;
    }

    /**
     * No title by default.
     */
    public CharSequence getPageTitle() {
        return null;
    }

}
