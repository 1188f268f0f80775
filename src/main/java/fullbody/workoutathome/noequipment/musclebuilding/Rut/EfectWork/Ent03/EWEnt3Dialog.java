package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shawnlin.numberpicker.NumberPicker;

import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Bottom sheet style dialog to choose a level and then a time based or repetition based routine;
 * building the object shows it at once.
 */
public class EWEnt3Dialog {

    /**
     * Crea un cuadro de diálogo personalizado con opciones para elegir el tiempo o las repeticiones para un entrenamiento.
     * @param context El contexto de la aplicación.
     */
    public EWEnt3Dialog(Context context) {

        // Crea un cuadro de diálogo personalizado con el layout inflado desde el layout XML
        final Dialog dialog = new Dialog(context);
        // The title must be removed before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        //Poner imagen de niveles
        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

        // Obtiene las vistas "coachTime" y "coachReps" y les añade listeners de clic
        LinearLayout time = dialog.findViewById(R.id.coachTime);
        LinearLayout reps = dialog.findViewById(R.id.coachReps);

        // Cerramos el Dialog con boton
        ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
        cerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Obtiene la instancia de SharedPreferences desde el contexto de la aplicación
        SharedPreferences sp = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Obtiene los valores para la lista "levels"
        String[] levels = context.getResources().getStringArray(R.array.levels);

        // Obtiene la referencia al objeto NumberPicker de la vista del diálogo
        NumberPicker textPicker = dialog.findViewById(R.id.textPicker);

        // Configura el valor mínimo, valor máximo y los valores visibles del NumberPicker
        textPicker.setMinValue(0);
        // The picker range 0 to 2 must match the three entries of R.array.levels and the three
        // branches below.
        textPicker.setValue(0);
        textPicker.setMaxValue(2);
        textPicker.setDisplayedValues(levels);

        // Define el estado inicial de los SharedPreferences
        sp.edit().putBoolean("level1", true).apply();
        sp.edit().putBoolean("level2", false).apply();
        sp.edit().putBoolean("level3", false).apply();

        // Configura el listener para cuando el valor del NumberPicker cambia
        textPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    // Each flag write is its own asynchronous apply, so the three do not land
                    // together as one change.
                    sp.edit().putBoolean("level1", true).apply();
                    sp.edit().putBoolean("level2", false).apply();
                    sp.edit().putBoolean("level3", false).apply();
                } else if (newVal == 1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sp.edit().putBoolean("level1", false).apply();
                    sp.edit().putBoolean("level2", true).apply();
                    sp.edit().putBoolean("level3", false).apply();
                } else if (newVal == 2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sp.edit().putBoolean("level1", false).apply();
                    sp.edit().putBoolean("level2", false).apply();
                    sp.edit().putBoolean("level3", true).apply();
                }
            }
        });

        // Agrega un listener al LinearLayout "time" para iniciar la actividad "Ent03Act"
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity starts so it does not stay on screen
                // behind it.
                dialog.dismiss();
                Intent intent = new Intent(context, Ent03Act.class);
                context.startActivity(intent);
            }
        });

        // Agrega un listener al LinearLayout "reps" para iniciar la actividad "Ent03ActReps"
        reps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, Ent03ActReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }
}
