/*
 * Stands in for the maker's remote configuration centre. The configuration pushed to the app is
 * kept in the preferences file "interfun_config_center": each group under its name, as a JSON
 * array of entries. Nothing pushes here, so a group never stored is empty and its readers keep
 * their defaults.
 */
package app.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public class ConfigManager {

    public static final String PREFS = "interfun_config_center";

    private static final ConfigManager sInstance = new ConfigManager();

    public static ConfigManager getInstance() {
        return sInstance;
    }

    /**
     * The entries of the group, each as JSON text.
     */
    public ArrayList<String> getAllConfigDataByName(String group) throws JSONException {
        ArrayList<String> entries = new ArrayList<String>();
        String stored = ApplicationHolder.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(group, null);
        JSONArray array = new JSONArray(stored == null ? "[]" : stored);
        for (int i = 0; i < array.length(); i++) {
            entries.add(array.get(i).toString());
        }
        return entries;
    }
}
