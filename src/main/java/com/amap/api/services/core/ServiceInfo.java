/*
 * Service entry built only through Builder. Key, name and value are fixed in the Builder's
 * constructor, while data, sub keys and the enabled flag are optional with defaults. build checks
 * the three required fields before the private constructor copies every field across.
 */
package com.amap.api.services.core;

import android.text.TextUtils;

/**
 * A service entry of the services database, made through its Builder.
 */
public class ServiceInfo {

    private final String key;
    private final String name;
    private final String value;
    private final String data;
    /**
     * getSubKeys returns this same array rather than a copy, so a caller's change to it shows
     * through.
     */
    private final String[] subKeys;
    private final boolean enabled;

    private ServiceInfo(Builder builder) {
        key = builder.key;
        name = builder.name;
        value = builder.value;
        data = builder.data;
        subKeys = builder.subKeys;
        enabled = builder.enabled;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getData() {
        return data;
    }

    public String[] getSubKeys() {
        return subKeys;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class Builder {
        private final String key;
        private final String name;
        private final String value;
        /**
         * Defaults are empty data, an empty sub-key array and enabled set to true, so an entry
         * built without the setters is enabled.
         */
        private String data = "";
        private String[] subKeys = new String[0];
        private boolean enabled = true;

        public Builder(String key, String name, String value) {
            this.key = key;
            this.name = name;
            this.value = value;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        /**
         * A null array is stored as given; build does not check it.
         */
        public Builder setSubKeys(String[] subKeys) {
            this.subKeys = subKeys;
            return this;
        }

        /**
         * @throws InvalidInfoException when the key, name or value is empty
         */
        public ServiceInfo build() {
            // TextUtils.isEmpty treats null and "" alike, so either one in any of the three fields
            // makes build throw.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                throw new InvalidInfoException("key, name and value are required");
            }
            return new ServiceInfo(this);
        }
    }
}
