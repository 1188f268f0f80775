/*
 * Hosts a day screen with two toggle buttons that switch a single container between an exercises
 * fragment and a stretches fragment. onCreate shows the exercises fragment first. Each button
 * first restyles both buttons and the title through its select method, then replaces the
 * container's fragment with a new instance. The back action finishes this activity and opens
 * FavouriteListActivity7 in its place.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.Ejercicios.EjerciciosFragMiRut7;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.Estiramientos.EstFragMiRut7;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList.FavouriteListActivity7;
import fullbody.workoutathome.noequipment.musclebuilding.R;

public class MiRutinaActivity7 extends AppCompatActivity {

    TextView t_titulo, textEjercicios, textEstiramientos;
    LinearLayout buttonEjercicios, buttonEstiramientos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tabs_tabs);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // selectEjercicios is not called at this point, so the title and button styles come from
        // the layout until a button is tapped.
        loadFragment(new EjerciciosFragMiRut7());

        t_titulo = findViewById(R.id.t_titulo) ;
        buttonEjercicios = findViewById(R.id.buttonEjerc) ;
        buttonEstiramientos = findViewById(R.id.buttonEst) ;
        textEjercicios = findViewById(R.id.textEjerc) ;
        textEstiramientos = findViewById(R.id.textEst) ;


        buttonEjercicios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEjercicios();
                // Creates a new instance on every tap, even when exercises are already showing, so
                // the pager and its pages are built again.
                loadFragment(new EjerciciosFragMiRut7());
            }
        });

        buttonEstiramientos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEstiramientos();
                loadFragment(new EstFragMiRut7());
            }
        });


        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // al hacer click va volver a la pantalla anterior
                onBackPressed();
            }
        });




        //**************** Botón menu *****************

        // Al hacer click se abre el dialogmenu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogMenu dialog = new DialogMenu(MiRutinaActivity7.this);
            }
        });



    }


    //**************** Botón ir atrás *****************

    @Override
    public void onBackPressed() {
        // al hacer click va volver a la pantalla anterior
        finish();
        // finish() does not end this method, so the start call still runs, and back always leads
        // to FavouriteListActivity7.
        startActivity(new Intent(getApplicationContext(), FavouriteListActivity7.class));
    }


    /**
     * This method mirrors selectEstiramientos: one button gets the blue background and active text
     * style, and the other gets the bordered background and plain style.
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
     * replace removes whatever fragment is in content_main_mirut. The transaction is not added to
     * the back stack, so back does not undo the switch.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main_mirut, fragment);
        // commit() schedules the change asynchronously and throws IllegalStateException if it is
        // called after the activity's state has been saved.
        transaction.commit();

    }



}
