/*
 * Inflates a layout holding a ViewPager2 and a TabLayout, gives the pager a two-page
 * FragmentStateAdapter, and links tabs to pages with TabLayoutMediator so that swiping and tapping
 * stay in step. Page 0 is FragPlanesEntrenamientos under the Planes title and page 1 is
 * FragPlanesEstiramientos under estiramientos. The adapter creates each page fragment when the
 * pager first needs it, and the mediator titles each tab from the same position.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.FragPlanesEstiramientos;

/**
 * Plans tab of MainActivity: one page per kind of plan, each tab titled like its page.
 */
public class FragPlanes extends Fragment {

    private ViewPager2 viewPager2;
    ViewPagerAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mViewPager = inflater.inflate(R.layout.fragment_tabs, container, false);

        viewPager2 = (ViewPager2) mViewPager.findViewById(R.id.pager);
        // The pages are children of this tab, so they go with it when another tab replaces it.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), getLifecycle());
        // The adapter must be set before attach below, which throws if the pager has no adapter
        // yet.
        viewPager2.setAdapter(mAdapter);

        TabLayout mTabLayout = (TabLayout) mViewPager.findViewById(R.id.tabs);
        // attach builds one tab per adapter item and calls onConfigureTab for each position, then
        // keeps tab selection and the current page in sync.
        new TabLayoutMediator(mTabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Positions must match createFragment.
                switch (position) {
                    case 0:
                        tab.setText(R.string.Planes);
                        break;
                    case 1:
                        tab.setText(R.string.estiramientos);
                        break;
                }
            }
        }).attach();

        return mViewPager;
    }

    /**
     * Static, so it holds no reference to the enclosing fragment; FragmentStateAdapter saves and
     * restores its pages' state through the given manager.
     */
    static class ViewPagerAdapter extends FragmentStateAdapter {

        public ViewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Called when a page is first needed and again after its fragment was removed, so each
            // call has to return a new instance.
            switch (position) {
                case 0:
                    return new FragPlanesEntrenamientos();
                case 1:
                    return new FragPlanesEstiramientos();
            }
            // Only reached for positions other than 0 and 1, which getItemCount never produces; an
            // empty Fragment satisfies the @NonNull return.
            return new Fragment();
        }

        @Override
        public int getItemCount() {
            // One page per case in createFragment and onConfigureTab.
            return 2;
        }
    }
}
