package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.Estiramientos;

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
 * Hosts a six-tab pager of stretching lists, each tab shown by an icon only, with no text label.
 */
public class EstFragMiRut6 extends Fragment {

    private ViewPager2 viewPager2;
    ViewPagerAdapter mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tabs, container, false);

        viewPager2 = view.findViewById(R.id.pager);
        // The adapter is bound to this fragment's child fragment manager and to its lifecycle, so
        // the page fragments are owned by this fragment's child manager rather than the parent's
        // manager.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), getLifecycle());
        mAdapter.notifyDataSetChanged();
        viewPager2.setAdapter(mAdapter);
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // Positions 0 to 5 must match both createFragment and getItemCount; a position outside
        // this switch gets a tab with no icon.
        new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

                switch (position) {
                    case 0: tab.setIcon(R.drawable.musculo1); break;
                    case 1: tab.setIcon(R.drawable.musculo2); break;
                    case 2: tab.setIcon(R.drawable.musculo3); break;
                    case 3: tab.setIcon(R.drawable.musculo6); break;
                    case 4: tab.setIcon(R.drawable.musculo7); break;
                    case 5: tab.setIcon(R.drawable.musculo9); break;
                }
            }
        }
        ).attach();

        return view;

    }

    /**
     * Builds a fresh page fragment per position on demand; arrayList is filled by addFragment but
     * never read when pages are created.
     */
    static class ViewPagerAdapter extends FragmentStateAdapter {

        ArrayList<Fragment> arrayList = new ArrayList<>();

        public ViewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {

            // Returned only for a position outside 0 to 5, which getItemCount keeps from
            // happening, giving a blank page.
            Fragment fr = new Fragment();

            switch(position){

                case 0: return (fr = new MiRutina1Frag1Est());
                case 1: return (fr = new MiRutina1Frag2Est());
                case 2: return (fr = new MiRutina1Frag3Est());
                case 3: return (fr = new MiRutina1Frag4Est());
                case 4: return (fr = new MiRutina1Frag5Est());
                case 5: return (fr = new MiRutina1Frag6Est());
            }

            return fr;
        }

        public void addFragment(Fragment fragment){
            arrayList.add(fragment);
        }

        @Override
        public int getItemCount() {
            // Fixed at six pages; changing it needs matching cases in createFragment and
            // onConfigureTab.
            return 6;
        }
    }

}
