package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.jalrario.bean.UserInfo;
import com.jalrario.html5.HardWareInfoActivity;
import com.jalrario.html5.InfoIndexActivity;
import com.jalrario.html5.MakeOrderActivity;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.MenuActionHelper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The web screens: what each WebView is given to load, the pages' bridge, the server's readings, a page's alert. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static MainActivity main;

    /** Opens the module of this menu number from the main screen and starts the screen it opens. */
    private static ActivityController<? extends Activity> open(String num) throws Exception {
        main.openConfig(MenuActionHelper.findChildConfig(JalraRioApp.getDefaultUserInfo(main), num), false);
        idle(100);
        return startNext(main);
    }

    private static ActivityController<? extends Activity> startNext(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    private static ShadowWebView web(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id));
    }

    @Test
    public void webScreensLoadTheirPagesAndAnswerTheBridge() throws Exception {
        main = MainScreenTest.loginDemo();
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);

        // The remote panel's help opens the company's help page in the app's web screen.
        Activity remote = open("4").get();
        click(remote, R.id.txt_help);
        Activity help = startNext(remote).get();
        assertEquals(ApiUrls.remoteCtrlBaseUrl() + "/ControlHelp.html", web(help, R.id.webView).getLastLoadedUrl());

        // Air quality and cabin temperature: the chart page, then the server's readings handed to its script.
        server().addCabinReading(user.idc, "2024-05-01 08:00", "35", "26");
        String[][] charts = {{"91", "getValueFromObjectC('[{\"airQuality\":\"35\"},"}, {"92", "getValueFromObjectC2('[{\"Tem\":\"26\"},"}};
        for (String[] chart : charts) {
            Activity screen = open(chart[0]).get();
            ShadowWebView page = web(screen, R.id.webView);
            assertEquals("file:///android_asset/html5/views/chenxing/kongqiView.html", page.getLastLoadedUrl());
            assertNotNull(page.getJavascriptInterface("aigo"));
            // The WebView finishes loading the page (Robolectric's WebView loads nothing itself).
            page.getWebViewClient().onPageFinished(screen.findViewById(R.id.webView), page.getLastLoadedUrl());
            await(() -> page.getLastLoadedUrl().startsWith("javascript:" + chart[1]));
            assertTrue(page.getLastLoadedUrl().contains("2024-05-01 08:00"));
        }
        main.getAssets().open("html5/views/chenxing/kongqiView.html").close();

        // The hardware shop's page, whose bridge gives the business server.
        Activity shop = open("93").get();
        ShadowWebView shopPage = web(shop, R.id.webView1);
        assertEquals("file:///android_asset/html5/views/video.html", shopPage.getLastLoadedUrl());
        assertEquals(ApiUrls.businessBaseUrl(), ((HardWareInfoActivity) shopPage.getJavascriptInterface("aigo")).getUrl());
        main.getAssets().open("html5/views/video.html").close();

        // The car information list (menu 97): its bridge gives the account; an alert is shown and answered;
        // closing calls the page's close hook.
        ActivityController<? extends Activity> info = open("97");
        ShadowWebView infoPage = web(info.get(), R.id.webView1);
        assertEquals("file:///android_asset/html5/views/Cars.html", infoPage.getLastLoadedUrl());
        assertTrue(((InfoIndexActivity) infoPage.getJavascriptInterface("aigo")).formatToJson().contains("\"customerid\""));
        main.getAssets().open("html5/views/Cars.html").close();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(info.get(), InfoIndexActivity.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        boolean[] answered = {false};
        JsResult alert = new JsResult(result -> answered[0] = true);
        infoPage.getWebChromeClient().onJsAlert(info.get().findViewById(R.id.webView1), "file:///", "已收藏", alert);
        assertTrue(answered[0]);
        assertTrue(visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已收藏"));
        info.pause().stop().destroy();
        assertEquals("javascript:closeMethod('a')", infoPage.getLastLoadedUrl());

        // The web order page (nothing in the app starts it): the ordering site through the host stubs/hosts maps.
        Activity order = Robolectric.buildActivity(MakeOrderActivity.class, new Intent(main, MakeOrderActivity.class)
                .putExtra(MakeOrderActivity.FROM_TYPE_KEY, MakeOrderActivity.FROM_TYPE_ORDER)).setup().get();
        assertTrue(web(order, R.id.webView1).getLastLoadedUrl(), web(order, R.id.webView1).getLastLoadedUrl()
                .startsWith("http://order.example/HuiYuYue/DoRequest.php?ip="));
        assertTrue(web(order, R.id.webView1).getLastLoadedUrl().contains("&productID=" + user.ID + "&isWechet=0"));

        // The traffic-violation query: the partner's page for this account.
        Activity rules = open("74").get();
        assertTrue(web(rules, R.id.webView).getLastLoadedUrl().startsWith(
                "http://wap.cx580.com/illegal?user_from=YOUR_USER_FROM&user_id=18800000000&token="));
    }
}
