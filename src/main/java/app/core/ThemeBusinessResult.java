package app.core;

import java.util.List;

/**
 * The theme business data: its items.
 */
public class ThemeBusinessResult implements GatewayBean {
    public List<ThemeBusinessItem> result;
}
