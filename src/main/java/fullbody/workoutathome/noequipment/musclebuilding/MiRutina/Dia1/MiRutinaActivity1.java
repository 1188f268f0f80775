package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Ejercicios.EjerciciosFragMiRut1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Estiramientos.EstFragMiRut1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList.FavouriteListActivity1;
import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Day 1 routine screen, which switches between the exercises tab and the stretches tab inside one
 * container.
 */
public class MiRutinaActivity1 extends AppCompatActivity {

    TextView t_titulo;
    LinearLayout buttonEjercicios;
    LinearLayout buttonEstiramientos;
    TextView textEjercicios;
    TextView textEstiramientos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_tabs);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The exercises tab is loaded first, matching the selected state the layout starts in.
        loadFragment(new EjerciciosFragMiRut1());

        t_titulo = (TextView) findViewById(R.id.t_titulo);

        buttonEjercicios = (LinearLayout) findViewById(R.id.buttonEjerc);
        buttonEstiramientos = (LinearLayout) findViewById(R.id.buttonEst);

        textEjercicios = (TextView) findViewById(R.id.textEjerc);
        textEstiramientos = (TextView) findViewById(R.id.textEst);

        buttonEjercicios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectEjercicios();
                loadFragment(new EjerciciosFragMiRut1());
            }
        });

        buttonEstiramientos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectEstiramientos();
                loadFragment(new EstFragMiRut1());
            }
        });

        ImageView closeButton = (ImageView) findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button uses the same path as back, so it also returns to the day 1
                // list.
                onBackPressed();
            }
        });
        ImageView dialogButton = (ImageView) findViewById(R.id.buttonMenu);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is only constructed here and its reference is not kept; any display
                // is up to its constructor.
                DialogMenu dialog = new DialogMenu(MiRutinaActivity1.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and opens a new FavouriteListActivity1 instead of popping the back
        // stack, so the list is rebuilt each time.
        finish();
        startActivity(new Intent(getApplicationContext(), FavouriteListActivity1.class));
    }


    /**
     * Highlights the exercises tab and dims the stretches tab. selectEstiramientos must stay its
     * exact mirror.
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
     * replace() removes any fragment already in the container, so only one tab is ever attached.
     * The transaction is not added to the back stack, so back does not step between tabs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main_mirut, fragment);
        ft.commit();
    }
}
