/*
 * Robolectric tests of the SDK's local database stores, each built on the test application's
 * context. ServiceInfoManager keeps one entry per key, where a later insert replaces an earlier
 * one and a disabled entry does not show up. UpdateLogManager keeps one row that each save
 * overwrites. SqlDatabase inserts and queries entities through where clauses from
 * BaseCacheEntity's builders. FieldCodec and buildWhereClause are checked on their own, with no
 * database.
 */
package com.amap.api.services.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesDatabaseTest {

    /**
     * Every manager and database in these tests is opened on this application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A cache of the kind the SDK keeps: the subclass names the table. */
    static class RecordCache extends BaseCacheEntity {
        /**
         * insert and query both take the table from the entity, so RecordCache must be used on
         * both sides to reach the same table.
         */
        @Override
        public String getTableName() {
            return DbConstants.CACHE_TABLE;
        }
    }

    @Test
    public void serviceInfoIsStoredThenUpdatedByKey() {
        ServiceInfoManager manager = new ServiceInfoManager(context);
        // The first version carries sub-keys and data; the second insert with the same key "route"
        // replaces it instead of adding a row.
        manager.insertInfo(new ServiceInfo.Builder("route", "路线", "1.0")
                .setSubKeys(new String[] {"a", "b"}).setData("d").build());
        manager.insertInfo(new ServiceInfo.Builder("route", "路线", "2.0").build());
        // A disabled entry is not returned: the list below holds only "route", although three
        // inserts were made.
        manager.insertInfo(new ServiceInfo.Builder("off", "off", "1").setEnabled(false).build());

        List<ServiceInfo> all = manager.queryAll();
        assertEquals(1, all.size());
        assertEquals("route", all.get(0).getKey());
        assertEquals("路线", all.get(0).getName());
        assertEquals("2.0", all.get(0).getValue());
    }

    @Test
    public void serviceInfoKeepsItsSubKeysAndData() {
        ServiceInfoManager manager = new ServiceInfoManager(context);
        manager.insertInfo(new ServiceInfo.Builder("k", "n", "v")
                .setSubKeys(new String[] {"a", "b"}).setData("payload").build());

        ServiceInfo info = manager.queryAll().get(0);
        assertEquals("payload", info.getData());
        // The sub-key array comes back whole and in order, so index 1 is still "b".
        assertEquals(2, info.getSubKeys().length);
        assertEquals("b", info.getSubKeys()[1]);
    }

    @Test(expected = InvalidInfoException.class)
    public void serviceInfoWithoutKeyIsRefused() {
        // An empty key makes build() throw, so no manager is needed to see the refusal.
        new ServiceInfo.Builder("", "n", "v").build();
    }

    @Test
    public void updateLogKeepsOneRow() {
        UpdateLogManager manager = new UpdateLogManager(context);
        // Before any save there is no row, and the manager returns null rather than a default log.
        assertNull(manager.getUpdateLog());

        UpdateLog log = new UpdateLog();
        log.setFirstFlag(true);
        manager.saveUpdateLog(log);
        log.setFirstFlag(false);
        log.setThirdFlag(true);
        // Saving the same object again rewrites the stored row: first flag now false and third
        // true, with the second never set.
        manager.saveUpdateLog(log);

        UpdateLog stored = manager.getUpdateLog();
        assertFalse(stored.isFirstFlag());
        assertFalse(stored.isSecondFlag());
        assertTrue(stored.isThirdFlag());
        // Goes past the manager to the table itself; "1=1" matches every row, so the count shows
        // that two saves left one row.
        List<UpdateLog> rows = new SqlDatabase(context, DbConstants.getDatabaseName()).query("1=1", new UpdateLogEntity());
        assertEquals(1, rows.size());
    }

    @Test
    public void cacheRecordIsFoundByNameAndStatus() {
        SqlDatabase db = new SqlDatabase(context, DbConstants.getDatabaseName());
        CacheRecord record = new CacheRecord();
        // The apostrophe in the name checks that buildNameClause quotes the value, or the query
        // would break.
        record.setName("poi's");
        record.setContent("{\"x\":1}");
        record.setStatus(3);
        record.setVersion(2);
        RecordCache entity = new RecordCache();
        entity.bindRecord(record);
        db.insert(entity);

        List<CacheRecord> byName = db.query(BaseCacheEntity.buildNameClause("poi's"), new RecordCache());
        assertEquals(1, byName.size());
        assertEquals("poi's", byName.get(0).getName());
        assertEquals("{\"x\":1}", byName.get(0).getContent());
        assertEquals(2, byName.get(0).getVersion());
        // The status clause matches on the stored integer 3, and a name that was never stored
        // gives an empty list.
        assertEquals(1, db.query(BaseCacheEntity.buildStatusClause(3), new RecordCache()).size());
        assertEquals(0, db.query(BaseCacheEntity.buildNameClause("other"), new RecordCache()).size());
    }

    @Test
    public void fieldCodecRoundTripsAndPrefixesByLength() {
        String encoded = FieldCodec.encodeField("天猫 data");
        // The first character is a letter picked by length: 'A' + (length - 1) % 26, so an encoded
        // length of 28 gives 27 % 26 = 1, which is 'B'. Decoding "A" alone gives the empty string.
        assertEquals((char) ('A' + (encoded.length() - 1) % 26), encoded.charAt(0));
        assertEquals("天猫 data", FieldCodec.decodeField(encoded));
        assertEquals("", FieldCodec.decodeField("A"));
    }

    @Test
    public void whereClauseQuotesValues() {
        // A single quote in a value is doubled inside the quoted literal: it's becomes 'it''s'.
        assertEquals("name='it''s'", SqlDatabase.buildWhereClause(Collections.singletonMap("name", "it's")));
    }
}
