/*
 * Builds and immediately shows a bottom-anchored dialog where the user picks one of three levels
 * and then chooses between a timed and a repetition-based version of this workout. A three-step
 * number picker drives both the coach images and three boolean flags, "level1" to "level3", in the
 * "Workout" preferences file, and exactly one flag is true after any change. Tapping either coach
 * layout closes the dialog and launches Hiit07Act or Hiit07ActReps, which presumably read those
 * flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07;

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

public class Hiit07Dialog {
    /**
     * All work happens in the constructor, so `new Hiit07Dialog(context)` is the whole API and the
     * caller needs no reference to the object afterwards.
     */
    public Hiit07Dialog(Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background means only what the dialog_nivel layout draws is
        // visible, not the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // The window size is set after setContentView: it spans the full width, and its height
        // wraps the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Bottom gravity pins the dialog to the lower screen edge, and the DialogAnimation style
        // set just above controls how it enters and leaves.
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

        final LinearLayout coachTimeLayout = dialog.findViewById(R.id.coachTime);
        final LinearLayout coachRepsLayout = dialog.findViewById(R.id.coachReps);

        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Initialize shared preferences
        final SharedPreferences sp = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // On below line we are creating a variable for our array and numberpicker.
        final String[] stringArray = context.getResources().getStringArray(R.array.levels);
        NumberPicker textPicker = dialog.findViewById(R.id.textPicker);

        // The range 0..2 gives three positions, so the levels array must supply a label for each
        // of them.
        textPicker.setMinValue(0);
        textPicker.setValue(0);
        textPicker.setMaxValue(2);

        // displaying our array to our picker.
        textPicker.setDisplayedValues(stringArray);

        // Store the selected level as a property using SharedPreferences
        sp.edit().putBoolean("level1", true).apply();
        // Opening the dialog always resets the stored choice to level 1, matching the picker's
        // start value of 0, whatever was picked last time. Each flag uses its own edit and apply.
        sp.edit().putBoolean("level2", false).apply();
        sp.edit().putBoolean("level3", false).apply();

        // Below line is used for setup our on value changed listener for number picker.
        textPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Update the coach images and the stored level for the new value.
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

        // The dialog is dismissed before the activity starts. Whichever level flags were written
        // last are what the started screen will find in preferences.
        coachTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Intent intent = new Intent(context, Hiit07Act.class);
                context.startActivity(intent);
            }
        });
        coachRepsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Intent intent = new Intent(context, Hiit07ActReps.class);
                context.startActivity(intent);
            }
        });


        // The dialog is shown last, once every listener is attached.
        dialog.show();
    }
}
