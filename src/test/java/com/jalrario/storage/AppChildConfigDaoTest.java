/*
 * Checks AppChildConfigDao on a LitePalApplication, which the LitePal-backed store needs: each
 * save replaces that user's whole menu, reads filter by user and pId, a charged module keeps its
 * form URL, unread counts are updated by num, and deletion removes one user's rows only. Later
 * checks depend on the third save having replaced u1's first menu.
 */
package com.jalrario.storage;

import static org.junit.Assert.assertEquals;

import com.jalrario.bean.appconfig.AppChildConfig;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen's module menu is stored per user and replaced whole at each login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class AppChildConfigDaoTest {

    /**
     * Builds a menu item from user, parent id and number, with a name made from the number.
     */
    private static AppChildConfig config(String user, String pid, String num) {
        AppChildConfig c = new AppChildConfig();
        c.setUserId(user);
        c.setpId(pid);
        c.setNum(num);
        c.setName("menu " + num);
        return c;
    }

    @Test
    public void savingReplacesOnlyThatUsersMenuAndCountsUpdateByNum() {
        AppChildConfigDao dao = new AppChildConfigDao();
        dao.saveChildConfigs(Arrays.asList(config("u1", "1", "10"), config("u1", "2", "28")));
        dao.saveChildConfigs(Arrays.asList(config("u2", "1", "39")));
        AppChildConfig paid = config("u1", "1", "62");
        paid.setIsCharge("1");
        paid.setFormUrl("http://forms/62");
        // This third save for u1 holds items 62 and 10, so the earlier 10 and 28 are gone: two
        // rows, none left under pId 2.
        dao.saveChildConfigs(Arrays.asList(paid, config("u1", "1", "10")));

        List<AppChildConfig> u1 = dao.getChildConfigs("u1");
        assertEquals(2, u1.size());
        assertEquals(2, dao.getChildConfigsByPid("u1", "1").size());
        assertEquals(0, dao.getChildConfigsByPid("u1", "2").size());
        assertEquals(1, dao.getChildConfigs("u2").size());
        // A charged module stays charged, with its web form, when the menu is saved again.
        List<AppChildConfig> charged = dao.getChargedChildConfigs("u1");
        assertEquals(1, charged.size());
        assertEquals("http://forms/62", charged.get(0).getFormUrl());

        AppChildConfig counted = config("u1", "1", "10");
        counted.setNotReadCount(3);
        // The update is matched by num within u1, so item 10 gets 3 and item 62 keeps 0.
        dao.updateNotReadCount(counted);
        for (AppChildConfig c : dao.getChildConfigs("u1")) {
            assertEquals("10".equals(c.getNum()) ? 3 : 0, c.getNotReadCount());
        }

        dao.deleteChildConfigsByUserId("u1");
        assertEquals(0, dao.getChildConfigs("u1").size());
        // Deleting u1 leaves u2's single row in place.
        assertEquals(1, dao.getChildConfigs("u2").size());
    }
}
