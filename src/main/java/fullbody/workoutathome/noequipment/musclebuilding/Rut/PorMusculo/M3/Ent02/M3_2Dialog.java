/*
 * Builds and shows a dialog anchored to the bottom of the screen, where the user chooses one of
 * three levels and then one of two workout screens. All work happens in the constructor: it sets
 * up the window, looks up the views, resets the stored level to the first one, wires the listeners
 * and finally calls show(). The picker listener keeps two coach images and three boolean flags in
 * the "Workout" preferences in step with the chosen value. Tapping either coach row dismisses the
 * dialog and starts an activity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02;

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
 * Has no fields or methods of its own, so constructing an instance is what displays the dialog.
 */
public class M3_2Dialog {

    public M3_2Dialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Being cancelable lets back or an outside tap close it, like the close button, leaving
        // the last written level flags in place.
        dialog.setCancelable(true);
        // Transparent window background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content must be set before the findViewById calls below, since they look up views
        // inside this layout.
        dialog.setContentView(R.layout.dialog_nivel);
        // Sets width equal to screen and height wrap
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Set animation transitions
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Sets the position of the dialog
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = (ImageView) dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = (ImageView) dialog.findViewById(R.id.imageCoachReps);
        LinearLayout coachTime = (LinearLayout) dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = (LinearLayout) dialog.findViewById(R.id.coachReps);
        ImageView close = (ImageView) dialog.findViewById(R.id.buttonCerrar);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Private preferences file that receives the three level flags.
        final SharedPreferences prefs = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        String[] level = context.getResources().getStringArray(R.array.levels);
        final NumberPicker textEntryPicker = (NumberPicker) dialog.findViewById(R.id.textPicker);
        // Values 0, 1 and 2 are labelled by the first three entries of the levels array.
        textEntryPicker.setMinValue(0);
        textEntryPicker.setValue(0);
        textEntryPicker.setMaxValue(2);
        textEntryPicker.setDisplayedValues(level);

        // Each opening resets the flags to level 1, matching the picker's starting value 0,
        // whatever level was stored before.
        prefs.edit().putBoolean("level1", true).apply();
        prefs.edit().putBoolean("level2", false).apply();
        prefs.edit().putBoolean("level3", false).apply();

        // Each branch sets its own pair of images and writes all three flags, so exactly one flag
        // is true after any change; moving to value 1, for example, writes false, true, false.
        textEntryPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                //Display the newly selected level from picker
                if (newVal == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    prefs.edit().putBoolean("level1", true).apply();
                    prefs.edit().putBoolean("level2", false).apply();
                    prefs.edit().putBoolean("level3", false).apply();
                } else if (newVal == 1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    prefs.edit().putBoolean("level1", false).apply();
                    prefs.edit().putBoolean("level2", true).apply();
                    prefs.edit().putBoolean("level3", false).apply();
                } else if (newVal == 2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    prefs.edit().putBoolean("level1", false).apply();
                    prefs.edit().putBoolean("level2", false).apply();
                    prefs.edit().putBoolean("level3", true).apply();
                }
            }
        });

        // Dismisses, then opens M3_2Activity; the coachReps row does the same with
        // M3_2ActivityReps.
        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, M3_2Activity.class);
                context.startActivity(intent);
            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, M3_2ActivityReps.class);
                context.startActivity(intent);
            }
        });

        // Called last, after every listener is wired.
        dialog.show();
    }
}
