/*
 * Shows a six-tab pager in which each tab hosts one of six exercise-list fragments and carries its
 * own icon. onCreateView inflates the tab layout and gives the pager a FragmentStateAdapter built
 * on the child fragment manager. A TabLayoutMediator then ties each tab to a pager position. The
 * adapter's fixed count of 6, the cases 0 to 5 in createFragment and the six icon cases must stay
 * in step: a position with no case gets no icon and a plain empty Fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.Ejercicios;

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

public class EjerciciosFragMiRut7 extends Fragment {

    /**
     * Kept as a field because both the adapter and the mediator are wired to it.
     */
    private ViewPager2 viewPager2;

    ViewPagerAdapter mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tabs, container, false);

        viewPager2 = view.findViewById(R.id.pager);

        // Uses the child fragment manager with this fragment's lifecycle to host the page
        // fragments.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), getLifecycle());
        mAdapter.notifyDataSetChanged();

        // The adapter must be set before the mediator's attach() below, because TabLayoutMediator
        // throws IllegalStateException when the ViewPager2 has no adapter yet.
        viewPager2.setAdapter(mAdapter);

        final TabLayout tabLayout = view.findViewById(R.id.tabs);
        // The mediator calls onConfigureTab once for each pager position and rebuilds the tabs
        // when the adapter's data changes.
        new TabLayoutMediator(tabLayout, viewPager2,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        // The icons are not numbered in sequence: positions 3, 4 and 5 get
                        // musculo6, musculo7 and musculo9, so the icon for a tab cannot be derived
                        // from its position.
                        switch(position){
                            case 0 :
                                tab.setIcon(R.drawable.musculo1);
                                break;
                            case 1 :
                                tab.setIcon(R.drawable.musculo2);
                                break;
                            case 2 :
                                tab.setIcon(R.drawable.musculo3);
                                break;
                            case 3 :
                                tab.setIcon(R.drawable.musculo6);
                                break;
                            case 4 :
                                tab.setIcon(R.drawable.musculo7);
                                break;
                            case 5 :
                                tab.setIcon(R.drawable.musculo9);
                                break;
                        }
                    }
                }).attach();


        return view;
    }

    /**
     * Creates each page fragment on demand from its position, and the FragmentStateAdapter base
     * keeps and restores page state through the given manager and lifecycle.
     */
    static class ViewPagerAdapter extends FragmentStateAdapter{

        ArrayList<Fragment> arrayList = new ArrayList<>();

        public ViewPagerAdapter(@NonNull FragmentManager fm, @NonNull Lifecycle lifecycle) {
            super(fm, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Serves as the return value for any position outside 0 to 5, because createFragment
            // must never return null.
            Fragment fragment = new Fragment();
            switch (position){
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

        public void addFragment(Fragment fragment){
            arrayList.add(fragment);
        }

        @Override
        public int getItemCount() {
            // Fixes the pager to positions 0 to 5, which matches the cases handled in
            // createFragment and onConfigureTab.
            return 6;
        }


    }
}
