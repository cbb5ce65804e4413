/*
 * Opens the service menu (85), finds module 62 in its grid and starts the request screen from it.
 * It then adds two photos through a faked gallery result, picks the first service type, types a
 * problem and sends it. The test server must record one request with that source type, the text
 * and two uploaded image URLs. Last, a menu opened with no modules stays empty after a main-page
 * refresh broadcast.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.jalrario.adapter.AppGridAdapter;
import com.jalrario.bean.appconfig.AppChildConfig;
import com.jalrario.widget.DragGridView;
import com.jalrario.widget.JalraRioDialog;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The service menu (85) opens "I want service" (62): a photo is uploaded, a type picked, the request sent. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {

    @Test
    public void serviceMenuOpensWantServiceWhichSendsPhotoTypeAndText() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        ServiceMenuActivity menu = (ServiceMenuActivity) RemoteSettingsTest.openModule(main, "85");
        DragGridView grid = (DragGridView) menu.findViewById(R.id.gridview);
        int at = 0;
        while (!"62".equals(((AppGridAdapter) grid.getAdapter()).getConfigs().get(at).getNum())) at++;
        // The click passes no view, with position and id equal, which is enough for the grid's
        // item listener.
        grid.performItemClick(null, at, at);
        idle(200);
        IWantServiceActivity screen = (IWantServiceActivity) RemoteSettingsTest.start(shadowOf(main).getNextStartedActivity());

        RecyclerView photos = (RecyclerView) screen.findViewById(R.id.recyclerView);
        idle(200);
        // With no photos yet, the only child is the "add" slot.
        photos.getChildAt(0).performClick(); // the "add" slot
        ListView sources = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        sources.performItemClick(null, 1, 1); // the gallery
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A real 40×30 PNG is written to the cache so the screen has a readable file to upload.
        File photo = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        // Both items share one file path, yet each counts as its own photo.
        ImageItem second = new ImageItem();
        second.path = photo.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        items.add(second);
        // Returns result code 1004 with the picked items under "extra_result_items", as the
        // picker's result is handed back here.
        shadowOf(screen).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));
        await(() -> photos.getAdapter().getItemCount() == 3); // both photos and the "add" slot

        click(screen, R.id.rl_service_type);
        ((JalraRioDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // battery
        type(screen, R.id.et_problem_description, "电瓶没电，打不着火");
        click(screen, R.id.btn_commit);
        await(screen::isFinishing);
        assertEquals("服务请求已提交，商家会尽快联系您", toastText());
        // The first request recorded by the test server is the one sent here.
        Map<String, String> sent = server().serviceRequests().get(0);
        assertEquals("1", sent.get("SourceType"));
        assertEquals("电瓶没电，打不着火", sent.get("InfoContent"));
        // InfoImgs holds two uploaded .jpg URLs joined by ';', one for each picked photo.
        assertTrue(sent.get("InfoImgs"), sent.get("InfoImgs").matches("http://\\S+/img/\\d+\\.jpg;http://\\S+/img/\\d+\\.jpg"));

        // A group with no modules opens empty, and a main-page refresh leaves it empty.
        ServiceMenuActivity empty = (ServiceMenuActivity) RemoteSettingsTest.start(new Intent(main, ServiceMenuActivity.class)
                .putExtra("titleName", "服务").putExtra("MenuService", new ArrayList<AppChildConfig>()));
        // The refresh broadcast must not fill a menu that was opened with an empty module list.
        empty.sendBroadcast(new Intent(MainActivity.refreshMainPageAction));
        idle(200);
        assertEquals(0, ((DragGridView) empty.findViewById(R.id.gridview)).getAdapter().getCount());
    }
}
