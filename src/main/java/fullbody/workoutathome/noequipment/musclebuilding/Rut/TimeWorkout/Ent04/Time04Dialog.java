/*
 * Shows a bottom dialog where the user picks one of three levels and then opens the timed or the
 * repetition version of this routine. Each picker change writes exactly one of the level1, level2
 * and level3 flags as true into the "Workout" preferences, which Time04Act reads in onCreate to
 * set its work and rest seconds. Opening the dialog resets the stored level to level1, matching
 * the picker's starting value of 0.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shawnlin.numberpicker.NumberPicker;

import fullbody.workoutathome.noequipment.musclebuilding.R;

public class Time04Dialog {

    /**
     * Building the object is enough: the constructor lays out, wires and shows the dialog.
     */
    public Time04Dialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoach = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoach2 = dialog.findViewById(R.id.imageCoachReps);
        final LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        final LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        ImageView buttonX = dialog.findViewById(R.id.buttonCerrar);
        buttonX.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //region NumberPicker
        final SharedPreferences workoutPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        String[] levels = context.getResources().getStringArray(R.array.levels);

        NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.textPicker);
        // Range 0 to 2, with labels taken from the levels array.
        picker.setMinValue(0);
        picker.setValue(0);
        picker.setMaxValue(2);
        picker.setDisplayedValues(levels);

        // Valor por defecto //
        workoutPref.edit().putBoolean("level1", true).apply();
        workoutPref.edit().putBoolean("level2", false).apply();
        workoutPref.edit().putBoolean("level3", false).apply();

        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each branch swaps both coach images and writes all three flags, keeping exactly
                // one true; for example 1 sets only level2.
                if (newVal == 0) {
                    imageCoach.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoach2.setImageResource(R.drawable.ic_level_1_coach_reps);
                    workoutPref.edit().putBoolean("level1", true).apply();
                    workoutPref.edit().putBoolean("level2", false).apply();
                    workoutPref.edit().putBoolean("level3", false).apply();
                } else if (newVal == 1) {
                    imageCoach.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoach2.setImageResource(R.drawable.ic_level_2_coach_reps);
                    workoutPref.edit().putBoolean("level1", false).apply();
                    workoutPref.edit().putBoolean("level2", true).apply();
                    workoutPref.edit().putBoolean("level3", false).apply();
                } else if (newVal == 2) {
                    imageCoach.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoach2.setImageResource(R.drawable.ic_level_3_coach_reps);
                    workoutPref.edit().putBoolean("level1", false).apply();
                    workoutPref.edit().putBoolean("level2", false).apply();
                    workoutPref.edit().putBoolean("level3", true).apply();
                }
            }
        });
        //endregion

        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first; Time04Act then reads the stored flags in its onCreate.
                dialog.dismiss();
                Intent InicioWorkout = new Intent(context, Time04Act.class);
                context.startActivity(InicioWorkout);
            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The repetition card opens Time04ActReps with the same stored flags in place.
                Intent InicioWorkout = new Intent(context, Time04ActReps.class);
                context.startActivity(InicioWorkout);
            }
        });
        dialog.show();
    }
}
