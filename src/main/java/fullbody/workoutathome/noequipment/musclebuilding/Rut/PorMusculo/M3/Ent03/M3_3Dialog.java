/*
 * Builds and shows, from its constructor, a dialog anchored to the bottom of the screen where the
 * user picks a difficulty level and then one of two ways to start the workout. On each open the
 * picker is set to index 0, and level1 true, level2 false and level3 false are written to the
 * private "Workout" preferences. Each later picker change swaps both preview images and rewrites
 * the three flags so exactly one is true. Tapping the time or reps panel dismisses the dialog and
 * starts M3_3Activity or M3_3ActivityReps with an intent carrying no extras.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shawnlin.numberpicker.NumberPicker;

import fullbody.workoutathome.noequipment.musclebuilding.R;

public class M3_3Dialog {

    public M3_3Dialog(Context context) {

        ImageView imageCoachTime, imageCoachReps;

        LinearLayout coachTime, coachReps;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background means only the inflated layout's own background is
        // drawn, without the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // Called after setContentView, so the window spans the full screen width while its height
        // follows the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //Establecer animación
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Full width plus bottom gravity makes the dialog sit like a sheet along the lower edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

        coachTime = dialog.findViewById(R.id.coachTime);
        coachReps = dialog.findViewById(R.id.coachReps);

        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        // The close icon only dismisses the dialog; it changes no level flag and starts no
        // activity.
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The level is kept in the private "Workout" file, which is separate from the default
        // preferences the pause screens read for their voz and pito switches.
        final SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // These labels are shown for the picker's positions; the range set below is 0..2, so they
        // supply the text for three positions.
        String[] numbers = (context.getResources().getStringArray(R.array.levels));

        final NumberPicker level = (NumberPicker) dialog.findViewById(R.id.textPicker);
        level.setMinValue(0);
        level.setValue(0);
        // Picker values are indices 0, 1 and 2, standing for levels 1, 2 and 3.
        level.setMaxValue(2);
        level.setDisplayedValues(numbers);

        // establecer el nivel 1 por defecto.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();

        //Cambiar imágenes y nivel guardado en base al valor del numberpicker
        level.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // For example, scrolling to value 1 shows the level-2 images and leaves level2 as
                // the only true flag. The range set above keeps newVal within 0..2, so no other
                // branch is needed.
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
            }
        });

        // The dialog is dismissed first and the activity launched after it; the chosen level is
        // already saved, because each picker change writes it at once.
        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, M3_3Activity.class);

                context.startActivity(intent);
            }
        });

        // This follows the same flow as the time panel but opens the repetition-based activity
        // instead.
        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, M3_3ActivityReps.class);

                context.startActivity(intent);
            }
        });

        // The dialog is shown only after every listener is attached.
        dialog.show();
    }
}
