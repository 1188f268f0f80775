/*
 * Shows a cancelable dialog pinned to the bottom of the screen where the user picks one of three
 * levels on a number picker, then chooses a timed or a repetition-based workout. The constructor
 * builds the window, resets the three level flags in the "Workout" preferences to level 1, and
 * shows the dialog. The picker listener rewrites all three flags and swaps the two coach images
 * each time the value changes. Tapping a coach panel closes the dialog and starts M7_2Activity or
 * M7_2ActivityReps, so whichever level the picker last showed is the one stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shawnlin.numberpicker.NumberPicker;

import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Dialog to select the training level
 */
public class M7_2Dialog {

    /**
     * The constructor does all the work and keeps no reference to the dialog, so creating the
     * object is enough to show it. After that the dialog lives only through its listeners.
     */
    public M7_2Dialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background removes the default dialog frame so only the inflated
        // layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);

        // Full width and content height, together with the bottom gravity below, make the dialog
        // sit as a strip along the bottom edge.
        dialog.getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT );
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final NumberPicker textPicker;

        final ImageView imageCoachTime = (ImageView)dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = (ImageView)dialog.findViewById(R.id.imageCoachReps);

        final LinearLayout coachTime = (LinearLayout)dialog.findViewById(R.id.coachTime);
        final LinearLayout coachReps = (LinearLayout)dialog.findViewById(R.id.coachReps);
        ImageView dialogButton = (ImageView)dialog.findViewById(R.id.buttonCerrar);

        dialogButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // This is a named preference file, separate from the default preferences that the pause
        // fragments read.
        final SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Supplies one label for each picker value from 0 to 2, the range set below.
        final String[]displayedValues = context.getResources().getStringArray(R.array.levels);

        textPicker = (NumberPicker)dialog.findViewById(R.id.textPicker);
        //set the min value to 0
        textPicker.setMinValue(0);
        //set the selected value to 0
        textPicker.setValue(0);
        //set the max value to 2
        textPicker.setMaxValue(2);
        //set displayed values
        textPicker.setDisplayedValues(displayedValues);
        // Every opening stores level 1 to match the picker's starting value 0, even if an earlier
        // session stored level 2 or 3. Each apply call writes one key, and the three together
        // leave exactly one flag true.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();

        // The listener runs only when the value changes, so until the user scrolls the coach
        // images are whatever the layout sets.
        textPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Example: scrolling from 0 to 1 loads the level-2 image pair and stores level1
                // false, level2 true and level3 false.
                if(newVal == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sharedPref.edit().putBoolean("level1", true).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();
                }
                else if(newVal == 1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", true).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();
                }
                else if(newVal == 2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", true).apply();
                }
            }
        });

        // The dialog is dismissed before the activity starts so it does not stay over the new
        // screen.
        coachTime.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent actividad01 = new Intent(context, M7_2Activity.class);
                context.startActivity(actividad01);

            }
        });
        coachReps.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent actividad01 = new Intent(context, M7_2ActivityReps.class);
                context.startActivity(actividad01);

            }
        });

        // show is the last step, after every view and listener is in place.
        dialog.show();

    }
}
