/*
 * Builds the loading, login and main screens with Robolectric and checks that each sets up its
 * views. Login's toolbar button switches the title from SMS to password login. Main runs after a
 * user is cached directly, without a server login, and must show four tabs.
 */
package com.raltedex.mro2o;

import android.widget.TextView;

import com.raltedex.mro2o.activity.LoadingActivity;
import com.raltedex.mro2o.activity.LoginActivity;
import com.raltedex.mro2o.activity.MainActivity;
import com.raltedex.mro2o.utils.O2OUtils;
import com.raltedex.seallibrary.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class ScreensTest extends AppTest
{
    @Test
    public void screensOpenFromTheirIntents()
    {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertNotNull(loading.getWindow().getDecorView().findViewById(android.R.id.content));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView title = (TextView) login.findViewById(R.id.tv_toolbar_title);
        assertEquals(login.getString(R.string.sms_login), title.getText().toString());
        login.findViewById(R.id.tv_toolbar_right).performClick();
        assertEquals(login.getString(R.string.passwrod_login), title.getText().toString());

        UserInfo user = new UserInfo();
        user.id = 1001;
        user.name = "张师傅";
        // A cached user is enough for MainActivity to build its tabs.
        O2OUtils.cacheUserData(RuntimeEnvironment.getApplication(), user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.widget.TabHost tabs = (android.widget.TabHost) main.findViewById(android.R.id.tabhost);
        assertEquals(4, tabs.getTabWidget().getTabCount());
    }
}
