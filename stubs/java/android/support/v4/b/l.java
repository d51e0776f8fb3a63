// Stand-in for the obfuscated support Fragment: framework callbacks handed to the obfuscated members and back.
package android.support.v4.b;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class l extends Fragment {

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public Activity b() {
        return getActivity();
    }

    public Resources c() {
        return getResources();
    }

    /** getChildFragmentManager */
    public q d() {
        return new q(getChildFragmentManager());
    }

    public String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void b(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public void a(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a(menu, inflater);
    }

    public boolean a(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    /** onActivityCreated */
    public void c(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        c(savedInstanceState);
    }

    /** onResume */
    public void i() {
        super.onResume();
    }

    @Override
    public void onResume() {
        i();
    }

    /** onPause */
    public void j() {
        super.onPause();
    }

    @Override
    public void onPause() {
        j();
    }

    /** onDestroyView */
    public void l() {
        super.onDestroyView();
    }

    @Override
    public void onDestroyView() {
        l();
    }

    /** onDestroy */
    public void m() {
        super.onDestroy();
    }

    @Override
    public void onDestroy() {
        m();
    }
}
