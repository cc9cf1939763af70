package com.garlalin.player.roomdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garlalin.player.GetterSetter.ServerFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerFileStoreTest {

    @Test
    public void storesUpdatesListsAndDeletesVpnServers() {
        DAO dao = new DatabaseClient(RuntimeEnvironment.getApplication()).getMyDatabase().dao();
        dao.insertServerFile(new ServerFile(0, "Germany", "u1", "p1", "/sdcard/de.ovpn"));
        dao.insertServerFile(new ServerFile(0, "France", "u2", "p2", "/sdcard/fr.ovpn"));

        List<ServerFile> all = dao.getServerFiles();
        assertEquals(2, all.size());
        int franceId = all.get(1).getId();

        dao.updateServerFileData(franceId, "Spain", "u3", "p3", "/sdcard/es.ovpn");
        ServerFile updated = dao.getServerFileData(franceId);
        assertEquals("Spain", updated.getCountryName());
        assertEquals("u3", updated.getOvpnUserName());
        assertEquals("p3", updated.getOvpnUserPassword());
        assertEquals("/sdcard/es.ovpn", updated.getFilePath());

        dao.deleteServerFile(updated);
        assertNull(dao.getServerFileData(franceId));
        assertEquals("Germany", dao.getServerFiles().get(0).getCountryName());
        assertEquals(1, dao.getServerFiles().size());
    }
}
