/*
 * Builds the seeker home and the toolbar menu that the provider home also uses. onCreate calls
 * setContent before it looks up the toolbar, so any layout a subclass sets must also contain
 * R.id.toolbar. The menu hides add_job unless canAddJob returns true, and it sends a submitted
 * search query to ProviderSearchActivity. Item clicks open the screen that getProfileActivity
 * names, add job, about or privacy policy, or they clear the login flag and go back to
 * LoginActivity. The four tabs come from an inner pager adapter whose page count follows its
 * titles array.
 */
package com.valrelia.datazone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valrelia.datazone.R;
import com.valrelia.datazone.fragment.ApplyJobFragmentActivity;
import com.valrelia.datazone.fragment.CategoryFragmentActivity;
import com.valrelia.datazone.fragment.LatestFragmentActivity;
import com.valrelia.datazone.fragment.SaveJobFragmentActivity;

/**
 * Job seeker's home: the latest, category, saved and applied lists in tabs. The toolbar menu
 * (search, profile, about, privacy policy, log out) is shared with JobProviderActivity, which
 * overrides setContent, getProfileActivity and canAddJob.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the toolbar lookup because the toolbar exists only once a content view is
        // set.
        setContent(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    protected void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Tab labels are read from the adapter's getPageTitle, and the tabs stay in step with
        // swipes on the pager.
        tabLayout.setupWithViewPager(viewPager);
    }

    protected Class<?> getProfileActivity() {
        return ProfileActivity.class;
    }

    protected boolean canAddJob() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Both menu files are inflated first, because add_job must already be in the menu for
        // findItem to return it rather than null.
        menu.findItem(R.id.add_job).setVisible(canAddJob());
        final MenuItem searchMenuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(MainActivity.this, ProviderSearchActivity.class);
                intent.putExtra("search", query);
                startActivity(intent);
                // Collapsing the field means the toolbar is back to its plain state when the user
                // comes back from the results.
                searchMenuItem.collapseActionView();
                // Returning true marks the submit as handled, so SearchView does not run its own
                // default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default behaviour, and nothing is
                // searched until submit.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.profile) {
            startActivity(new Intent(this, getProfileActivity()));
        } else if (id == R.id.add_job) {
            startActivity(new Intent(this, AddJobActivity.class));
        } else if (id == R.id.about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.privacy_policy) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
        } else if (id == R.id.logout) {
            // Only the login flag is cleared here; finish then takes this home off the back stack,
            // so Back on the login screen does not return to it.
            MyApplication.getInstance().saveIsLogin(false);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            // Ids not handled above, such as the Up button, go to the superclass, which reports
            // whether it consumed them.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private class HomePagerAdapter extends FragmentPagerAdapter {
        /**
         * The order must match getItem: position 0 is latest, 1 category, 2 saved and 3 applied.
         */
        private final int[] titles = {R.string.tab_latest, R.string.tab_category, R.string.tab_saved, R.string.tab_applied};

        HomePagerAdapter(FragmentManager fm) {
            // With this behaviour only the visible tab's fragment reaches RESUMED; the pages
            // beside it stop at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new LatestFragmentActivity();
                case 1:
                    return new CategoryFragmentActivity();
                case 2:
                    return new SaveJobFragmentActivity();
                // Position 3 lands here, and getCount keeps positions inside 0 to 3.
                default:
                    return new ApplyJobFragmentActivity();
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }
    }
}
