/*
 * Fills the navigation drawer's list with fixed labels, passes each tap to a listener the host
 * sets, then closes the drawer. The host must call setDrawerListener and setUp before the user can
 * tap a row. The click handler uses both the listener and the DrawerLayout that setUp stores.
 */
package com.brivoto.dreamhouse.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivoto.dreamhouse.R;

/**
 * Navigation drawer list. The labels follow the positions MainActivity.displayView handles; a tap
 * reports its position to the listener and closes the drawer.
 */
public class FragmentDrawer extends Fragment {

    /**
     * The array index is the position passed to onDrawerItemSelected. For example, a tap on
     * "Wallet" reports 6, so reordering or inserting labels shifts every later position.
     */
    private static final String[] drawerTitles = {"Home", "Welcome Letter", "Invoices", "Refer Friends",
            "Referral Network", "Purchase Pins", "Wallet", "Withdrawal", "Recharge", "Shops", "Contact Us",
            "Change Password", "Logout"};

    ListView listDrawer;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    private FragmentDrawerListener drawerListener;

    public FragmentDrawer() {
        // Required empty public constructor
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        listDrawer = v.findViewById(R.id.listDrawer);
        listDrawer.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.nav_drawer_row, R.id.txtDrawerTitle, drawerTitles));
        listDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerListener.onDrawerItemSelected(view, position);
                mDrawerLayout.closeDrawer(containerView);
            }
        });
        return v;
    }

    /**
     * Looks up the drawer's own container by id so the item handler knows which pane to close, and
     * hooks the toggle into the toolbar.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // Both content-description strings are the app name. syncState then draws the indicator to
        // match whether the drawer is open right now.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }
}
