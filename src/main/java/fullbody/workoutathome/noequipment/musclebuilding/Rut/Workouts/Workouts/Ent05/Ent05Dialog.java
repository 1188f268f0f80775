/*
 * Builds and shows, all in its constructor, a bottom-anchored dialog where the user picks one of
 * three levels and then a workout mode. Each picker move swaps the two coach images and rewrites
 * the flags level1, level2 and level3 in the "Workout" preferences so that exactly one is true.
 * Tapping the time layout or the reps layout closes the dialog and opens Ent05Activity or
 * Ent05ActivityReps.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05;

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

public class Ent05Dialog {

    /**
     * Creating an instance is enough to show the dialog; no reference to the dialog is kept
     * outside the listeners.
     */
    public Ent05Dialog(final Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The transparent window background leaves only the layout's own drawing visible around
        // the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_nivel);
        // Set after setContentView so the window spans the full width and is only as tall as its
        // content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Slides in with DialogAnimation and sits at the bottom of the screen.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

        final LinearLayout coachTimeLayout = dialog.findViewById(R.id.coachTime);
        final LinearLayout coachRepsLayout = dialog.findViewById(R.id.coachReps);

        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Level flags live in their own private "Workout" file, not in the default preferences.
        final SharedPreferences sp = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // The picker covers values 0 to 2, so the levels array is expected to hold three labels,
        // one per level.
        final String[] textPickerValues = context.getResources().getStringArray(R.array.levels);
        final NumberPicker npicker = dialog.findViewById(R.id.textPicker);
        npicker.setMinValue(0);
        npicker.setValue(0);
        npicker.setMaxValue(2);
        npicker.setDisplayedValues(textPickerValues);


        // Every time the dialog opens, level 1 is stored again to match the picker's starting
        // value of 0, so a choice from an earlier opening is not carried over.
        sp.edit().putBoolean("level1", true).apply();
        sp.edit().putBoolean("level2", false).apply();
        sp.edit().putBoolean("level3", false).apply();

        npicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each branch writes all three keys so exactly one stays true. For example, a move
                // from 0 to 2 sets level1 and level2 to false and level3 to true.
                if(newVal == 0){
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sp.edit().putBoolean("level1", true).apply();
                    sp.edit().putBoolean("level2", false).apply();
                    sp.edit().putBoolean("level3", false).apply();
                }
                else if(newVal == 1){
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sp.edit().putBoolean("level1", false).apply();
                    sp.edit().putBoolean("level2", true).apply();
                    sp.edit().putBoolean("level3", false).apply();
                }
                else if(newVal == 2){
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sp.edit().putBoolean("level1", false).apply();
                    sp.edit().putBoolean("level2", false).apply();
                    sp.edit().putBoolean("level3", true).apply();
                }
            }
        });

        // Dismisses before starting the activity so the dialog does not stay on top of it; the
        // level flags are already stored by then.
        coachTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, Ent05Activity.class);
                context.startActivity(intent);
            }
        });

        // Same as the time layout, but launches Ent05ActivityReps.
        coachRepsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, Ent05ActivityReps.class);
                context.startActivity(intent);
            }
        });


        // Shown only after all listeners and the default flags are set.
        dialog.show();

    }
}
