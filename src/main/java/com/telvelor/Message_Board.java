/*
 * Builds a tabbed screen and shares that setup with other activities. onCreate passes showTabs a
 * PagerAdapterForMessageBoard with two pages, and Contacts calls showTabs with its own adapter, so
 * both screens use the tabs_screen layout.
 */
package com.telvelor;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * The message board: the Public feed and the Matches list as two tabs.
 */
public class Message_Board extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTabs(this, new PagerAdapterForMessageBoard(getSupportFragmentManager(), 2), "Public", "Matches");
    }

    /**
     * Shows the tabs screen: a Toolbar, and one tab per title over a ViewPager fed by the adapter.
     */
    public static void showTabs(AppCompatActivity activity, PagerAdapter adapter, String... titles) {
        // setContentView has to run first, because every findViewById below looks in the layout it
        // sets.
        activity.setContentView(R.layout.tabs_screen);
        activity.setSupportActionBar((Toolbar) activity.findViewById(R.id.toolbar));
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        TabLayout tabLayout = (TabLayout) activity.findViewById(R.id.tab_layout);
        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        ViewPager viewPager = (ViewPager) activity.findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // The two listeners link in both directions: a swipe selects the matching tab, and a
        // tapped tab moves the pager. Tabs and pages pair by index, so the titles must follow the
        // adapter's page order.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainMenu.class));
        finish();
    }
}
