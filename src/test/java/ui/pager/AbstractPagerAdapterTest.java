/*
 * Tests AbstractPagerAdapter through an anonymous subclass that overrides only the legacy hooks
 * and records their calls in a list. The tests check that the ViewPager-style callbacks, given a
 * null container, reach those hooks in order, and that data-set observers are notified only while
 * registered.
 */
package ui.pager;

import static org.junit.Assert.*;

import android.database.DataSetObserver;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbstractPagerAdapterTest {
    /**
     * The hooks append here in the order they run, so the test can compare the whole sequence in
     * one assertion.
     */
    private final List<String> calls = new ArrayList<>();

    private final AbstractPagerAdapter adapter = new AbstractPagerAdapter() {
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onStartUpdate() {
            calls.add("start");
        }

        @Override
        public void onPrimaryItemChanged() {
            calls.add("primary");
        }

        @Override
        public void onFinishUpdate() {
            calls.add("finish");
        }

        @Override
        public Object createItemLegacy() {
            return "page";
        }
    };

    @Test
    public void callbacksFallBackToTheLegacyHooksAndObserversAreTold() {
        // No container is needed, because each callback here only forwards to its legacy hook.
        adapter.startUpdate(null);
        assertEquals("page", adapter.createItem(null, 0));
        adapter.setPrimaryItem(null, 0, "page");
        adapter.finishUpdate(null);
        assertEquals(Arrays.asList("start", "primary", "finish"), calls);

        // A one-element array lets the anonymous observer count notifications while the variable
        // stays effectively final.
        int[] changes = {0};
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        };
        adapter.registerDataSetObserver(observer);
        adapter.observable.notifyChanged();
        adapter.unregisterDataSetObserver(observer);
        adapter.observable.notifyChanged();
        // Only the notification sent while the observer was registered is counted. The one after
        // unregistering is not.
        assertEquals(1, changes[0]);
    }

    @Test(expected = UnsupportedOperationException.class)
    public void destroyItemWithNeitherFormOverriddenThrows() {
        // The anonymous adapter overrides no form of destroyItem, so this call throws
        // UnsupportedOperationException.
        adapter.destroyItem(null, 0, "page");
    }
}
