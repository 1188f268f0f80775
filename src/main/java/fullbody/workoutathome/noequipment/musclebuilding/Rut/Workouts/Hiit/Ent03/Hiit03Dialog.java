/*
 * Shows a level picker sheet at the bottom of the screen as soon as the object is constructed. The
 * user picks one of three levels, then starts the workout in timed or repetition mode. The number
 * picker drives the choice: each change swaps the two coach images and rewrites the level1, level2
 * and level3 flags in the "Workout" preferences so that exactly one is true. Opening the dialog
 * resets those flags to level1, matching the picker's starting position. Tapping either mode row
 * dismisses the dialog and launches Hiit03Act or Hiit03ActReps.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03;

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

/**
 * No fields are kept, and all work happens in the constructor. After it returns, the dialog lives
 * on only through the listeners that capture it.
 */
public class Hiit03Dialog {
    public Hiit03Dialog(Context context) {
        final Dialog dialog = new Dialog(context);
        // The title feature must be requested before setContentView. Android rejects window
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background leaves only the layout's own drawing visible around the
        // sheet.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);

        //Big screen
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //Animation const
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        //At bottom

        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // These views come from dialog_nivel. The two images change on each level change, and the
        // two rows act as the mode buttons.
        ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
        ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Level flags go to the private "Workout" preferences file. This is a different file from
        // the default preferences that the pause fragments read for "voz" and "pito".
        SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        String[] levels = context.getResources().getStringArray(R.array.levels);
        final NumberPicker numberPicker = dialog.findViewById(R.id.textPicker);
        // Positions 0 to 2 take their labels from the levels array, and 0 is the starting
        // position.
        numberPicker.setMinValue(0);
        numberPicker.setValue(0);
        numberPicker.setMaxValue(2);
        numberPicker.setDisplayedValues(levels);

        // Seeds the flags for level 1 so the stored choice matches the picker even if the user
        // never scrolls. Each put is applied through its own editor.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int old, int mNew) {
                // Each branch sets one flag true and the other two false. For example, scrolling
                // to position 1 leaves level1=false, level2=true, level3=false. Values outside 0
                // to 2 change nothing.
                if (mNew == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);

                    sharedPref.edit().putBoolean("level1", true).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();

                } else if (mNew == 1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);

                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", true).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();
                } else if (mNew == 2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);

                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", true).apply();
                }
            }
        });

        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first so the sheet does not stay open under the activity
                // being started.
                dialog.dismiss();
                Intent in = new Intent(context, Hiit03Act.class);
                context.startActivity(in);
            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the timed row, but it launches the repetitions screen instead.
                dialog.dismiss();
                Intent in = new Intent(context, Hiit03ActReps.class);
                context.startActivity(in);
            }
        });

        // Showing happens inside the constructor, so creating an instance is enough to display the
        // sheet.
        dialog.show();
    }

}
