/*
 * Shows a tab strip over a swipeable pager of six pages. onCreateView inflates the layout,
 * attaches a FragmentStateAdapter that builds one page per position, then links a TabLayout to the
 * pager through TabLayoutMediator so each tab gets an icon by position. The adapter's page count
 * and both switch statements must agree on positions 0 to 5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.Ejercicios;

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

public class EjerciciosFragMiRut5 extends Fragment {

    private ViewPager2 viewPager2;
    ViewPagerAdapter mAdapter;


    /**
     * Each call builds a new adapter and a new mediator, so every recreated view starts with fresh
     * pages.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tabs, container, false);

        viewPager2 = root.findViewById(R.id.pager);
        // The pages are attached through the child fragment manager and tied to this fragment's
        // lifecycle.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), getLifecycle());

        mAdapter.notifyDataSetChanged();
        viewPager2.setAdapter(mAdapter);

        // Getting reference of TabLayout from the resource file
        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tabs);

        // Connecting TabLayout with ViewPager2
        // using TabLayoutMediator
        new TabLayoutMediator(tabLayout, viewPager2,
                new TabLayoutMediator.TabConfigurationStrategy() {

                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, final int position) {
                        // The mediator asks for one tab per adapter item, so positions 0 to 5
                        // arrive here; a position outside that range would leave its tab without
                        // an icon.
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

        return root;
    }

    /**
     * Pages are built on demand by position, and the adapter keeps the pages it has already
     * created.
     */
    static class ViewPagerAdapter extends FragmentStateAdapter {

        ArrayList<Fragment> arrayList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        public Fragment createFragment(int position) {
            // A plain Fragment is returned for any position outside 0 to 5; with getItemCount at 6
            // the pager only asks for 0 to 5.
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

        @Override
        public int getItemCount() {
            // Adding a page means raising this count and adding a case both here in createFragment
            // and in onConfigureTab.
            return 6;
        }

        public void addFragment(Fragment fragment){
            arrayList.add(fragment);
        }
    }

}
