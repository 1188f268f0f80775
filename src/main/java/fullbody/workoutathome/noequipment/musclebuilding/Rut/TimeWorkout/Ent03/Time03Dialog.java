/*
 * Builds and immediately shows a bottom-anchored dialog where the user picks one of three levels
 * and then chooses a timed or a repetition-based session. The chosen level is stored as three
 * booleans, level1 to level3, in the private preferences file named Workout, and exactly one of
 * them is true. Constructing the object does everything: the constructor wires each view, resets
 * the stored level and calls show.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
 * Has no fields. The dialog stays reachable through the listeners that capture it, so callers need
 * not keep the instance.
 */
public class Time03Dialog {

    public Time03Dialog(Context context) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        // The transparent background lets the layout's own shape show. After the content is set,
        // the window is stretched to full width and pinned to the bottom of the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        ImageView close = dialog.findViewById(R.id.buttonCerrar);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The level keys live in this named file, not in the default preferences that the exercise
        // fragments read for voz and pito.
        SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        Resources res = context.getResources();
        String[] levels = res.getStringArray(R.array.levels);

        // Picker values 0, 1 and 2 stand for the three levels, and the levels string array
        // supplies their labels, so it needs an entry for each value.
        NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.textPicker);
        picker.setMinValue(0);
        picker.setValue(0);
        picker.setMaxValue(2);
        picker.setDisplayedValues(levels);

        // Opening the dialog resets the stored level to the first one, matching the picker's
        // starting value of 0. A choice made on an earlier visit is therefore not carried over.
        sharedPref.edit().putBoolean("level1",true).apply();
        sharedPref.edit().putBoolean("level2",false).apply();
        sharedPref.edit().putBoolean("level3",false).apply();
        // Each change swaps both coach images to that level's artwork and rewrites all three keys.
        // For example, moving to value 2 stores level1 false, level2 false and level3 true.
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldval, int newval) {
                if(newval == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sharedPref.edit().putBoolean("level1",true).apply();
                    sharedPref.edit().putBoolean("level2",false).apply();
                    sharedPref.edit().putBoolean("level3",false).apply();

                } else if (newval == 1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sharedPref.edit().putBoolean("level1",false).apply();
                    sharedPref.edit().putBoolean("level2",true).apply();
                    sharedPref.edit().putBoolean("level3",false).apply();

                } else if (newval == 2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sharedPref.edit().putBoolean("level1",false).apply();
                    sharedPref.edit().putBoolean("level2",false).apply();
                    sharedPref.edit().putBoolean("level3",true).apply();

                }
            }
        });

        // Both choices dismiss the dialog before starting their activity, so the level is already
        // stored when Time03Act or Time03ActReps opens.
        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(context, Time03Act.class);
                context.startActivity(i);
            }
        });
        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(context, Time03ActReps.class);
                context.startActivity(i);
            }
        });

        dialog.show();
    }
}
