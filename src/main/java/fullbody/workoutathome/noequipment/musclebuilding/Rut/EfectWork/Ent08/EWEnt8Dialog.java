/*
 * Builds and shows a level picker dialog entirely inside its constructor, so creating an instance
 * is all a caller does. The picker value 0, 1 or 2 drives the coach images and three level flags
 * in the Workout preferences. Every write sets one of these flags true and the other two false.
 * The flags are reset to level 1 when the dialog opens and updated on every scroll, so the chosen
 * level is already saved when either coach panel starts Ent08Act or Ent08ActReps.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * Bottom sheet style dialog that chooses a difficulty level, stores it as three exclusive booleans
 * and then opens the timed or the reps version of Ent08.
 */
public class EWEnt8Dialog {
    /**
     * No reference to the dialog is kept; after show() it is reachable only through its listeners.
     */
    public EWEnt8Dialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back can dismiss the dialog without starting any workout, leaving the flags at the last
        // picked level.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        Window window = dialog.getWindow();
        // Full width and only as tall as its content; with the bottom gravity below it sits at the
        // foot of the screen like a sheet.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The Workout preferences file holds the level1, level2 and level3 flags written below.
        SharedPreferences sharedPreferences = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // get the array of strings from the res/values/arrays.xml file
        String[] textArray = context.getResources().getStringArray(R.array.levels);

// find the NumberPicker
        NumberPicker textPicker = dialog.findViewById(R.id.textPicker);

// set the minimum and maximum values of the NumberPicker
        textPicker.setMinValue(0);
        // Value 0 is inside the 0 to 2 range, so the picker opens on the first level.
        textPicker.setValue(0);
        // The levels array is expected to supply one label for each of the three values 0, 1 and
        // 2.
        textPicker.setMaxValue(2);

// set the displayed values of the NumberPicker to the array of strings from the string resource file
        textPicker.setDisplayedValues(textArray);

        // Resets the stored level to 1 each time the dialog opens, so the flags match the picker's
        // starting value 0 even if level 3 was picked before.
        sharedPreferences.edit().putBoolean("level1", true).apply();
        sharedPreferences.edit().putBoolean("level2", false).apply();
        sharedPreferences.edit().putBoolean("level3", false).apply();

// set a listener for when the value of the NumberPicker changes
        textPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Example: scrolling to value 2 shows the level 3 images and stores level1=false,
                // level2=false, level3=true; any other value changes nothing.
                if (newVal == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    // Each flag goes through its own edit and apply, so the three writes are saved
                    // separately and asynchronously.
                    sharedPreferences.edit().putBoolean("level1", true).apply();
                    sharedPreferences.edit().putBoolean("level2", false).apply();
                    sharedPreferences.edit().putBoolean("level3", false).apply();
                } else if (newVal == 1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sharedPreferences.edit().putBoolean("level1", false).apply();
                    sharedPreferences.edit().putBoolean("level2", true).apply();
                    sharedPreferences.edit().putBoolean("level3", false).apply();

                } else if (newVal == 2) {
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
                // Dismisses first, then starts the timed activity; the level was already saved by
                // the listener or by the reset above.
                dialog.dismiss();
                Intent intent = new Intent(context, Ent08Act.class);
                context.startActivity(intent);
            }
        });
        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Same as the timed panel, but launches the reps version.
                Intent intent = new Intent(context, Ent08ActReps.class);
                context.startActivity(intent);
            }
        });
        dialog.show();
    }
}
