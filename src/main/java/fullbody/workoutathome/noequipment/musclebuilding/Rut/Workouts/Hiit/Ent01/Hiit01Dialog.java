/*
 * Builds and shows a bottom-anchored level picker dialog for this HIIT workout, and all of its
 * work happens in the constructor. The picker's three positions are mirrored into the "level1",
 * "level2" and "level3" flags of the private "Workout" preferences, with exactly one flag true,
 * and the two coach images swap to the matching level. The flags are reset to level 1 every time
 * the dialog is built, so they match the picker's default. Tapping the time tile or the reps tile
 * dismisses the dialog and starts Hiit01Act or Hiit01ActReps, which can then read the saved level.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01;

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

public class Hiit01Dialog {
       public Hiit01Dialog(Context context) {

        //Dialog personalizado
        final Dialog dialog = new Dialog(context);
        // Android requires window features to be requested before any content is set, so this call
        // has to come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // The transparent window background hides the default dialog frame, so only the drawn
        // background of dialog_nivel shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // This stretches the window to full screen width while its height follows the content, and
        // it is applied after the content is set.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; // añadir animación
        // Bottom gravity pins the dialog to the lower screen edge, where the DialogAnimation style
        // plays.
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // Medida de tiempo
        final ImageView imageCoachTime = (ImageView) dialog.findViewById(R.id.imageCoachTime);
        // Serie de repeticiones
        final ImageView imageCoachReps = (ImageView) dialog.findViewById(R.id.imageCoachReps);

        final LinearLayout bCoachTime = (LinearLayout) dialog.findViewById(R.id.coachTime);
        final LinearLayout bCoachReps = (LinearLayout) dialog.findViewById(R.id.coachReps);

        ImageView bCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
        // Closing only dismisses the dialog, and any level already picked stays saved in the
        // preferences.
        bCerrar.setOnClickListener(dismiss -> dialog.dismiss());

        // The level flags live in the "Workout" file, separate from the default preferences that
        // the exercise fragments read for sound and voice.
        final SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        final String[] nivel = context.getResources().getStringArray(R.array.levels);
        final NumberPicker textPicker = dialog.findViewById(R.id.textPicker);

        // The value range 0 to 2 shows one label per position, so value n displays nivel[n].
        textPicker.setMinValue(0);
        textPicker.setValue(0);// Valor defecto
        textPicker.setMaxValue(2);
        textPicker.setDisplayedValues(nivel);

        // These writes start a fresh dialog at level 1 so the flags agree with picker value 0;
        // each apply() is asynchronous, but together they leave only level1 true.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();

        // Listener
        textPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {

            // Picker value n selects level n+1, so scrolling to 1 loads the level 2 images and
            // leaves only "level2" true.
            if (newVal == 0) {
                imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                sharedPref.edit().putBoolean("level1", true).apply();
                sharedPref.edit().putBoolean("level2", false).apply();
                sharedPref.edit().putBoolean("level3", false).apply();
            } else if (newVal == 1) {
                imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                sharedPref.edit().putBoolean("level1", false).apply();
                sharedPref.edit().putBoolean("level2", true).apply();
                sharedPref.edit().putBoolean("level3", false).apply();
            } else if (newVal == 2) {
                imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                sharedPref.edit().putBoolean("level1", false).apply();
                sharedPref.edit().putBoolean("level2", false).apply();
                sharedPref.edit().putBoolean("level3", true).apply();
            }

        });

        // Dismisses the dialog, then opens the time-based session, which finds the level already
        // written.
        bCoachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, Hiit01Act.class);
                context.startActivity(intent);
            }
        });

        // Does the same for the repetition-based session in Hiit01ActReps.
        bCoachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, Hiit01ActReps.class);
                context.startActivity(intent);
            }
        });

        // The dialog is shown last, so every listener is in place before the user can touch it.
        dialog.show();
    }
}
