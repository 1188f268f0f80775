/*
 * Hosts a screen with two toggle buttons that swap the content area between EjerciciosFragMiRut4
 * and EstFragMiRut4 and restyle the title and buttons to mark which one is active. Each switch
 * builds a new fragment and replaces whatever sits in R.id.content_main_mirut. Both the close
 * button and the back key finish this activity and start FavouriteListActivity4. The menu button
 * opens a DialogMenu.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.Ejercicios.EjerciciosFragMiRut4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.Estiramientos.EstFragMiRut4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList.FavouriteListActivity4;
import fullbody.workoutathome.noequipment.musclebuilding.R;

public class MiRutinaActivity4 extends AppCompatActivity {

    TextView t_titulo;
    LinearLayout buttonEjercicios, buttonEstiramientos;
    TextView textEjercicios, textEstiramientos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_tabs);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        ImageView buttonMenu = findViewById(R.id.buttonMenu);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The first content is loaded without calling selectEjercicios, so the title and button
        // styles stay as the layout defines them until a button is tapped.
        loadFragment(new EjerciciosFragMiRut4());

        t_titulo = findViewById(R.id.t_titulo);
        buttonEjercicios = findViewById(R.id.buttonEjerc);
        buttonEstiramientos = findViewById(R.id.buttonEst);
        textEjercicios = findViewById(R.id.textEjerc);
        textEstiramientos = findViewById(R.id.textEst);

        // Each tap creates a new fragment even if the same one is already showing, so the pager
        // starts again from its first page.
        buttonEjercicios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEjercicios();
                loadFragment(new EjerciciosFragMiRut4());
            }
        });

        buttonEstiramientos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEstiramientos();
                loadFragment(new EstFragMiRut4());
            }
        });
        // Goes through onBackPressed so that the close button and the back key lead to the same
        // place, FavouriteListActivity4.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(MiRutinaActivity4.this);
            }
        });
    }

    /**
     * finish() only schedules the close, so starting FavouriteListActivity4 right after it still
     * works; super.onBackPressed is not called, so back never returns to the screen that was
     * below.
     */
    @Override
    public void onBackPressed() {
        //Instancio el metodo finish() para cerrar el activity
        this.finish();
        startActivity(new Intent(getApplicationContext(), FavouriteListActivity4.class));
    }

    /**
     * selectEjercicios and selectEstiramientos mirror each other: each sets the title and gives
     * its own button the blue fill and active text style while resetting the other, so exactly one
     * button looks selected.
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
     * replace removes whatever fragment is in R.id.content_main_mirut before adding the new one;
     * the transaction is not added to the back stack, so back does not return to the previous tab.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main_mirut, fragment);
        transaction.commit();
    }
}
