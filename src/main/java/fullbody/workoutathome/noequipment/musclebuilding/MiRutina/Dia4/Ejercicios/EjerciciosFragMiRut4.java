/*
 * Builds a pager of six pages, each with its own icon tab. The adapter creates the fragment for a
 * page only when the pager asks for it. TabLayoutMediator links the tab strip to the pager so that
 * tapping a tab or swiping keeps the two in step. The pages live in the child fragment manager and
 * follow this fragment's lifecycle, so they are saved and restored along with it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.Ejercicios;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;

public class EjerciciosFragMiRut4 extends Fragment {

    private ViewPager2 viewPager2;
    ViewPagerAdapter mAdapter;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_tabs, container, false);

        viewPager2 = v.findViewById(R.id.pager);
        // Initilize the Pager Adapeter
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), getLifecycle());
        // Notify adapeter for the change in Data
        mAdapter.notifyDataSetChanged();
        // Set adapter on ViewPager
        viewPager2.setAdapter(mAdapter);
        // Get tabs from Layout
        TabLayout tabLayout = v.findViewById(R.id.tabs);
        // Configure Tabs
        new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Tab positions match the page positions in createFragment, so tab 3 shows the
                // musculo6 icon over the MiRutina1Frag4 page, and any position outside 0 to 5
                // leaves its tab without an icon.
                switch (position) {
                    case 0:
                        tab.setIcon(R.drawable.musculo1);
                        break;
                    case 1:
                        tab.setIcon(R.drawable.musculo2);
                        break;
                    case 2:
                        tab.setIcon(R.drawable.musculo3);
                        break;
                    case 3:
                        tab.setIcon(R.drawable.musculo6);
                        break;
                    case 4:
                        tab.setIcon(R.drawable.musculo7);
                        break;
                    case 5:
                        tab.setIcon(R.drawable.musculo9);
                        break;
                }
            }
        }).attach();

        return v;
    }

    /**
     * FragmentStateAdapter may destroy a page that moves out of range and ask for it again later,
     * so createFragment must return a new instance on each call.
     */
    static class ViewPagerAdapter extends FragmentStateAdapter {

        ArrayList<Fragment> arrayList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // A bare Fragment is returned for any position the switch does not match, but with
            // getItemCount at 6 the pager only asks for positions 0 to 5.
            Fragment fragment = new Fragment();
            switch (position) {
                case 0:
                    fragment = new MiRutina1Frag1();
                    break;
                case 1:
                    fragment = new MiRutina1Frag2();
                    break;
                case 2:
                    fragment = new MiRutina1Frag3();
                    break;
                case 3:
                    fragment = new MiRutina1Frag4();
                    break;
                case 4:
                    fragment = new MiRutina1Frag5();
                    break;
                case 5:
                    fragment = new MiRutina1Frag6();
                    break;
            }
            return fragment;
        }

        public void addFragment(Fragment fragment) {
            arrayList.add(fragment);
        }

        @Override
        public int getItemCount() {
            // This count must stay in line with the cases in createFragment and onConfigureTab:
            // raising it to 7 without adding cases would give a blank seventh page under a tab
            // with no icon.
            return 6;
        }
    }

}
