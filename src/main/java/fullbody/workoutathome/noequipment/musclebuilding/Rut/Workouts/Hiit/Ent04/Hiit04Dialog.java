/*
 * Builds and at once shows a level-picker dialog anchored to the bottom of the screen, all from
 * its constructor, so creating the object is the whole action. The picker's three positions map
 * onto three boolean flags, level1 to level3, in the "Workout" preferences, and exactly one of
 * them is true. The coach images follow the selection. Tapping either coach panel closes the
 * dialog and starts Hiit04Act or Hiit04ActReps. By then the flags already hold the choice, because
 * every picker change writes them at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04;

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

public class Hiit04Dialog {

    public Hiit04Dialog(final Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable means Back or a tap outside closes the dialog without launching anything,
        // leaving the flags at whatever was last written.
        dialog.setCancelable(true);
        // The transparent background removes the default dialog backdrop, so only the inflated
        // layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // The width is set after setContentView, so the dialog spans the full screen width while
        // its height follows the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final SharedPreferences prefs = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        String[] nums = context.getResources().getStringArray(R.array.levels);
        final NumberPicker picker = dialog.findViewById(R.id.textPicker);
        // Values 0 to 2 give one position per level; the strings from R.array.levels are shown in
        // place of the numbers, in array order.
        picker.setMinValue(0);
        picker.setValue(0);
        picker.setMaxValue(2);
        picker.setDisplayedValues(nums);
        // The first level is selected by default
        prefs.edit().putBoolean("level1", true).apply();
        // The reset is written on every open because the change listener fires only when the value
        // changes. Without it, a level chosen in an earlier dialog would persist while the picker
        // shows position 0.
        prefs.edit().putBoolean("level2", false).apply();
        prefs.edit().putBoolean("level3", false).apply();

        // Each branch writes all three flags so the previous choice is cleared. For example,
        // moving from 0 to 2 stores level1 false, level2 false and level3 true. Each put is its
        // own edit, persisted asynchronously by apply().
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    prefs.edit().putBoolean("level1", true).apply();
                    prefs.edit().putBoolean("level2", false).apply();
                    prefs.edit().putBoolean("level3", false).apply();
                }else if (newVal == 1){
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    prefs.edit().putBoolean("level1", false).apply();
                    prefs.edit().putBoolean("level2", true).apply();
                    prefs.edit().putBoolean("level3", false).apply();
                }else if (newVal == 2){
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    prefs.edit().putBoolean("level1", false).apply();
                    prefs.edit().putBoolean("level2", false).apply();
                    prefs.edit().putBoolean("level3", true).apply();
                }
            }
        });

        // Neither launch adds an extra to the Intent; the level choice travels only through the
        // stored flags.
        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, Hiit04Act.class);
                context.startActivity(intent);
            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, Hiit04ActReps.class);
                context.startActivity(intent);
            }
        });
        dialog.show();
    }

}
