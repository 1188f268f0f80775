/*
 * Builds a bottom-anchored level-selection dialog in its constructor and shows it at once. A
 * three-position picker mirrors the chosen level into three boolean flags in the "Workout"
 * preferences, updates two preview images, and two panels each close the dialog and launch a
 * workout activity. Opening the dialog resets the stored level to the first one, so the stored
 * flags always match the picker's starting position.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05;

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

public class M1_5Dialog {

    /**
     * All of the work happens in the constructor. Callers create the object only for its side
     * effect of showing the dialog and keep no reference to it.
     */
    public M1_5Dialog(Context context) {

        // Se crea el objeto Dialog
        final Dialog dialog = new Dialog(context);
        // Se oculta el titulo
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Se permite cerrar con el Boton BACK del celular
        dialog.setCancelable(true);
        // Se establece el background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Se infla el layout
        dialog.setContentView(R.layout.dialog_nivel);

        // Se define su tamaño y localizacion
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Sets the enter and exit animation style on the window's attribute object.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation;
        // Anchors the dialog to the bottom of the screen, at full width and content height, as set
        // above.
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView coachTime1 = dialog.findViewById(R.id.imageCoachTime);
        final ImageView coachReps1 = dialog.findViewById(R.id.imageCoachReps);
        final LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        final LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        // Le asigna un onClick al buttonCancelar
        final ImageView buttonCancelar = dialog.findViewById(R.id.buttonCerrar);
        buttonCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Stores the level flags read by the workout screens. The keys are level1, level2 and
        // level3, and the code keeps exactly one of them true.
        SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Obtén el array de niveles
        final String[] levels = context.getResources().getStringArray(R.array.levels);

        // The range 0 to 2 shows the levels array as its labels, so index 0 is the first level
        // label.
        final NumberPicker textPicker = (NumberPicker) dialog.findViewById(R.id.textPicker);
        textPicker.setMinValue(0);
        textPicker.setValue(0);
        textPicker.setMaxValue(2);
        textPicker.setDisplayedValues(levels);
        // Resets the stored level to the first one each time the dialog opens, to match the
        // picker's initial value of 0.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();

        // Each branch swaps both preview images and rewrites all three flags, so the previous
        // level's flag is cleared. For example, moving to 1 stores level1 false, level2 true and
        // level3 false.
        textPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // Cambiar imagen y nivel guardado según el valor del picker

            if (newVal == 0) {
                coachTime1.setImageResource(R.drawable.ic_level_1_coach_time);
                coachReps1.setImageResource(R.drawable.ic_level_1_coach_reps);
                sharedPref.edit().putBoolean("level1", true).apply();
                sharedPref.edit().putBoolean("level2", false).apply();
                sharedPref.edit().putBoolean("level3", false).apply();
            } else if (newVal == 1) {
                coachTime1.setImageResource(R.drawable.ic_level_2_coach_time);
                coachReps1.setImageResource(R.drawable.ic_level_2_coach_reps);
                sharedPref.edit().putBoolean("level1", false).apply();
                sharedPref.edit().putBoolean("level2", true).apply();
                sharedPref.edit().putBoolean("level3", false).apply();
            } else if (newVal == 2) {
                coachTime1.setImageResource(R.drawable.ic_level_3_coach_time);
                coachReps1.setImageResource(R.drawable.ic_level_3_coach_reps);
                sharedPref.edit().putBoolean("level1", false).apply();
                sharedPref.edit().putBoolean("level2", false).apply();
                sharedPref.edit().putBoolean("level3", true).apply();
            }
        });

        // Dismisses before launching, so the dialog does not stay over the new activity.
        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // Start M1_5Activity
                Intent intent = new Intent(context, M1_5Activity.class);
                context.startActivity(intent);
            }
        });

        // Same as the timed panel, but opens the repetition-based activity.
        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // Start M1_5ActivityReps
                Intent intent = new Intent(context, M1_5ActivityReps.class);
                context.startActivity(intent);
            }
        });

        //Se muestra el Dialog.
        dialog.show();
    }
}
