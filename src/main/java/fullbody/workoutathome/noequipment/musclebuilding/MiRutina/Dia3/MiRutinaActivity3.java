/*
 * Hosts the exercise and stretching views in one screen. onCreate shows EjerciciosFragMiRut3, and
 * two buttons switch between it and EstFragMiRut3 while restyling themselves and the title.
 * Closing or pressing back finishes this activity and starts FavouriteListActivity3. Each switch
 * builds a new fragment instance and replaces whatever is in content_main_mirut.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.Ejercicios.EjerciciosFragMiRut3;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.Estiramientos.EstFragMiRut3;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList.FavouriteListActivity3;
import fullbody.workoutathome.noequipment.musclebuilding.R;

public class MiRutinaActivity3 extends AppCompatActivity {

    TextView t_titulo;
    LinearLayout buttonEjercicios, buttonEstiramientos;
    TextView textEjercicios,textEstiramientos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_tabs);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Runs before the views are looked up, which works because loadFragment uses only the
        // fragment manager. onCreate doesn't call selectEjercicios, so the first title and button
        // styles come from the layout.
        loadFragment(new EjerciciosFragMiRut3());

        t_titulo = (TextView) findViewById(R.id.t_titulo);
        buttonEjercicios = (LinearLayout) findViewById(R.id.buttonEjerc);
        buttonEstiramientos = (LinearLayout) findViewById(R.id.buttonEst);
        textEjercicios=(TextView) findViewById(R.id.textEjerc);
        textEstiramientos=(TextView) findViewById(R.id.textEst);


        buttonEjercicios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button pairs a style change with a fragment swap. Tapping the already
                // active button still replaces its fragment with a new instance, which rebuilds
                // its pages.
                selectEjercicios();
                loadFragment(new EjerciciosFragMiRut3());
            }
        });

        buttonEstiramientos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEstiramientos();
                loadFragment(new EstFragMiRut3());
            }
        });

        ImageView close = (ImageView) findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the close icon through the overridden back handler, so both exits behave
                // the same.
                onBackPressed();
            }
        });

        ImageView menu = (ImageView) findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only constructs the dialog with this activity; what then appears is up to
                // DialogMenu.
                DialogMenu menu = new DialogMenu(MiRutinaActivity3.this);

            }
        });
    }

    @Override
    public void onBackPressed(){
        // Rather than returning to the previous screen, this ends the activity and starts a new
        // FavouriteListActivity3, whatever opened this one.
        finish();
        Intent back = new Intent(getApplicationContext(), FavouriteListActivity3.class);
        startActivity(back);
    }



    /**
     * Mirror of selectEstiramientos: each sets the title and gives its own button the blue
     * background and HomeRutinasActiveB style, and the other button the bordered background and
     * HomeRutinas style.
     */
    public void selectEjercicios() {
        t_titulo.setText(R.string.ejercicios);
        buttonEjercicios.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textEjercicios.setTextAppearance(this, R.style.HomeRutinasActiveB);
        buttonEstiramientos.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textEstiramientos.setTextAppearance(this, R.style.HomeRutinas);
    }

    public void selectEstiramientos() {
        t_titulo.setText(R.string.estiramientos);
        buttonEjercicios.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textEjercicios.setTextAppearance(this, R.style.HomeRutinas);
        buttonEstiramientos.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textEstiramientos.setTextAppearance(this, R.style.HomeRutinasActiveB);
    }

    /**
     * replace removes the current fragment in content_main_mirut. With no addToBackStack call,
     * back can't undo the swap. commit is asynchronous, so the new fragment appears after this
     * method returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTrans = fragmentManager.beginTransaction();
        fragmentTrans.replace(R.id.content_main_mirut, fragment);
        fragmentTrans.commit();
    }

}
