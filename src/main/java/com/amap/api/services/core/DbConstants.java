package com.amap.api.services.core;

/**
 * Table and column names of the services database. SqlDatabase creates each table with its
 * columns in the order the entities read them by position.
 */
public class DbConstants {

    public static final String SERVICE_INFO_TABLE = "service_info";
    public static final String UPDATE_LOG_TABLE = "update_log";
    public static final String CACHE_TABLE = "cache_record";

    public static final String KEY_COLUMN = "key";
    public static final String NAME_COLUMN = "name";
    public static final String VALUE_COLUMN = "value";
    public static final String SUB_KEYS_COLUMN = "sub_keys";
    public static final String DATA_COLUMN = "data";
    public static final String ENABLED_COLUMN = "enabled";

    public static final String FIRST_FLAG_COLUMN = "first_flag";
    public static final String SECOND_FLAG_COLUMN = "second_flag";
    public static final String THIRD_FLAG_COLUMN = "third_flag";

    public static final String CACHE_NAME_COLUMN = "cache_name";
    public static final String CACHE_STATUS_COLUMN = "cache_status";
    public static final String CACHE_VERSION_COLUMN = "cache_version";

    public static String getDatabaseName() {
        return "services.db";
    }
}
