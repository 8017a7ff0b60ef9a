// Stand-in for the support library's DrawerLayout: a FrameLayout whose child laid out at start or
// left gravity is the drawer, hidden until openDrawer(view) shows it and closeDrawer(view) hides it
// again. It does not slide; its listener hears offset 1 on opening and 0 on closing.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int STATE_SETTLING = 2;

    private SimpleDrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View drawer = findDrawer(Gravity.LEFT);
        if (drawer != null) {
            drawer.setVisibility(View.GONE);
        }
    }

    private View findDrawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if ((Gravity.getAbsoluteGravity(childGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == side) {
                return child;
            }
        }
        return null;
    }

    public void setDrawerListener(SimpleDrawerListener listener) {
        this.listener = listener;
    }

    /** Whether the drawer at that gravity shows. */
    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == View.VISIBLE;
    }

    /**
     * Any view is accepted here, whereas the library throws IllegalArgumentException when the view
     * is not a drawer.
     */
    public void openDrawer(View drawer) {
        setShown(drawer, true);
    }

    public void closeDrawer(View drawer) {
        setShown(drawer, false);
    }

    private void setShown(View drawer, boolean shown) {
        if ((drawer.getVisibility() == View.VISIBLE) == shown) {
            return;
        }
        if (listener != null) {
            // The library follows settling with STATE_IDLE once the drawer stops; this stub never
            // reports a later state.
            listener.onDrawerStateChanged(STATE_SETTLING);
        }
        drawer.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (listener != null) {
            listener.onDrawerSlide(drawer, shown ? 1f : 0f);
            if (shown) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    public static class SimpleDrawerListener {
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        public void onDrawerOpened(View drawerView) {
        }

        public void onDrawerClosed(View drawerView) {
        }

        public void onDrawerStateChanged(int newState) {
        }
    }
}
