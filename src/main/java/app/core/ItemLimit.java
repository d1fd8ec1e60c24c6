/*
 * Counts added items against a maximum to decide whether one more fits.
 */
package app.core;

import org.json.JSONObject;

public class ItemLimit implements ItemModel {
    public int mAddedCount;
    public int mMaxCount;

    public boolean canAddItem() {
        // For example, max 3 with added 3 gives false.
        return this.mMaxCount - this.mAddedCount > 0;
    }

    @Override
    public JSONObject getCommitObject() {
        return null;
    }
}
