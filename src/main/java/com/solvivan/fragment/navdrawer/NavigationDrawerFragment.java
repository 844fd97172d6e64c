package com.solvivan.fragment.navdrawer;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class NavigationDrawerFragment extends Fragment {

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
    }

    public void setUsername() {
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public interface DrawerEventsCallback {
        void onOpen();

        void onClose();

        void onDrawerOpenedCalled();

        void onDrawerClosedCalled();
    }
}
