// Stand-in for the shrunk support library's fragment transaction: b(f) removes a fragment and c()
// commits, through the platform's android.app.FragmentTransaction.
package android.support.v4.a;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** remove. */
    public FragmentTransaction b(k fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** commit. */
    public int c() {
        return transaction.commit();
    }
}
