package app.core;

/**
 * Marks the request and data beans that travel through the gateway as JSON.
 */
public interface GatewayBean {
}
