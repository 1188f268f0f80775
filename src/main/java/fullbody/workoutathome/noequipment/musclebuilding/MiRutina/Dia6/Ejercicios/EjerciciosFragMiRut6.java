package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.Ejercicios;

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
 * Exercises tab with six pages, one per muscle group, paged by ViewPager2 with an icon tab strip.
 * The page count, icons and fragments are matched by position 0 to 5.
 */
public class EjerciciosFragMiRut6 extends Fragment {

    private ViewPager2 viewPager2;
    ViewPagerAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
        // - - - - - - - - - - - - - - Fragmentos de pestaña - - - - - - - - - - - - - - -
        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
        View rootView = inflater.inflate(R.layout.fragment_tabs, container, false);

        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
        // - - - - - - - - - - - - - - - - - - Ejercicios - - - - - - - - - - - - - - - - -
        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

        // identificar viewpager2
        viewPager2 = rootView.findViewById(R.id.pager);
        // inicializar adaptador
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), getLifecycle());
        // notificar cambio de vista
        mAdapter.notifyDataSetChanged();
        // establecer adaptador en viewpager2
        viewPager2.setAdapter(mAdapter);
        // identificar tablayout
        TabLayout tabLayout = rootView.findViewById(R.id.tabs);

        // The icon positions must match createFragment and getItemCount. A position outside 0 to 5
        // leaves its tab without an icon.
        new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // establecer iconos a tablayout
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

        return rootView;
    } // on create

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // - - - - - - - - - - - - - - - adaptador viewpager2- - - - - - - - - - - - - - -
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    static class ViewPagerAdapter extends FragmentStateAdapter {

        // lista de fragmentos
        ArrayList<Fragment> arrayList = new ArrayList<>();

        public ViewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        // crear fragmentos según la posición de tab
        @Override
        public Fragment createFragment(int position) {
            // A plain empty Fragment is returned for any position outside 0 to 5. With
            // getItemCount fixed at 6, that case is never reached.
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

        // añadir fragmentos a la lista
        public void addFragment(Fragment fragment) {
            // The list is filled only by this method and is never read by createFragment or
            // getItemCount.
            arrayList.add(fragment);
        }

        // establecer recuento de artículos
        @Override
        public int getItemCount() {
            // Fixed page count. It must change together with the switch cases here and in the tab
            // icons.
            return 6;
        }

    }

} // fin clase principal
