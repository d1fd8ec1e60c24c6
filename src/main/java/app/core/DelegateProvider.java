/*
 * Exposes, through one getter, the RainbowDelegate of whatever implements it.
 */
package app.core;

public interface DelegateProvider {

    RainbowDelegate getDelegate();
}
