/*
 * Follows one refuel record from notice to deletion. It delivers a refuel push and taps
 * notification 108 to open the history, then adds an empty record. A second refuel report fills in
 * the new record's readings. The record is edited through the name and address input screens and
 * completed with amount, price and total, and the test checks what the server saved. The helpers
 * build each started screen by hand and pass results back with receiveResult, because activity
 * results do not flow between screens here on their own. The history then shows the new total, and
 * a swipe-menu delete leaves it empty again.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.library.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: the refuel notice opens the history; a record is added, edited with the station inputs and their history, completed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class RefuelTest {

    /**
     * Counts data rows only: header and footer views are taken off the adapter count. For example,
     * 3 adapter items with one header and one footer give 1.
     */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a station input from the edit screen, lets it run and hands its result back. */
    static <T extends Activity> T openInput(OilModifyActivity edit, int row, Class<T> cls) {
        click(edit, row);
        // Takes the request started for a result, so its intent can be used to build the input
        // screen.
        Intent open = shadowOf(edit).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(cls, open).setup().get();
    }

    static void typeAndReturn(OilModifyActivity edit, Activity input, String text) {
        type(input, R.id.et_oil_text, text);
        // The input's button is pressed only after this view has focus.
        shadowOf(input).setCurrentFocus(input.findViewById(R.id.et_oil_text)); // the user typed there
        click(input, R.id.btn_input);
        assertTrue(input.isFinishing());
        // Passes back a request intent that names the input screen's class, together with the
        // input's own result code and data, so the edit screen can handle it as that input's
        // answer.
        shadowOf(edit).receiveResult(new Intent(edit, input.getClass()), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    @Test
    public void noticeAddEditCompleteAndDelete() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        String idc = JalraRioApp.getDefaultUserInfo(main).idc;

        // The car reports a refuel that has no record: the platform's notice opens the history.
        server().reportRefuel(idc, "10", "45");
        // Delivers the platform push that names this car's idc, which raises the refuel notice.
        ServiceTrackTest.deliverPush("com.jalrario.action.requeat.other.type", "newData", "1102|" + idc + "|0");
        Intent notice = ServiceTrackTest.tapNotification(main, 108);
        RefuelHistoryActivity history = (RefuelHistoryActivity) follow(notice, 1);
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.listView)).getRefreshableView();
        // The history loads asynchronously and shows its empty view while it has no records.
        await(() -> history.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);

        click(history, R.id.btn_refuel);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Confirming the add dialog creates one record on the server, and the list then shows
        // exactly one data row.
        await(() -> rows(list) == 1);
        server().reportRefuel(idc, "10", "45"); // the open record gets the readings

        // Position 1 is the first data row, after the pull-to-refresh header.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(history).getNextStartedActivityForResult().intent;
        OilModifyActivity edit = Robolectric.buildActivity(OilModifyActivity.class, open).setup().get();
        // The edit screen fetches the record, so the test waits until the reported reading 45
        // appears.
        await(() -> "45".equals(textOf(edit, R.id.et_oil_after)));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_complete).getVisibility());
        click(edit, R.id.ll_oil_time);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // The station name and address; the name is kept in the car's history and picked from it again.
        typeAndReturn(edit, openInput(edit, R.id.ll_oil_name, OilStationNameInputActivity.class), "中石化东直门站");
        typeAndReturn(edit, openInput(edit, R.id.ll_oil_address, OilStationAddressInputActivity.class), "东直门外大街1号");
        // Opening the name input again should list the saved name under the car's history.
        OilStationNameInputActivity names = openInput(edit, R.id.ll_oil_name, OilStationNameInputActivity.class);
        ListView kept = names.findViewById(R.id.lv_oil_history);
        assertEquals(View.VISIBLE, names.findViewById(R.id.ll_history).getVisibility());
        assertEquals("中石化东直门站", ((TextView) kept.getAdapter().getView(0, null, kept)).getText().toString());
        kept.performItemClick(null, 0, 0);
        // Choosing the kept entry finishes the input with that name, which is then handed back
        // like a typed one.
        shadowOf(edit).receiveResult(new Intent(edit, names.getClass()), shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
        assertEquals("中石化东直门站", textOf(edit, R.id.et_oil_name));

        type(edit, R.id.et_oil_amount, "3o"); // not a number: refused before anything is sent
        // The title3 button is the save action; the amount "3o" is rejected there with a toast.
        click(edit, R.id.title3);
        assertEquals(text(R.string.oil_modify_no_oil_numm), toastText());
        type(edit, R.id.et_oil_amount, "35");
        type(edit, R.id.et_oil_price, "7.5");
        type(edit, R.id.et_oil_total_price, "262.5");
        // The difference is 0.0 because 35 × 7.5 = 262.5, which matches the typed total.
        assertEquals("0.0", textOf(edit, R.id.et_oil_differ));
        click(edit, R.id.btn_complete);
        await(() -> "加油记录已完成".equals(toastText()));
        click(edit, R.id.title3);
        await(edit::isFinishing);
        String saved = server().refuels(idc).get(0);
        // The saved line ends with name, address, amount, total and a trailing false.
        assertTrue(saved, saved.endsWith(" 中石化东直门站 东直门外大街1号 35 262.5 false"));

        // Returning the edit screen's result code makes the history reload, so the row should now
        // show the 262.5 total.
        shadowOf(history).receiveResult(open, shadowOf(edit).getResultCode(), null);
        await(() -> rows(list) == 1 && ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_total))
                .getText().toString().contains("262.5"));

        // Swipe menu: delete.
        View row = list.getAdapter().getView(1, null, list);
        ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0).performClick();
        // Confirms the delete dialog; after that the empty view returns and the server holds no
        // refuels for the car.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        await(() -> history.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertTrue(server().refuels(idc).isEmpty());
    }
}
