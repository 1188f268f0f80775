/*
 * Hosts a six-page swipeable tab strip for one routine day's exercises: onCreateView inflates the
 * tab layout, binds a ViewPager2 to ViewPagerAdapter, then uses a TabLayoutMediator to give each
 * tab an icon by position. The adapter's getItemCount fixes the page count at six. createFragment
 * and onConfigureTab must agree position by position, so page 3 (MiRutina1Frag4) sits under the
 * musculo6 icon. The mediator must be attached after setAdapter, because it reads the pager's
 * adapter to create the tabs.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.Ejercicios;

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

public class EjerciciosFragMiRut2 extends Fragment {
    private ViewPager2 viewPager2;
    ViewPagerAdapter mAdapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view=inflater.inflate(R.layout.fragment_tabs,container,false);
        viewPager2=view.findViewById(R.id.pager);
        // The adapter is built on this fragment's child manager and this fragment's lifecycle, so
        // the pages' fragments are owned by this fragment.
        mAdapter=new ViewPagerAdapter(getChildFragmentManager(),getLifecycle());
        mAdapter.notifyDataSetChanged();
        viewPager2.setAdapter(mAdapter);
        TabLayout tabLayout=view.findViewById(R.id.tabs);
        // Called once per tab when attach runs; a position above 5 would get no icon, but with six
        // pages that case never arises.
        TabLayoutMediator tabLayoutMediator=new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

                if (position == 0) {
                    tab.setIcon(R.drawable.musculo1);
                }

                if (position == 1) {
                    tab.setIcon(R.drawable.musculo2);
                }
                if (position == 2) {
                    tab.setIcon(R.drawable.musculo3);
                }
                if (position == 3) {
                    tab.setIcon(R.drawable.musculo6);
                }
                if (position == 4) {
                    tab.setIcon(R.drawable.musculo7);
                }
                if (position == 5) {
                    tab.setIcon(R.drawable.musculo9);
                }
            }
        });
        tabLayoutMediator.attach();
        return view;
    }


    /**
     * Static, so it holds no reference to the outer fragment; FragmentStateAdapter creates pages
     * on demand and can destroy and recreate them, so createFragment must return a new instance on
     * each call.
     */
    static class ViewPagerAdapter extends FragmentStateAdapter{
        ArrayList<Fragment> arrayList=new ArrayList<>();
        public ViewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }
        @Override
        public Fragment createFragment(int position){
            // This plain Fragment is returned only for a position outside 0 to 5, which
            // getItemCount rules out.
            Fragment fragment=new Fragment();
            if(position==0){
                fragment=new MiRutina1Frag1();
            }
            if(position==1){
                fragment=new MiRutina1Frag2();
            }
            if(position==2){
                fragment=new MiRutina1Frag3();
            }
            if(position==3){
                fragment=new MiRutina1Frag4();
            }

            if(position==4){
                fragment=new MiRutina1Frag5();
            }
            if(position==5){
                fragment=new MiRutina1Frag6();
            }
            return fragment;
        }
        public void addFragment(Fragment fragment){
            arrayList.add(fragment);
        }
        @Override
        public int getItemCount(){
            // Must match the number of cases in createFragment and onConfigureTab; raising it
            // alone would add blank pages without icons.
            return 6;
        }

    }
}
