/*
 * Shows a bottom-anchored level picker dialog that records the chosen difficulty and then opens
 * one of two workout activities. The constructor builds, wires and shows the dialog in one pass.
 * Its lasting effects are the three level flags written to the "Workout" preferences and the
 * activity it starts. The picker listener keeps the coach images and the flags in step with the
 * selected position, and each coach button dismisses the dialog before starting its activity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01;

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

/**
 * The class keeps no state, so creating an instance is what shows the dialog.
 */
public class M7_1Dialog {
    /**
     * The context builds the dialog and also starts the chosen activity, so it must be an Activity
     * context, since a Dialog needs that window to show.
     */
    public M7_1Dialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        // The title feature has to be requested before setContentView, because window features
        // cannot change once content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets only the layout's own background show, with no
        // default dialog frame around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // This runs after setContentView so the layout is already set; full width with wrapped
        // height, plus the bottom gravity below, makes the dialog sit along the bottom edge.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // IMAGEN COACH
        ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

        // BOTON TIPO DE RUTINA
        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        //CLOSE
        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //SharedPreferences
        SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Level names shown by the picker
        final String[] textArray = context.getResources().getStringArray(R.array.levels);

        // Picker positions 0, 1 and 2 map to the flags level1, level2 and level3, and the levels
        // array must supply a label for each of the three positions.
        NumberPicker textPicker = dialog.findViewById(R.id.textPicker);
        textPicker.setMinValue(0);
        textPicker.setValue(0);
        textPicker.setMaxValue(2);
        textPicker.setDisplayedValues(textArray);

        // The flags are reset to level 1 on every opening to match the picker's start at 0, so
        // exactly one flag is true even if the picker is never moved.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();

        // Each change rewrites all three flags, which clears the previous level. For example,
        // moving from 0 to 2 sets level1 false and level3 true. No other value can arrive because
        // the maximum is 2.
        textPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int valOld, int valNew) {

                if (valNew == 0) {

                    // Level-1 images are set only here, so when the dialog opens it shows whatever
                    // images the layout defines.
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);

                    sharedPref.edit().putBoolean("level1", true).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();

                } else if (valNew == 1) {

                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);

                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", true).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();

                } else if (valNew == 2) {

                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);

                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", true).apply();

                }
            }
        });

        //Click Time
        coachTime.setOnClickListener(new View.OnClickListener() {
            // Dismissing first keeps the dialog from still showing over this screen when the user
            // returns from the time-based activity.
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, M7_1Activity.class);
                context.startActivity(intent);
            }

        });
        //Click Reps
        coachReps.setOnClickListener(new View.OnClickListener() {
            // The reps button works like the time button but starts M7_1ActivityReps.
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, M7_1ActivityReps.class);
                context.startActivity(intent);
            }

        });
        // The dialog is shown only after every view and listener is set up.
        dialog.show();
    }
}
