/*
 * Hosts a two-tab screen for one routine day. It starts on the exercises fragment, and two buttons
 * swap the container between the exercises and stretches fragments while restyling the title and
 * tab buttons. Both the close button and system back finish this screen and open
 * FavouriteListActivity2. The menu button builds a DialogMenu.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.Ejercicios.EjerciciosFragMiRut2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.Estiramientos.EstFragMiRut2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList.FavouriteListActivity2;
import fullbody.workoutathome.noequipment.musclebuilding.R;

public class MiRutinaActivity2 extends AppCompatActivity {

    TextView t_titulo;
    LinearLayout buttonEjercicios;
    LinearLayout buttonEstiramientos;
    TextView textEjercicios;
    TextView textEstiramientos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_tabs);

        // Locking the screen to portrait keeps rotation from recreating the activity, which would
        // otherwise run onCreate again and load a fresh exercises fragment.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // This runs before the views are looked up, which works because loadFragment uses only the
        // fragment manager and none of the view fields.
        loadFragment(new EjerciciosFragMiRut2());

        t_titulo = findViewById(R.id.t_titulo);
        buttonEjercicios = findViewById(R.id.buttonEjerc);
        buttonEstiramientos = findViewById(R.id.buttonEst);
        textEjercicios = findViewById(R.id.textEjerc);
        textEstiramientos = findViewById(R.id.textEst);

        buttonEjercicios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEjercicios();
                // Each tap creates a new fragment instance, even when that tab is already showing,
                // so the tab's list is rebuilt from scratch.
                loadFragment(new EjerciciosFragMiRut2());
            }
        });
        buttonEstiramientos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEstiramientos();
                loadFragment(new EstFragMiRut2());
            }
        });


        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogMenu dialogMenu = new DialogMenu(MiRutinaActivity2.this);

            }
        });
    }


    // Overriden method onBackPressed
    @Override
    public void onBackPressed() {

        // Back never returns to whatever screen opened this one. The activity finishes, and
        // FavouriteListActivity2 is started as a new activity.
        finish();

        Intent intent2 = new Intent(getApplicationContext(), FavouriteListActivity2.class);
        startActivity(intent2);
    }

    /**
     * Highlights the exercises tab with the blue background and the active text style, and resets
     * the stretches tab to the bordered inactive look. selectEstiramientos applies the mirror
     * image.
     */
    public void selectEjercicios(){

        t_titulo.setText(R.string.ejercicios);
        buttonEjercicios.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textEjercicios.setTextAppearance(MiRutinaActivity2.this,R.style.HomeRutinasActiveB);
        buttonEstiramientos.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textEstiramientos.setTextAppearance(MiRutinaActivity2.this,R.style.HomeRutinas);
    }

    public void selectEstiramientos(){

        t_titulo.setText(R.string.estiramientos);
        buttonEjercicios.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textEjercicios.setTextAppearance(MiRutinaActivity2.this,R.style.HomeRutinas);
        buttonEstiramientos.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textEstiramientos.setTextAppearance(MiRutinaActivity2.this,R.style.HomeRutinasActiveB);
    }

    /**
     * The fragment in content_main_mirut is replaced without addToBackStack, so switching tabs
     * leaves no fragment history behind.
     */
    public void loadFragment(Fragment fragment) {
        //create a fragment transaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        //replace the Fragment
        fragmentTransaction.replace(R.id.content_main_mirut, fragment);
        // Save the changes
        fragmentTransaction.commit();
    }

}
