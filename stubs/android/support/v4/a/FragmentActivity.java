// Stand-in for the shrunk support library's fragment activity: e() is its fragment manager,
// handing on to the platform's android.app.FragmentManager.
package android.support.v4.a;

import android.app.Activity;

public class FragmentActivity extends Activity {
    /** The fragment manager. */
    public FragmentManager e() {
        return new FragmentManager(getFragmentManager());
    }
}
