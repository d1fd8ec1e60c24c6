package app.core;

import org.json.JSONObject;

/**
 * An item attached to a reply (a picture, a goods item): what the reply sends for it.
 */
public interface ItemModel {

    JSONObject getCommitObject();
}
