/*
 * Hosts the main screen: a drawer side menu built from NavigationMenu, a menu button, a search
 * button and the page container. Each side-menu click is sent to CoreAppPresenter as a
 * NavigationMenu value. Opening the menu is reported to analytics once, as either a button or a
 * swipe, and the openedByButton flag ties the two handlers together. The activity registers with
 * the presenter and reports when it starts and stops. Back presses pass through the current page,
 * then the presenter, then home.
 */
package com.brirazo.iguideapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirazo.iguideapp.fragments.HomeFragment;
import com.brirazo.iguideapp.services.AnalyticsService;
import com.brirazo.iguideapp.services.IFragment;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Hosts the pages in fragment_container, the side menu and the frame where Unity preloads.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private ListView sideMenu;
    // Set while the menu button opens the side menu, so that opening is not also counted as a swipe
    private boolean openedByButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        sideMenu = (ListView) findViewById(R.id.side_menu);

        // The titles are added in NavigationMenu declaration order, so a list position maps
        // straight back to values()[position].
        List<String> menuTitles = new ArrayList<>();
        for (NavigationMenu option : NavigationMenu.values()) {
            menuTitles.add(getString(option.title));
        }
        sideMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, menuTitles));
        sideMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This index is valid only because the adapter was built from values() in the same
                // order; reordering the enum reorders the list and the mapping together.
                CoreAppPresenter.navigationFromEnum(NavigationMenu.values()[position]);
                drawerLayout.closeDrawer(sideMenu);
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // A button tap sets the flag and logs Button itself, so this handler skips its
                // Swipe report and then clears the flag. Because the flag is reset on every open,
                // the next open by swiping is counted.
                if (!openedByButton) {
                    AnalyticsService.getInstance().sideMenuOpened(AnalyticsService.SideMenuOpenedMethod.Swipe);
                }
                openedByButton = false;
            }
        });

        findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before openDrawer so it is already in place when onDrawerOpened
                // fires at the end of the opening.
                openedByButton = true;
                AnalyticsService.getInstance().sideMenuOpened(AnalyticsService.SideMenuOpenedMethod.Button);
                drawerLayout.openDrawer(sideMenu);
            }
        });

        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoreAppPresenter.searchNavigationSelected(true);
            }
        });

        // Registration with the presenter comes last, after every view lookup and listener above
        // is in place.
        CoreAppPresenter.init(this);
        CoreAppPresenter.onMainActivityWasCreated(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so the presenter is told each time the screen becomes visible and
        // each time it stops being visible.
        CoreAppPresenter.onMainActivityBecameActive(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CoreAppPresenter.onMainActivityBecameInactive();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The page on screen goes first, then a pending return to visual search or search, then home;
     * back on the home page leaves the app.
     */
    @Override
    public void onBackPressed() {
        // Example: on a web page that has history, the fragment goes back a page and consumes the
        // press. With no history the press falls to checkForAlternateReturn, then to home
        // navigation, and only on the home page to the default handling.
        IFragment currentFragment = CoreAppPresenter.getCurrentFragment();
        if (currentFragment != null && currentFragment.onBackButtonPressed()) {
            return;
        }
        if (CoreAppPresenter.checkForAlternateReturn()) {
            return;
        }
        // A null current fragment is not a HomeFragment, so it also leads home instead of leaving
        // the app.
        if (!(currentFragment instanceof HomeFragment)) {
            CoreAppPresenter.homeNavigationSelected();
            return;
        }
        // The default handling finishes the activity.
        super.onBackPressed();
    }
}
