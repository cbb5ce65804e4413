/*
 * Builds three pushes on the test server, two maintenance plans at 5000 and 10000 km and one
 * repair plan for a fault code, and feeds them into WService one at a time. After each push it
 * waits until the user's stored SolutionData and MaintainProDataList rows add up to the number
 * sent. It then checks the plan inbox from menu 12: the first row opens read and is re-quoted by a
 * typed mileage. Last it checks the repair plan from menu 11, its fault code and read flag.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.bean.MaintainProDataInfo;
import com.jalrario.bean.MaintainProDataList;
import com.jalrario.bean.SolutionData;
import com.jalrario.bean.UserInfo;
import com.jalrario.service.WService;
import com.jalrario.util.MenuActionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The platform pushes two maintenance plans and a repair plan; the push stores them; the plan inbox (menu 12)
 * lists them, a plan opens read and is quoted again by mileage; the repair plan (menu 11) shows its fault.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenancePlanTest {

    @Test
    public void pushedPlansShowInInboxDetailRequoteAndRepairPlan() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);
        // MQTTService hands what it receives to WService, as here.
        WService service = Robolectric.buildService(WService.class).create().get();
        String[] pushes = {server().sendMaintainPlan(user.idc, 5000, "更换机油机滤", "机油、机滤", "300"),
                server().sendMaintainPlan(user.idc, 10000, "更换空气滤芯", "空滤", "150"),
                server().sendRepairPlan(user.idc, "P0301", "一缸失火", "怠速抖动", "更换火花塞")};
        for (int i = 0; i < pushes.length; i++) {
            // Each push is the newData extra of the other-type action, and the loop index serves
            // as the start id.
            service.onStartCommand(new Intent("com.jalrario.action.requeat.other.type").putExtra("newData", pushes[i]), 0, i);
            // i + 1 is copied into a local because a lambda can capture only effectively final
            // locals; after the second push the two tables must hold 2 rows in all.
            int stored = i + 1;
            await(() -> DataSupport.where("idc = ?", user.idc).find(SolutionData.class).size()
                    + DataSupport.where("idc = ?", user.idc).find(MaintainProDataList.class).size() == stored);
        }

        main.openConfig(MenuActionHelper.findChildConfig(user, "12"), false);
        MaintainProgramListActivity inbox = (MaintainProgramListActivity) CheckHistoryTest.next(main,
                MaintainProgramListActivity.class);
        ListView list = (ListView) inbox.findViewById(R.id.action_track_list);
        // Only the two maintenance plans are listed, not the repair plan.
        assertEquals(2, list.getCount());
        // Row 0 opens the 10000 km plan, the one pushed second.
        list.performItemClick(null, 0, 0);
        MaintainProgramActivity plan = (MaintainProgramActivity) CheckHistoryTest.next(inbox, MaintainProgramActivity.class);
        assertEquals("更换空气滤芯", ((TextView) plan.findViewById(R.id.context_mian)).getText().toString());
        // The newest stored plan, ordered by currTime descending, must now be flagged read as "1".
        assertEquals("1", DataSupport.where("idc = ?", user.idc).order("currTime desc").find(SolutionData.class)
                .get(0).getReadOrUnread());

        click(plan, R.id.action);
        // Confirming with the mileage field empty brings the mileage_not_null toast and leaves the
        // dialog open for a second try.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(text(R.string.mileage_not_null), toastText());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pwd_text)).setText("3000");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        await(() -> "更换机油机滤".equals(((TextView) plan.findViewById(R.id.context_mian)).getText().toString()));

        main.openConfig(MenuActionHelper.findChildConfig(user, "11"), false);
        RepairePlanActivity repair = (RepairePlanActivity) CheckHistoryTest.next(main, RepairePlanActivity.class);
        android.widget.ExpandableListView faults = repair.findViewById(R.id.expandlist);
        assertEquals("P0301", ((MaintainProDataInfo) faults.getExpandableListAdapter().getGroup(0)).getCode());
        // Opening the repair plan marks its stored row read too.
        assertEquals("1", DataSupport.where("idc = ?", user.idc).find(MaintainProDataList.class).get(0).getReadOrUnread());
    }
}
