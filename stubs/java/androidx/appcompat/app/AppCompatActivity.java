// Stand-in for AndroidX AppCompat's AppCompatActivity: the app calls only Activity members.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
