/*
 * Checks that CacheDAO keys entries by name plus optional parameters. A second write to the same
 * key replaces the value rather than adding a row, so four writes leave two rows in the cache
 * table. Unknown parameters or names return null, and clearAll removes both kinds of entry.
 */
package br.com.wellafen.app.lib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import br.com.wellafen.app.admh_android_phone.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class CacheDAOTest {

    @Test
    public void guardaEDevolvePorNomeEParametros() {
        CacheDAO dao = new CacheDAO(RuntimeEnvironment.getApplication());
        // Taken before the writes; updatedAt must fall between this and the moment of the check.
        long antes = System.currentTimeMillis();
        dao.updateCache("produtos", null, "[1]");
        dao.updateCache("produtos", "pdv=1", "[2]");
        dao.updateCache("produtos", null, "[3]");
        dao.updateCache("produtos", "pdv=1", "[4]");

        assertEquals("[3]", dao.getCache("produtos").getValue());
        Cache cache = dao.getCache("produtos", "pdv=1");
        assertEquals("produtos", cache.getName());
        assertEquals("pdv=1", cache.getParameters());
        assertEquals("[4]", cache.getValue());
        assertTrue(cache.getUpdatedAt().getTime() >= antes);
        assertTrue(cache.getUpdatedAt().getTime() <= System.currentTimeMillis());
        // Counts rows straight from the database, showing the repeated writes replaced their rows.
        assertEquals(2, DatabaseUtils.queryNumEntries(dao.getReadableDatabase(), "cache"));
        assertNull(dao.getCache("produtos", "pdv=2"));
        assertNull(dao.getCache("mesas"));

        dao.clearAll();
        assertNull(dao.getCache("produtos"));
        assertNull(dao.getCache("produtos", "pdv=1"));
        dao.close();
    }
}
