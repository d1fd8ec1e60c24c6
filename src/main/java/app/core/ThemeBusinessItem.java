package app.core;

/**
 * One theme business item.
 */
public class ThemeBusinessItem implements GatewayBean {
}
