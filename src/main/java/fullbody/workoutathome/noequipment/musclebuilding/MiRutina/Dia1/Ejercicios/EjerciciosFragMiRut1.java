package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Ejercicios;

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

/**
 * Hosts one tab per muscle group for routine day 1, each tab backed by its own exercise-list
 * fragment.
 */
public class EjerciciosFragMiRut1 extends Fragment {

    ViewPagerAdapter mAdapter;
    private ViewPager2 viewPager2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tabs, container, false);

        viewPager2 =  view.findViewById(R.id.pager);
        // The child fragment manager is used, so the pages are owned by this fragment.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), getLifecycle());
        // Called before setAdapter, so no observer is attached yet and this call has no visible
        // effect.
        mAdapter.notifyDataSetChanged();
        viewPager2.setAdapter(mAdapter);

        TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabs, viewPager2,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {
                        // Positions must stay in step with createFragment and getItemCount (6); a
                        // position without a case gets no icon.
                        switch (position) {
                            case 0:

                                tab.setIcon(R.drawable.musculo1);

                                break;
                            case 1: tab.setIcon(R.drawable.musculo2);break;

                            case 2: tab.setIcon(R.drawable.musculo3);break;

                            case 3: tab.setIcon(R.drawable.musculo6);break;

                            case 4: tab.setIcon(R.drawable.musculo7);break;

                            case 5: tab.setIcon(R.drawable.musculo9);break;
                        }
                    }
                });
        // attach() must follow setAdapter, since the mediator reads the pager's adapter to build
        // the tabs.
        tabLayoutMediator.attach();

        return view;
    }

    static class ViewPagerAdapter extends FragmentStateAdapter{

        /**
         * Nothing in createFragment reads this list, so fragments added here are never shown.
         */
        ArrayList<Fragment> arrayList = new ArrayList<Fragment>();

        public ViewPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @Override
        public Fragment createFragment(int position) {
            // Any position beyond 5 falls through and returns this blank Fragment.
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

        public void addFragment(Fragment fragment){
            arrayList.add(fragment);
        }

        @Override
        public int getItemCount() {
            return 6;
        }
    }
}
