/*
 * Hosts a six-page swipeable pager with an icon tab strip for one day's stretch screens.
 * onCreateView inflates the tab layout, gives the ViewPager2 a FragmentStateAdapter tied to this
 * fragment's child manager and lifecycle, then attaches a TabLayoutMediator that builds one tab
 * per adapter page. The adapter and the mediator both work from the same position indices 0 to 5,
 * so page order, page count and tab icons must be changed together.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.Estiramientos;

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

public class EstFragMiRut7 extends Fragment {

    private ViewPager2 viewPager2;
    ViewPagerAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //inflate the created layout in onCreateView
        View mViewPager= inflater.inflate(R.layout.fragment_tabs,container,false);

        //inside the layout reference the ViewPager
        viewPager2=(ViewPager2)mViewPager.findViewById(R.id.pager);

        //create the adapter with the child Fragment manager
        mAdapter=new ViewPagerAdapter(getChildFragmentManager(),getLifecycle());


        //notify the adapter of data set changes
        mAdapter.notifyDataSetChanged();


        //set the adapter on viewPager
        viewPager2.setAdapter(mAdapter);


        //inside the tabLayout reference the tabLayout view id

        TabLayout mTabLayout=(TabLayout) mViewPager.findViewById(R.id.tabs);


        //bind the viewPager with TabLayout using Tab Layout Mediator
        new TabLayoutMediator(mTabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            // attach() calls this once per page position to build the tab strip.
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Icons are not numbered in order: position 3 uses musculo6, position 4 uses
                // musculo7 and position 5 uses musculo9.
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

        //return the main view from onCreateView method
        return mViewPager;
    }

    //create the fragment for view pager
    static class ViewPagerAdapter extends FragmentStateAdapter {
        ArrayList<Fragment> arrayList = new ArrayList<>();

        public ViewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {

            // Each call returns a new instance, because FragmentStateAdapter may recreate a page
            // after destroying it; positions 0 to 5 map to MiRutina1Frag1Est through
            // MiRutina1Frag6Est.
            switch (position){
                case 0:return new MiRutina1Frag1Est();
                case 1:return new MiRutina1Frag2Est();
                case 2:return new MiRutina1Frag3Est();
                case 3:return new MiRutina1Frag4Est();
                case 4:return new MiRutina1Frag5Est();
                case 5:return new MiRutina1Frag6Est();

            }
            // Any position outside 0 to 5 falls through to an empty Fragment.
            return new Fragment();
        }

        public void addFragment(Fragment mfragment){
            arrayList.add(mfragment);
        }

        @Override
        public int getItemCount() {
            // This fixed count of 6 sets both how many pages exist and how many tabs the mediator
            // creates, so it must match the cases in createFragment and onConfigureTab.
            return 6;
        }
    }
}
