package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The doodle's model: its objects in drawing order.
 */
public class DoodleModelManager {
    private final List<InsertableObject> mInsertableObjectList = new ArrayList<>();

    public List<InsertableObject> getInsertableObjectList() {
        return mInsertableObjectList;
    }
}
