/*
 * Builds the diet screen in onCreate: header text views, close, share and menu buttons, and an
 * eight-page ViewPager2 whose TabLayout gets an icon and upper-case label per page. The header is
 * filled in onResume, not onCreate, so values written to the "DIETAS" preferences while another
 * screen was on top appear on return. Android calls onCreate before onResume, so sp and the header
 * views are set before onResume reads them. Page count, fragment choice and tab labels are three
 * separate switches that must agree position by position.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.Fragments.FragmentDia1;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.Fragments.FragmentDia2;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.Fragments.FragmentDia3;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.Fragments.FragmentDia4;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.Fragments.FragmentDia5;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.Fragments.FragmentDia6;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.Fragments.FragmentDia7;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.favouriteList.FavouriteDietasFragment;

import java.util.ArrayList;

/**
 * Seven-day diet screen: a ViewPager2 with one fragment per day and a last page of the starred
 * meals, a tab per page, plus header text read from the "DIETAS" preferences.
 */
public class DetailDietasActivities extends AppCompatActivity {

    TextView t_titulo;
    TextView t_tiempo;
    SharedPreferences sp;
    private SharedPreferences.Editor mEditor;
    ViewPager2 viewPager2;
    ViewPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_dietass);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Opened here because onResume reads it on every return to this screen.
        sp = getSharedPreferences("DIETAS", Context.MODE_PRIVATE);

        // Components init
        t_titulo = (TextView) findViewById(R.id.t_titulo);
        t_tiempo = (TextView) findViewById(R.id.t_tiempo);

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends this activity outright rather than going through back handling.
                finish();
            }
        });
        ImageView buttonShare = (ImageView) findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the R.string.url_App resource, sent as plain text through the
                // system chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogMenu dialogMenu = new DialogMenu(DetailDietasActivities.this);
            }
        });

        viewPager2 = findViewById(R.id.pager);
        // Uses the activity's fragment manager and lifecycle, so page fragments are created on
        // demand by position and follow this activity's lifecycle.
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), getLifecycle());

        mAdapter.notifyDataSetChanged();
        viewPager2.setAdapter(mAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab positions 0 to 7 must match the fragment positions in createFragment and the count
        // of 8; a position outside this switch gets a tab with no icon or text.
        new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                switch (position) {
                    case 0:
                        tab.setIcon(R.drawable.dia1);
                        tab.setText(getResources().getString(R.string.dia1).toUpperCase());
                        break;
                    case 1:
                        tab.setIcon(R.drawable.dia2);
                        tab.setText(getResources().getString(R.string.dia2).toUpperCase());
                        break;
                    case 2:
                        tab.setIcon(R.drawable.dia3);
                        tab.setText(getResources().getString(R.string.dia3).toUpperCase());
                        break;
                    case 3:
                        tab.setIcon(R.drawable.dia4);
                        tab.setText(getResources().getString(R.string.dia4).toUpperCase());
                        break;
                    case 4:
                        tab.setIcon(R.drawable.dia5);
                        tab.setText(getResources().getString(R.string.dia5).toUpperCase());
                        break;
                    case 5:
                        tab.setIcon(R.drawable.dia6);
                        tab.setText(getResources().getString(R.string.dia6).toUpperCase());
                        break;
                    case 6:
                        tab.setIcon(R.drawable.dia7);
                        tab.setText(getResources().getString(R.string.dia7).toUpperCase());
                        break;
                    case 7:
                        tab.setIcon(R.drawable.press);
                        tab.setText(getResources().getString(R.string.favoritos).toUpperCase());
                        break;
                }
            }
        }).attach();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // "titulo" holds a string resource id, not text. The default of 0 applies when the key is
        // missing.
        int title = sp.getInt("titulo", 0);
        String tiempo = sp.getString("tiempo", "Data N/A");
        String calories = sp.getString("calorias", "Data N/A");

        // setText(int) resolves the value as a string resource, so a missing "titulo" (0) ends in
        // Resources.NotFoundException.
        t_titulo.setText(sp.getInt("titulo", 0));
        // t_tiempo shows the value stored under "calorias", or "Data N/A" when that key is absent.
        t_tiempo.setText(sp.getString("calorias", "Data N/A"));

    }

    //ViewAdapter class that will supply the fragments
    static class ViewPagerAdapter extends FragmentStateAdapter {
        /**
         * createFragment and getItemCount do not read this list, so fragments added through
         * addFragment do not change the pages.
         */
        ArrayList<Fragment> arrayList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        /**
         * FragmentStateAdapter calls this whenever a page needs a fragment and expects a new
         * instance each time. For example, position 7 yields a FavouriteDietasFragment, and
         * position 3 yields a FragmentDia4 for the fourth day.
         */
        @Override
        public Fragment createFragment(int position) {
            // Default for positions outside 0 to 7, which the fixed count of 8 never requests.
            Fragment fragment = new Fragment();
            switch (position) {
                case 0:
                    fragment = new FragmentDia1();
                    break;
                case 1:
                    fragment = new FragmentDia2();
                    break;
                case 2:
                    fragment = new FragmentDia3();
                    break;
                case 3:
                    fragment = new FragmentDia4();
                    break;
                case 4:
                    fragment = new FragmentDia5();
                    break;
                case 5:
                    fragment = new FragmentDia6();
                    break;
                case 6:
                    fragment = new FragmentDia7();
                    break;
                case 7:
                    fragment = new FavouriteDietasFragment();
                    break;
            }
            return fragment;
        }

        /**
         * Only appends to arrayList; the pager's contents stay fixed by createFragment.
         */
        public void addFragment(Fragment fragment) {
            arrayList.add(fragment);
        }

        @Override
        public int getItemCount() {
            // Fixed at eight pages, one per day and the favourites; must stay equal to the cases in
            // createFragment and the tab switch.
            return 8;
        }
    }
}
