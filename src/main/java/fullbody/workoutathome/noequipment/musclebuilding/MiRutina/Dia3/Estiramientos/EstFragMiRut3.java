/*
 * Builds a tabbed screen of six stretching pages: a ViewPager2 fed by a FragmentStateAdapter, with
 * a TabLayout linked to it by a TabLayoutMediator. onCreateView inflates the layout, attaches the
 * adapter, then attaches the mediator. The mediator asks onConfigureTab for an icon at each
 * position, while the adapter's createFragment supplies the page for that same position. Both
 * switches must cover the range 0 to 5 that getItemCount reports, so adding or moving a page means
 * changing all three places together.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.Estiramientos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;

/**
 * Container fragment whose pager pages are children of this fragment, created on demand by the
 * nested adapter.
 */
public class EstFragMiRut3 extends Fragment {

    /**
     * Replaced with a new adapter on every onCreateView, so it never outlives the view it was
     * attached to.
     */
    ViewPagerAdapter mAdapter;
    private ViewPager2 viewPager2;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_tabs, container, false);

        viewPager2= v.findViewById(R.id.pager);
        // The adapter is built on the child fragment manager and this fragment's lifecycle, so
        // the pages it creates live in this fragment's own manager.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), getLifecycle());
        mAdapter.notifyDataSetChanged();
        viewPager2.setAdapter(mAdapter);

        final TabLayout tabLayout= v.findViewById(R.id.tabs);

        // The mediator makes one tab per adapter item and calls onConfigureTab for each; attach()
        // has to run after setAdapter, because the mediator reads the pager's adapter when it
        // attaches.
        new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int p) {

                // Tab positions follow the same order as the pages in createFragment, so tab p
                // shows the icon for page p.
                switch (p){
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
                    // Leaves the tab without an icon; with getItemCount fixed at 6 this branch is
                    // not reached.
                    default:
                        break;
                }
            }
        }).attach();

        return v;
    }


    /**
     * Static nested class, so it keeps no reference to the outer fragment and works only through
     * the manager and lifecycle it is given.
     */
    static class ViewPagerAdapter extends FragmentStateAdapter {

        ArrayList<Fragment> arrayList= new ArrayList();

        public ViewPagerAdapter(FragmentManager fm,  Lifecycle lifecycle) {

            super(fm, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {


            // Placeholder kept only for a position outside 0 to 5; getItemCount limits the pager
            // to those six positions.
            Fragment fragment = new Fragment();

            switch (position){
                case 0:
                    fragment = new MiRutina1Frag1Est();
                    break;
                case 1:
                    fragment = new MiRutina1Frag2Est();
                    break;

                case 2:
                    fragment = new MiRutina1Frag3Est();
                    break;
                case 3:
                    fragment = new MiRutina1Frag4Est();
                    break;
                case 4:
                    fragment = new MiRutina1Frag5Est();
                    break;
                case 5:
                    fragment = new MiRutina1Frag6Est();
                    break;

            }
            return fragment;

        }
        public void addFragment(Fragment fragment){

            arrayList.add(fragment);

        }


        @Override
        public int getItemCount() {
            // Fixed page count that must equal the number of cases in both switches, or pages
            // would get a blank fragment or no icon.
            return 6;
        }
    }



}
