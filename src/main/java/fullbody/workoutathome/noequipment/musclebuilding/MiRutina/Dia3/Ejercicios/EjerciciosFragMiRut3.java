/*
 * Shows six swipeable exercise pages with a tab strip above them. onCreateView inflates the tab
 * layout and gives a ViewPager2 an adapter that builds one page per position. It then links a
 * TabLayout so each tab shows an icon. Page classes and tab icons are both picked by position 0 to
 * 5, so the two switches must change together when pages are added, removed or reordered.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.Ejercicios;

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

public class EjerciciosFragMiRut3 extends Fragment {

    private ViewPager2 viewPager2;
    ViewPagerAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);

        viewPager2 = view.findViewById(R.id.pager);

        // Initialize Adapter
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), getLifecycle());
        mAdapter.notifyDataSetChanged();
        // The adapter must be set before attach() below, because TabLayoutMediator reads the
        // pager's adapter when attaching and throws if there is none.
        viewPager2.setAdapter(mAdapter);

        // Initialize Tab Layout
        TabLayout tabLayout = view.findViewById(R.id.tabs);

        // Set TabLayoutMediator to synchronize TabLayout with ViewPager2
        new TabLayoutMediator(tabLayout, viewPager2,
                (tab, position) -> {
                    // Runs once per tab as the mediator builds them. Position 3 takes musculo6 and
                    // position 4 takes musculo7, so icon numbers don't follow tab positions. A
                    // position above 5 would get no icon.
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
                }).attach();

        return view;
    }

    /**
     * Built with this fragment's child fragment manager and lifecycle, so the page fragments are
     * tracked under this host fragment rather than directly under the activity.
     */
    static class ViewPagerAdapter extends FragmentStateAdapter {
        // Constructor
        public ViewPagerAdapter(FragmentManager fm, Lifecycle lifecycle) {
            super(fm, lifecycle);
        }

        @Override
        public Fragment createFragment(int position) {
            // Fallback for positions outside 0 to 5. Because getItemCount returns 6, ViewPager2
            // only asks for 0 to 5, and each of those gets a new instance of its page class.
            Fragment f = new Fragment();
            switch (position) {
                case 0:
                    f = new MiRutina1Frag1();
                    break;
                case 1:
                    f = new MiRutina1Frag2();
                    break;
                case 2:
                    f = new MiRutina1Frag3();
                    break;
                case 3:
                    f = new MiRutina1Frag4();
                    break;
                case 4:
                    f = new MiRutina1Frag5();
                    break;
                case 5:
                    f = new MiRutina1Frag6();
                    break;
            }
            return f;
        }

        ArrayList<Fragment> arrayList = new ArrayList<>();

        public void addFragment (Fragment fragment)
        {
            arrayList.add(fragment);
        }
        @Override
        public int getItemCount() {
            // Fixed at six to match both position switches. ViewPager2 uses this count to bound
            // the positions passed to createFragment and to the tab mediator.
            return 6;
        }
    }
}
