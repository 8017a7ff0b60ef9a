// Stand-in for the shrunk support library's fragment manager: a() begins a platform
// android.app.FragmentTransaction.
package android.support.v4.a;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction. */
    public FragmentTransaction a() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
