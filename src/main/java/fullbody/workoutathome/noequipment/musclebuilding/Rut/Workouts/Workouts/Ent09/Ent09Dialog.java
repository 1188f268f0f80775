/*
 * Builds and shows a bottom-anchored level-picker dialog as soon as it is constructed, so creating
 * an instance is the only call needed. A three-position NumberPicker labelled from the "levels"
 * string array writes the booleans level1 to level3 into the "Workout" preference file, with
 * exactly one of them true, and swaps both coach images to match the chosen level. Tapping either
 * coach row dismisses the dialog and starts Ent09Activity for the timed version or
 * Ent09ActivityReps for the repetition version.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09;

import android.annotation.SuppressLint;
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

public class Ent09Dialog {
    public Ent09Dialog( Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The transparent window background lets only the layout's own drawing show behind the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // Applied after setContentView, so the dialog spans the full width and is only as tall as
        // its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);
        ImageView btnCerrar = dialog.findViewById(R.id.buttonCerrar);

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        SharedPreferences sp = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        String[] arrayEqp = context.getResources().getStringArray(R.array.levels);
        NumberPicker picker = dialog.findViewById(R.id.textPicker);
        // The range is fixed at 0 to 2, so the picker shows the first three labels of the levels
        // array.
        picker.setMinValue(0);
        picker.setValue(0);
        picker.setMaxValue(2);
        picker.setDisplayedValues(arrayEqp);

        // Resets the stored level to 1 each time the dialog opens, to match the picker's starting
        // value 0; a choice made in an earlier dialog is overwritten here.
        sp.edit().putBoolean("level1", true).apply();
        sp.edit().putBoolean("level2", false).apply();
        sp.edit().putBoolean("level3", false).apply();

        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Update el valor nivel basado en la selección del usuario
                if (newVal == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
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
        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Start the workout
                dialog.dismiss();
                Intent i = new Intent(context, Ent09Activity.class);
                context.startActivity(i);
            }
        });
        coachReps.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Same flow as the time row, but it opens the repetition-based activity.
                Intent i = new Intent(context, Ent09ActivityReps.class);
                context.startActivity(i);
            }
        });

        dialog.show();
    }
}
