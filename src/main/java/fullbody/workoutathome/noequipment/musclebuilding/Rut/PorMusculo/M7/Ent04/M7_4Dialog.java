/*
 * Shows a level chooser that slides up from the bottom of the screen, then opens one of two
 * workout screens. The constructor does all the work: it builds the dialog, wires its views and
 * shows it, and it keeps no state of its own. The number picker stores the chosen level as three
 * boolean flags, "level1" to "level3", in the "Workout" preferences, with exactly one of them
 * true. Each level also swaps the two coach images. Tapping the time or reps panel closes the
 * dialog and starts M7_4Activity or M7_4ActivityReps; those screens can then read the stored
 * flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04;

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

public class M7_4Dialog {

    public M7_4Dialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the shape drawn by dialog_nivel show through, with
        // no default dialog frame around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // Full width, with only the height the content needs; together with the bottom gravity set
        // below, the dialog sits as a sheet along the screen's lower edge.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = (ImageView) dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = (ImageView) dialog.findViewById(R.id.imageCoachReps);

        final LinearLayout coachTime = (LinearLayout) dialog.findViewById(R.id.coachTime);
        final LinearLayout coachReps = (LinearLayout) dialog.findViewById(R.id.coachReps);

        ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Private app preferences named "Workout"; the level flags written below go here, not to
        // the default preferences file.
        final SharedPreferences sharedPrefs = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // The level names shown on the NumberPicker
        final String[] nums = context.getResources().getStringArray(R.array.levels);


        final NumberPicker nPicker = (NumberPicker) dialog.findViewById(R.id.textPicker);

        // Set the minimum value of NumberPicker
        nPicker.setMinValue(0); // start from index 0


        // Select the first level by default
        nPicker.setValue(0);

        // Set the maximum value of NumberPicker
        nPicker.setMaxValue(2); // three levels: indexes 0 to 2

        // Provide the NumberPicker data from string array resource
        nPicker.setDisplayedValues(nums);


        // Each time the dialog opens, the flags are reset to level 1 so they match the picker's
        // default position 0, whatever level was saved before. Each apply() call writes its own
        // edit asynchronously.
        sharedPrefs.edit().putBoolean("level1", true).apply();
        sharedPrefs.edit().putBoolean("level2", false).apply();
        sharedPrefs.edit().putBoolean("level3", false).apply();


        // Set a value change listener for NumberPicker

        nPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The picker's range is 0 to 2, so one of these three branches always runs. Each
                // branch sets its own flag true and clears the other two, so only one level is
                // stored at a time.
                if (newVal == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sharedPrefs.edit().putBoolean("level1", true).apply();
                    sharedPrefs.edit().putBoolean("level2", false).apply();
                    sharedPrefs.edit().putBoolean("level3", false).apply();
                } else if (newVal == 1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sharedPrefs.edit().putBoolean("level1", false).apply();
                    sharedPrefs.edit().putBoolean("level2", true).apply();
                    sharedPrefs.edit().putBoolean("level3", false).apply();
                } else if (newVal == 2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sharedPrefs.edit().putBoolean("level1", false).apply();
                    sharedPrefs.edit().putBoolean("level2", false).apply();
                    sharedPrefs.edit().putBoolean("level3", true).apply();
                }


            }
        });

        // The dialog is dismissed before the new activity starts, so it is not left open when the
        // user comes back; this panel opens the timed version.
        coachTime.setOnClickListener(new View.OnClickListener() {

                                         @Override
                                         public void onClick(View v) {
                                             dialog.dismiss();
                                             Intent intent = new Intent(context, M7_4Activity.class);
                                             context.startActivity(intent);
                                         }
                                     }
        );
        // Same as the time panel, but it opens the repetitions version.
        coachReps.setOnClickListener(new View.OnClickListener() {

                                         @Override
                                         public void onClick(View v) {
                                             dialog.dismiss();
                                             Intent intent = new Intent(context, M7_4ActivityReps.class);
                                             context.startActivity(intent);
                                         }
                                     }
        );
        // The dialog is shown only after every listener is set, so no tap can arrive before it is
        // wired.
        dialog.show();
    }
}
