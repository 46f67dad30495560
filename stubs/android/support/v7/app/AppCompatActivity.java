// Stand-in for appcompat-v7's android.support.v7.app.AppCompatActivity: the support-v4 r7
// FragmentActivity (the screens draw their own Toolbar, as BaseActivity does).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity
{
}
