/*
 * Builds and at once shows a full-width, bottom-anchored level-picker dialog from its constructor;
 * the instance itself holds no state. The picker offers three levels, stored in the Workout
 * preferences as three booleans with exactly one of them true, and swaps the two coach images to
 * match. Tapping either coach panel dismisses the dialog and starts Ent07Activity or
 * Ent07ActivityReps.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shawnlin.numberpicker.NumberPicker;

import fullbody.workoutathome.noequipment.musclebuilding.R;

public class Ent07Dialog {


    public Ent07Dialog(Context context) {
        final Dialog dialog = new Dialog(context);

        // call this method if you don't want a tittle
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
// Inflate and set the layout for the dialog
        dialog.setContentView(R.layout.dialog_nivel);
        // Set after setContentView so the window spans the full width and wraps its height around
        // the layout.
        dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        // The enter and exit animations come from the DialogAnimation style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //get the sharedPreferences
        SharedPreferences sharedPreferences = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        //retrieve the values
        String[] values = context.getResources().getStringArray(R.array.levels);

        NumberPicker textPicker =  dialog.findViewById(R.id.textPicker);
        // The range 0 to 2 gives three levels. Each value is labelled with the entry of
        // R.array.levels at that index, so the array needs at least three entries.
        textPicker.setMinValue(0);
        textPicker.setValue(0);
        textPicker.setMaxValue(2);
        textPicker.setDisplayedValues(values);
        // Each time the dialog opens, the stored level resets to level 1 to match the picker's
        // starting value 0, whatever was saved before; each flag is written by its own apply().
        sharedPreferences.edit().putBoolean("level1", true).apply();
        sharedPreferences.edit().putBoolean("level2", false).apply();
        sharedPreferences.edit().putBoolean("level3", false).apply();
        textPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Example: scrolling to 1 shows the level 2 coach images and stores level1=false,
                // level2=true, level3=false. The picker's range allows no other values.
                if(newVal == 0){
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sharedPreferences.edit().putBoolean("level1", true).apply();
                    sharedPreferences.edit().putBoolean("level2", false).apply();
                    sharedPreferences.edit().putBoolean("level3", false).apply();
                }else if(newVal == 1){
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sharedPreferences.edit().putBoolean("level1", false).apply();
                    sharedPreferences.edit().putBoolean("level2", true).apply();
                    sharedPreferences.edit().putBoolean("level3", false).apply();
                }else if(newVal == 2){
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sharedPreferences.edit().putBoolean("level1", false).apply();
                    sharedPreferences.edit().putBoolean("level2", false).apply();
                    sharedPreferences.edit().putBoolean("level3", true).apply();
                }
            }
        });

        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the activity starts, so the dialog does not stay open behind
                // it.
                dialog.dismiss();
                Intent intent = new Intent(context, Ent07Activity.class);
                context.startActivity(intent);
            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, Ent07ActivityReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }
}
