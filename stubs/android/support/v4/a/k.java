// Stand-in for the shrunk support library's Fragment (android.support.v4.a.k): no registry serves
// these names, so it extends the platform's android.app.Fragment and hands each platform callback
// on to the short-named hook the project's fragments override.
package android.support.v4.a;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class k extends android.app.Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    /** onAttach. */
    public void a(Activity activity) {
    }

    @Override
    public void onStart() {
        super.onStart();
        c();
    }

    /** onStart. */
    public void c() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    /** onActivityCreated. */
    public void d(Bundle savedInstanceState) {
    }

    @Override
    public void onStop() {
        super.onStop();
        e();
    }

    /** onStop. */
    public void e() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }

    /** onSaveInstanceState. */
    public void e(Bundle outState) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        c(isVisibleToUser);
    }

    /** setUserVisibleHint. */
    public void c(boolean isVisibleToUser) {
    }

    /** setHasOptionsMenu. */
    public void d(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** The host activity. */
    public final FragmentActivity i() {
        return (FragmentActivity) getActivity();
    }

    /** getResources. */
    public final Resources j() {
        return getResources();
    }

    /** getView. */
    public final View r() {
        return getView();
    }
}
