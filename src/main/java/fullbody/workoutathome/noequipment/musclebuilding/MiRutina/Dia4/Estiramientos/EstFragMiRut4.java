/*
 * Shows a day's stretching routine as six swipeable pages with an icon tab bar. onCreateView
 * inflates the tab layout, gives the ViewPager2 a ViewPagerAdapter, then links a TabLayout to it
 * with a TabLayoutMediator that picks an icon for each position. The adapter builds page fragments
 * on demand by position and reports a fixed count of six, so the icon switch and the fragment
 * switch must cover the same positions, 0 to 5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.Estiramientos;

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

public class EstFragMiRut4 extends Fragment {
    private ViewPager2 viewPager2;
    ViewPagerAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        viewPager2 = view.findViewById(R.id.pager);
        // The adapter is tied to the child fragment manager and this fragment's lifecycle, so
        // page fragments are kept and restored by that manager.
        mAdapter = new EstFragMiRut4.ViewPagerAdapter(getChildFragmentManager(), getLifecycle());
        mAdapter.notifyDataSetChanged();
        viewPager2.setAdapter(mAdapter);
        TabLayout tabLayout = view.findViewById(R.id.tabs);

        // attach() needs the pager to have its adapter already, which is why setAdapter runs
        // first. The mediator then makes one tab per page, and a position with no case here leaves
        // its tab without an icon.
        new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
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
        return view;
    }
    /**
     * FragmentStateAdapter creates pages lazily. It calls createFragment for positions 0 to
     * getItemCount() minus one and keeps their saved state in the child fragment manager passed
     * in.
     */
    static class ViewPagerAdapter extends FragmentStateAdapter {
        ArrayList<Fragment> arrayList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager, Lifecycle lifec) {
            super(fragmentManager, lifec);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // The plain Fragment is only a fallback for a position outside 0 to 5, which the count
            // of six keeps the pager from asking for. Each call returns a new instance, as
            // FragmentStateAdapter expects.
            Fragment fragment = new Fragment();
            switch (position) {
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

        public void addFragment(Fragment fragment) {
            arrayList.add(fragment);
        }

        @Override
        public int getItemCount() {
            // Fixed at six to match the six cases in createFragment and in the tab icon switch.
            // Raising it without adding cases gives pages backed by the empty fallback fragment.
            return 6;
        }
    }

}
