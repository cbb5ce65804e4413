/*
 * Opens two module screens by their menu ids. The speaker screen shows a code ending in six
 * digits; saying those digits to the fake server moves it to the unbind screen, whose button ends
 * with a success toast. The Wi-Fi screen is switched, refuses a seven-character password, saves an
 * eight-character one, and a second opening loads the saved name and password back.
 */
package com.jalrario;

import static com.jalrario.AppLauncher.*;
import static com.jalrario.ControlPasswordTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.jalrario.bean.UserInfo;
import com.jalrario.util.MenuActionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the module menu: the MI speaker (95) binds by its code and unbinds; the device's Wi-Fi (89). */
@RunWith(RobolectricTestRunner.class)
public class SpeakerAndWifiTest {

    @Test
    public void bindAndUnbindTheSpeakerAndSetTheWifi() throws Exception {
        MainActivity main = MainScreenTest.loginDemo();
        UserInfo user = JalraRioApp.getDefaultUserInfo(main);

        main.openConfig(MenuActionHelper.findChildConfig(user, "95"), false);
        BindMIActivity bind = next(main, BindMIActivity.class);
        assertEquals("小爱音箱", bind.title.getText().toString());
        TextView code = bind.findViewById(R.id.tv_code);
        // The code has loaded once the text ends in six digits, with any label before them.
        await(() -> code.getText().toString().matches(".*\\d{6}"));
        String said = code.getText().toString();
        // Only the last six characters are the code; a text ending in 123456 sends "123456".
        server().sayToMiSpeaker(said.substring(said.length() - 6));
        // The bind screen moves on to the unbind screen only after the server has heard the code.
        MIUnbindActivity unbind = next(bind, MIUnbindActivity.class);
        click(unbind, R.id.btn_unbind);
        await(unbind::isFinishing);
        assertEquals("解绑成功", toastText());

        main.openConfig(MenuActionHelper.findChildConfig(user, "89"), false);
        WifiSettingActivity wifi = next(main, WifiSettingActivity.class);
        assertEquals("WiFi设置", wifi.title.getText().toString());
        click(wifi, R.id.switch_btn);
        await(() -> "设置成功".equals(toastText()));
        type(wifi, R.id.et_name, "CarHotspot");
        type(wifi, R.id.et_pwd, "1234567");
        click(wifi, R.id.save_btn);
        // Seven characters are below the length range, so the toast is there at once with no
        // await.
        assertEquals("密码长度为8到20位", toastText());
        type(wifi, R.id.et_pwd, "12345678");
        click(wifi, R.id.save_btn);
        await(() -> "设置成功".equals(toastText()));

        // A fresh screen must read the name and password from the server, showing the save was
        // stored and not just left on the old screen.
        main.openConfig(MenuActionHelper.findChildConfig(user, "89"), false);
        WifiSettingActivity again = next(main, WifiSettingActivity.class);
        EditText name = again.findViewById(R.id.et_name);
        await(() -> "CarHotspot".equals(name.getText().toString()));
        assertTrue(((EditText) again.findViewById(R.id.et_pwd)).getText().toString().equals("12345678"));
    }
}
