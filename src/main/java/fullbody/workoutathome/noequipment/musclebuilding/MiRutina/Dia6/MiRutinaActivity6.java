package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.Ejercicios.EjerciciosFragMiRut6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.Estiramientos.EstFragMiRut6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList.FavouriteListActivity6;
import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Screen for one routine day with two tabs, exercises and stretches, each shown as a fragment in
 * the content_main_mirut container. The exercises tab is the one selected at start.
 */
public class MiRutinaActivity6 extends AppCompatActivity {

    TextView textEjercicios, textEstiramientos, t_titulo;
    LinearLayout buttonEjercicios, buttonEstiramientos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tabs_tabs);

        // Fixed to portrait. A rotation would recreate the activity, and onCreate would then load
        // the exercises fragment again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // desabilitar rotación pantalla

        // This runs before the tab views are looked up, so the only thing it needs is the
        // container from the layout that was just set.
        loadFragment(new EjerciciosFragMiRut6());

        t_titulo = findViewById(R.id.t_titulo);
        buttonEjercicios = findViewById(R.id.buttonEjerc);
        buttonEstiramientos = findViewById(R.id.buttonEst);
        textEjercicios = findViewById(R.id.textEjerc);
        textEstiramientos = findViewById(R.id.textEst);

        // botón Ejercicios
        buttonEjercicios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab styling is updated before the fragment swap, so the title and highlight
                // change even if the commit runs later.
                selectEjercicios();
                loadFragment(new EjerciciosFragMiRut6());
            }
        });
        // botón Estiramientos
        buttonEstiramientos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEstiramientos();
                loadFragment(new EstFragMiRut6());
            }
        });

        // botón cerrar
        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // botón menú
        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is only constructed here and no reference is kept. Whatever it does
                // on screen depends on the DialogMenu constructor.
                DialogMenu dialog = new DialogMenu(MiRutinaActivity6.this);
            }
        });

    } // on create

    // flecha atrás hacia mi rutina
    @Override
    public void onBackPressed() {
        // The back action always finishes this screen and opens the favourites list as a new
        // activity, instead of returning to whatever was below it in the back stack.
        finish();
        startActivity(new Intent(getApplicationContext(), FavouriteListActivity6.class));
    }

    /**
     * Highlights the exercises tab and resets the stretches tab. These two methods must stay
     * mirror images, or both tabs could end up looking active.
     */
    public void selectEjercicios(){
        t_titulo.setText(R.string.ejercicios);
        buttonEjercicios.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textEjercicios.setTextAppearance(MiRutinaActivity6.this, R.style.HomeRutinasActiveB);
        buttonEstiramientos.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textEstiramientos.setTextAppearance(MiRutinaActivity6.this, R.style.HomeRutinas);
    }
    public void selectEstiramientos(){
        t_titulo.setText(R.string.estiramientos);
        buttonEjercicios.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textEjercicios.setTextAppearance(MiRutinaActivity6.this, R.style.HomeRutinas);
        buttonEstiramientos.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textEstiramientos.setTextAppearance(MiRutinaActivity6.this, R.style.HomeRutinasActiveB);
    }

    // ------------------------ fragmentos de pestaña ------------------------

    // método para cargar el fragmento que corresponde
    public void loadFragment(Fragment fragment) {
        // crear transacción de fragmento
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // reemplazar el fragmento
        fragmentTransaction.replace(R.id.content_main_mirut, fragment);
        // aceptar transacción
        fragmentTransaction.commit();
    }

} // fin clase principal
