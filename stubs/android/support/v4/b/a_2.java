// Stand-in for the shrunk support library's ContextCompat (android.support.v4.b.a_2): c() is
// getColor, handed on to the platform's Context.getColor.
package android.support.v4.b;

import android.content.Context;

public class a_2 {
    /** A colour resource's value. */
    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
