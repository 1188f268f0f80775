package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.Estiramientos;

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

/**
 * Hosts six tabs of stretching screens; each tab gets an icon and a page fragment at the same
 * index.
 */
public class EstFragMiRut2 extends Fragment {
    private ViewPager2 viewPager2;
    ViewPagerAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);

        viewPager2 = (ViewPager2) view.findViewById(R.id.pager);
        // The adapter uses this fragment's lifecycle, so the page fragments are created and kept
        // only while this fragment is alive.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), getLifecycle());
        mAdapter.notifyDataSetChanged();
        viewPager2.setAdapter(mAdapter);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Tab positions 0 to 5 must match the pages built in createFragment; any other position
        // gets no icon.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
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
        });
        // Without attach the TabLayout never learns about the pager, and no tabs appear.
        mediator.attach();
        return view;
    }

    /**
     * Pages are built fresh on demand from their position; the arrayList filled by addFragment is
     * never read here.
     */
    static class ViewPagerAdapter extends FragmentStateAdapter {

        ArrayList<Fragment> arrayList = new ArrayList<>();

        public ViewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // A bare Fragment is returned for any position outside 0 to 5, so a higher count would
            // show empty pages.
            Fragment fragment1 = new Fragment();
            switch (position) {
                case 0:
                    fragment1 = new MiRutina1Frag1Est();
                    break;
                case 1:
                    fragment1 = new MiRutina1Frag2Est();
                    break;
                case 2:
                    fragment1 = new MiRutina1Frag3Est();
                    break;
                case 3:
                    fragment1 = new MiRutina1Frag4Est();
                    break;
                case 4:
                    fragment1 = new MiRutina1Frag5Est();
                    break;
                case 5:
                    fragment1 = new MiRutina1Frag6Est();
                    break;
            }
            return fragment1; }

        @Override
        public int getItemCount() {return 6; }
        public void addFragment(Fragment frag){arrayList.add(frag);}
    }
}
