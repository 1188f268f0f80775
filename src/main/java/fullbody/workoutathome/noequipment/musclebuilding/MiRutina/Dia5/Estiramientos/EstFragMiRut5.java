/*
 * Builds a six-page tabbed screen by inflating a layout that holds a ViewPager2 and a TabLayout,
 * backing the pager with an adapter that creates one fragment per position, and linking the tabs
 * to the pager so each tab gets an icon by position. The page count comes only from getItemCount,
 * while the icon switch and the createFragment switch each map positions 0 to 5 on their own.
 * Adding or removing a page therefore means changing all three together, or tabs end up without an
 * icon or pages without their content.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.Estiramientos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;

public class EstFragMiRut5 extends Fragment {
   /**
    * Holds the adapter built in onCreateView; it decides both how many pages exist and which
    * fragment each page shows.
    */
   ViewPagerAdapter mAdapter;
   private ViewPager2 viewPager2;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tabs,container,false);

           viewPager2 = (ViewPager2) view.findViewById(R.id.pager);
           // The child fragment manager and this fragment's lifecycle make the pages children of
           // this fragment, so they are saved, restored and destroyed along with it rather than
           // with the hosting activity.
           mAdapter = new ViewPagerAdapter(getChildFragmentManager(),getLifecycle());
           mAdapter.notifyDataSetChanged();
           viewPager2.setAdapter(mAdapter);

        TabLayout tabs = view.findViewById(R.id.tabs);
       // The mediator makes one tab per adapter item and calls onConfigureTab for each one;
       // attach() needs the pager to have an adapter already, which is why setAdapter comes first.
       new TabLayoutMediator(tabs, viewPager2,
               new TabLayoutMediator.TabConfigurationStrategy() {
                   @Override
                   public void onConfigureTab(TabLayout.Tab tab, int position) {
                       // A position with no case keeps a tab with no icon; positions 0 to 5 each
                       // get their own drawable.
                       switch(position)   {
                           case (0):   {
                            tab.setIcon(R.drawable.musculo1);
                               break;
                           }
                           case (1): {
                               tab.setIcon(R.drawable.musculo2);
                               break;
                           }
                           case (2): {
                               tab.setIcon(R.drawable.musculo3);
                               break;
                           }
                           case (3): {
                              tab.setIcon(R.drawable.musculo6);
                               break;
                           }
                           case (4): {
                               tab.setIcon(R.drawable.musculo7);
                               break;
                           }
                          case (5): {
                              tab.setIcon(R.drawable.musculo9);
                               break;
                           }
                           }
                       }

               }).attach();

        return view;
    }

    /**
     * Being static, the adapter holds no reference to the outer fragment, only the manager and
     * lifecycle passed to it.
     */
    static class ViewPagerAdapter extends FragmentStateAdapter {

        ArrayList<Fragment> arrayList = new ArrayList<Fragment>();

        public ViewPagerAdapter( FragmentManager fragmentManager,
                                       Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        // returns the fragment shown in the tab at this position
        @Override
        public Fragment createFragment(int position) {

            // The plain Fragment is returned only for a position outside 0 to 5, and getItemCount
            // keeps ViewPager2 from ever asking for one.
            Fragment fragment = new Fragment();

            switch(position){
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
        public   void addFragment( Fragment fragment) {
            arrayList.add(fragment);
        }
        // this will return the total number of tabs
        // that we have created
        @Override
        public int getItemCount() {
            // Fixed at 6 to match the six cases in createFragment and in the tab icon switch.
            return 6;

        }
    }

}
