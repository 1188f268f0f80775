/*
 * Builds and immediately shows a cancelable level-picker dialog; the constructor does all the work
 * and keeps no fields. Scrolling the number picker swaps the two coach images and rewrites three
 * level flags in the "Workout" preferences so that only the chosen level is true. Tapping either
 * coach option dismisses the dialog and starts either Ent10Activity or Ent10ActivityReps.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10;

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

public class Ent10Dialog {

    public Ent10Dialog(Context context) {

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);

        // Width fills the screen while height follows the content; with the bottom gravity below,
        // the dialog sits as a sheet along the bottom edge.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        // The close button dismisses the dialog.
        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // The levels array supplies the labels shown for picker values 0, 1 and 2.
        final String[] array = context.getResources().getStringArray(R.array.levels);
        final NumberPicker numberPicker = dialog.findViewById(R.id.textPicker);
        numberPicker.setMinValue(0);
        numberPicker.setValue(0);
        numberPicker.setMaxValue(2);
        numberPicker.setDisplayedValues(array);
        // Resets the flags to level 1 each time the dialog opens, matching the picker's starting
        // value of 0, so a level picked in an earlier dialog is not kept if the user scrolls
        // nothing.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();


        // Each branch writes all three flags so only one is true; for example, scrolling to 1
        // gives level1=false, level2=true, level3=false. The picker's 0..2 range means no other
        // value reaches this listener.
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                if (newVal == 0) {
                    // Level 1.
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sharedPref.edit().putBoolean("level1", true).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();
                } else if (newVal == 1) {
                    // Level 2.
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", true).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();
                } else if (newVal == 2) {
                    // Level 3.
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", true).apply();
                }

            }
        });

        // Dismissing first closes the sheet so it is not still showing over the calling screen
        // when the user comes back from the workout.
        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // An intent is an object that provides runtime binding between separate components.
                // In this case the current activity requests the system to start the specified activity.
                // We fist create the intent object, his first parameter is the reference to the Context
                // of the call, and the second parameter is the Class that the system should use to
                // deliver the Intent to the corresponding Activity.
                Intent intent = new Intent(context, Ent10Activity.class);
                context.startActivity(intent);

            }
        });

        // Same flow as the timed option, but starts Ent10ActivityReps instead of Ent10Activity.
        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, Ent10ActivityReps.class);
                context.startActivity(intent);

            }
        });

        // Shown only after every listener and the initial preference values are in place, so no
        // tap can arrive before setup is done.
        dialog.show();

    }


}
