/*
 * Drives a BaseListView subclass through a Presenter. setPresenter passes the view to setView
 * before init, and init's head and tail appends appear only after the main looper idles.
 * DelegatesManager picks each row's delegate, so the texts show both the row order and which
 * delegate bound each row. The test then checks that refresh replaces the rows and clear empties
 * the list.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseListViewTest {

    /**
     * The row text is toString; Number extends this class, so one item can match both delegates.
     */
    static class Word implements ListItem {
        final String mText;

        Word(String text) {
            mText = text;
        }

        @Override
        public String toString() {
            return mText;
        }
    }

    static class Number extends Word {
        Number(int value) {
            super(String.valueOf(value));
        }
    }

    /** Shows the items of one class as "name: item". */
    static class Shown extends AdapterDelegate<ListItem> {
        private final Class<?> mType;
        private final String mName;

        Shown(Class<?> type, String name) {
            mType = type;
            mName = name;
        }

        @Override
        public boolean isForViewType(List<ListItem> items, int position) {
            // isInstance also accepts subclasses, so the Word delegate would claim a Number if it
            // were asked first.
            return mType.isInstance(items.get(position));
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent) {
            return new BaseViewHolder(new TextView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(List<ListItem> items, int position, BaseViewHolder holder) {
            ((TextView) holder.itemView).setText(mName + ": " + items.get(position));
        }
    }

    public static class WordListView extends BaseListView<WordListView, Presenter<WordListView>> {
        private LayoutManager mLayoutManager;

        public WordListView(Context context) {
            super(context);
        }

        /**
         * Reuses mAdapter once the base view holds one; otherwise it builds a new adapter on each
         * call.
         */
        @Override
        public ListAdapter getAdapter() {
            // Numbers first: a Number is a Word too.
            return mAdapter != null ? mAdapter : new ListAdapter(new DelegatesManager<ListItem>()
                    .addDelegate(new Shown(Number.class, "number")).addDelegate(new Shown(Word.class, "word")));
        }

        @Override
        public ItemDecoration getItemDecoration() {
            return null;
        }

        @Override
        public LayoutManager getLayoutManager() {
            // Created once and kept, so every call returns the same manager.
            if (mLayoutManager == null) {
                mLayoutManager = new LinearLayoutManager(getContext());
            }
            return mLayoutManager;
        }
    }

    /**
     * Collects the text of each laid-out row in child order, which is top to bottom for this
     * vertical manager.
     */
    private static String[] shown(ViewGroup list) {
        String[] texts = new String[list.getChildCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((TextView) list.getChildAt(i)).getText().toString();
        }
        return texts;
    }

    @Test
    public void presenterItemsShowInOrderEachThroughItsDelegate() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final WordListView list = new WordListView(activity);
        activity.setContentView(list);
        // A one-slot array lets the anonymous presenter keep the view it was given.
        final WordListView[] given = new WordListView[1];
        list.setPresenter(new Presenter<WordListView>() {
            @Override
            public void setView(WordListView view) {
                given[0] = view;
            }

            @Override
            public void init() {
                given[0].append(Arrays.asList(new Word("a"), new Number(1)), ListConstants.DIRECTION_TAIL);
                // Tail gives a, 1; putting z at the head yields z, a, 1.
                given[0].append(Arrays.asList(new Word("z")), ListConstants.DIRECTION_HEAD);
            }
        });
        // The appends show only after the main looper runs its pending work.
        ShadowLooper.idleMainLooper();

        assertSame(list, given[0]);
        // The prefix names the delegate: 1 is bound by number, not word.
        assertEquals(Arrays.asList("word: z", "word: a", "number: 1"), Arrays.asList(shown(list)));

        // Replaces rather than adds: only 7 and b remain.
        list.refresh(Arrays.asList(new Number(7), new Word("b")));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("number: 7", "word: b"), Arrays.asList(shown(list)));

        // After the looper idles, clear leaves no child rows.
        list.clear();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getChildCount());
    }
}
