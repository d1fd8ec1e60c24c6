package app.core;

import java.util.List;

/**
 * The theme business data: its items.
 */
public class ThemeBusinessResult implements ApiRequest2 {
    public List<ThemeBusinessItem> result;
}
