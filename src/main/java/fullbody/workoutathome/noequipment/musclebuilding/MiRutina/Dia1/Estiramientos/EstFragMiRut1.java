package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Estiramientos;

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
 * Hosts six stretching tabs in a ViewPager2, each tab with its own icon and page fragment.
 */
public class EstFragMiRut1 extends Fragment {

    private ViewPager2 viewPager2;
    ViewPagerAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs,container,false);

        viewPager2 = view.findViewById(R.id.pager);

        // The adapter is tied to the child fragment manager and this fragment's lifecycle, so
        // pages are kept and restored by this fragment rather than by its parent.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(),getLifecycle());
        mAdapter.notifyDataSetChanged();
        viewPager2.setAdapter(mAdapter);

        TabLayout tabLayout = view.findViewById(R.id.tabs);

        // Positions 0 to 5 match the pages in createFragment; a position outside that range leaves
        // its tab with no icon.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout,viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

                switch (position){
                    case 0: tab.setIcon(R.drawable.musculo1);break;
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
                    tab.setIcon(R.drawable.musculo9);break;
                }
            }
        });
        // Tabs are only created and kept in step with the pager once attach is called, after the
        // adapter is set.
        tabLayoutMediator.attach();

        return view;
    }

    /**
     * Page count is fixed at 6 by getItemCount, so adding a page means changing the count, the
     * icon switch and createFragment together.
     */
    static class ViewPagerAdapter extends FragmentStateAdapter {
        ArrayList<Fragment> arrayList = new ArrayList<>();
        public ViewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);

        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {

            // Fallback only; with getItemCount at 6, every requested position hits one of the
            // cases below.
            Fragment fragment = new Fragment();
            switch (position){
                case 0: fragment= new MiRutina1Frag1Est();break;
                case 1: fragment=new MiRutina1Frag2Est();break;
                case 2: fragment=new MiRutina1Frag3Est();break;
                case 3: fragment=new MiRutina1Frag4Est();break;
                case 4: fragment=new MiRutina1Frag5Est();break;
                case 5: fragment=new MiRutina1Frag6Est();break;
            }

            return fragment;
        }
        /**
         * Fills a list that createFragment and getItemCount never read, so calling it does not
         * change the pages shown.
         */
        public void addFragment(Fragment fragment){
            arrayList.add(fragment);
        }
        @Override
        public int getItemCount() {
            return 6;
        }
    }
}
