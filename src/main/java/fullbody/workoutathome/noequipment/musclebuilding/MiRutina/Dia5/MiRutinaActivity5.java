/*
 * Hosts one day's routine with two switchable sections, exercises and stretches, in a single
 * container. onCreate locks portrait, shows the exercises fragment, and wires the two section
 * buttons, close and menu. Each section button restyles both buttons and the title, then replaces
 * the container with a new fragment. Closing or pressing back finishes the screen and opens
 * FavouriteListActivity5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.Ejercicios.EjerciciosFragMiRut5;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.Estiramientos.EstFragMiRut5;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList.FavouriteListActivity5;
import fullbody.workoutathome.noequipment.musclebuilding.R;

public class MiRutinaActivity5 extends AppCompatActivity {

    LinearLayout buttonEjercicios;
    LinearLayout buttonEstiramientos;
    TextView t_titulo;
    TextView textEjercicios, textEstiramientos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tabs_tabs);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // selectEjercicios is not called here, so the title and button styles on first show come
        // from the layout.
        Fragment selectedFragment = new EjerciciosFragMiRut5();
        loadFragment(selectedFragment);

        t_titulo = findViewById(R.id.t_titulo);
        buttonEjercicios = findViewById(R.id.buttonEjerc);
        buttonEstiramientos = findViewById(R.id.buttonEst);

        textEjercicios = findViewById(R.id.textEjerc);
        textEstiramientos = findViewById(R.id.textEst);
        
        buttonEjercicios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEjercicios();
                // A new fragment is created on each tap, even if exercises are already showing, so
                // the pager restarts at its first page.
                Fragment selectedFragment = new EjerciciosFragMiRut5();
                loadFragment(selectedFragment);

            }
        });

        buttonEstiramientos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEstiramientos();
                Fragment selectedFragment = new EstFragMiRut5();
                loadFragment(selectedFragment);
            }
        });


        ImageView imageView = findViewById(R.id.buttonClose);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing close through onBackPressed makes both exits lead to the favourites
                // list.
                onBackPressed();
            }
        });

        // Abrir menú hamburguesa
        ImageView imageView2 = findViewById(R.id.buttonMenu);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(MiRutinaActivity5.this);
            }
        });

    }

    @Override
    public void onBackPressed() {
        {
            // Finishing first removes this screen, so back from the list does not return here.
            finish();
            startActivity(new Intent(getApplicationContext(), FavouriteListActivity5.class));
        }
    }

    /**
     * The chosen button gets the blue background and active text style; selectEstiramientos below
     * is its mirror.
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
     * replace drops whatever fragment was in the container; with no back-stack entry, back goes to
     * onBackPressed instead of the earlier section.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main_mirut, fragment);
        transaction.commit();

    }
}
