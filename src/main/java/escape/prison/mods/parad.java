/*
 * Main screen activity: onCreate sets the activity_main layout through
 * onCheckedConnectionEstablished, then pages between two fragments in a ViewPager with a dot-style
 * TabLayout. changeColorStatusBar is static, so other activities use it as well.
 */
package escape.prison.mods;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import escape.prison.mods.ui.home.FavoritesFragment;
import escape.prison.mods.ui.home.HomeFragment;

public class parad extends AppCompatActivity {





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCheckedConnectionEstablished();
    }

    public void onCheckedConnectionEstablished() {

        // Each call sets the layout afresh and builds a new adapter for the new ViewPager.
        setContentView(R.layout.activity_main);

//меняем цвет statusBar
        changeColorStatusBar(this);




        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabDots);
        // With autoRefresh true the tab dots are rebuilt whenever the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);

    }


    public static void changeColorStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // This flag must be set for setStatusBarColor to take effect; the bar is painted white.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#FFFFFF"));
    }


    public static class MyAdapter extends FragmentPagerAdapter {

        MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is HomeFragment and 1 is FavoritesFragment; getCount returns 2, so the
            // default case only covers out-of-range positions.
            switch (position) {
                case 0:
                    return new HomeFragment();
                case 1:
                    return new FavoritesFragment();
                default:
                    return new HomeFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
