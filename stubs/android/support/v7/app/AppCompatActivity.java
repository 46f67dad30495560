// Stand-in for appcompat-v7's android.support.v7.app.AppCompatActivity: the support-v4 r7
// FragmentActivity (the framework's own action bar serves the screens).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity
{
}
