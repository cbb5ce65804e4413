/*
 * Checks the app's stored cars and login history on the Robolectric application: UserInfoDao saves
 * cars and finds them by idc or by account, JalraRioApp.getDefaultUserInfo picks the current car
 * from the "idc" preference, and SoftUserManager keeps one password per login account. The order
 * of steps matters: the second car is made current before it is deleted, so the fallback to the
 * remaining car can be seen.
 */
package com.jalrario.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalrario.JalraRioApp;
import com.jalrario.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored cars, the current one every screen starts from, and the login history. */
@RunWith(RobolectricTestRunner.class)
public class AccountStorageTest {

    /**
     * Only account, idc and plate are set; the password is added separately where the history is
     * tested.
     */
    private static UserInfo car(String sn, String idc, String plate) {
        UserInfo user = new UserInfo();
        user.account = sn;
        user.idc = idc;
        user.carNum = plate;
        return user;
    }

    @Test
    public void currentCarFollowsTheChosenIdcAndHistoryKeepsTheLastPassword() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoDao cars = UserInfoDao.getInstance(context);
        cars.saveUser(car("860100000001", "20000001", "京A00001"));
        cars.saveUser(car("860100000002", "20000002", "京B00002"));
        assertEquals("京B00002", cars.findByIdc("20000002").carNum);
        assertEquals("20000002", cars.findByAccount("860100000002").idc);

        // commit writes at once, so the very next getDefaultUserInfo already sees 20000002.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("idc", "20000002").commit();
        assertEquals("20000002", JalraRioApp.getDefaultUserInfo(context).idc);
        cars.deleteUser("860100000002");
        assertNull(cars.findByIdc("20000002"));
        // The preference still names the deleted 20000002, yet the current car falls back to the
        // remaining 20000001.
        assertEquals("20000001", JalraRioApp.getDefaultUserInfo(context).idc);
        // The deleted car added again with a password: the device history offers that password.
        UserInfo again = car("860100000002", "20000002", "京B00002");
        again.password = "654321";
        cars.saveUser(again);
        assertEquals("654321", cars.getHistoryPassword("860100000002"));

        SoftUserManager accounts = SoftUserManager.getInstance(context);
        accounts.addLoginHistory("13800000001", "abc123");
        // A second login of the same account replaces its password, so two history entries remain,
        // not three.
        accounts.addLoginHistory("13800000001", "new456");
        accounts.addLoginHistory("18800000000", "000000");
        assertEquals("new456", accounts.getHistoryPassword("13800000001"));
        assertEquals(2, accounts.getHistoryAccounts().size());
        accounts.removeLoginHistory("13800000001");
        assertNull(accounts.getHistoryPassword("13800000001"));
    }
}
