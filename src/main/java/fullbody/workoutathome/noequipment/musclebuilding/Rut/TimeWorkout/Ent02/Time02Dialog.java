/*
 * Shows a dialog at the bottom of the screen where the user picks one of three levels on a number
 * picker, then chooses a timed or a repetitions variant. The constructor does all the work in
 * order: it builds and styles the dialog, resets the "Workout" preferences to level 1, and keeps
 * the three level flags and the two coach images in step with the picker. It then shows the
 * dialog. Choosing a variant closes the dialog, starts Time02Act or Time02ActReps, and leaves the
 * chosen level in the level1 to level3 flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02;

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

public class Time02Dialog {

    public Time02Dialog(final Context context){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background removes the default dialog frame, so only the content
        // layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // Full screen width with a height that fits the content; FILL_PARENT is the older name of
        // MATCH_PARENT. Together with the bottom gravity below, this pins the dialog to the bottom
        // edge.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime =  (ImageView) dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps =  (ImageView) dialog.findViewById(R.id.imageCoachReps);

        LinearLayout viewCoachTime =  (LinearLayout) dialog.findViewById(R.id.coachTime);
        LinearLayout viewCoachReps = (LinearLayout) dialog.findViewById(R.id.coachReps);

        ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The private "Workout" preferences hold the three level flags. Each group of writes below
        // leaves exactly one of level1, level2 or level3 true.
        final SharedPreferences workoutPrefs = context.getSharedPreferences("Workout",Context.MODE_PRIVATE);

        // Number Picker
        String[] nums = context.getResources().getStringArray(R.array.levels);
        NumberPicker picker = dialog.findViewById(R.id.textPicker);
        // Picker values 0, 1 and 2 stand for levels 1 to 3, and the levels string array supplies
        // their labels. Value 0 is set before the maximum, so it stays in range at every step.
        picker.setMinValue(0);
        picker.setValue(0);
        picker.setMaxValue(2);
        picker.setDisplayedValues(nums);

        // Every opening resets the stored level to level 1, whatever was chosen last time, so the
        // flags match the picker's starting value 0.
        workoutPrefs.edit().putBoolean("level1",true).apply();
        workoutPrefs.edit().putBoolean("level2",false).apply();
        workoutPrefs.edit().putBoolean("level3",false).apply();

        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // Each branch swaps both coach images to the new level's drawables and rewrites
                // all three flags, which clears the previous level's flag. For example, moving to
                // value 2 leaves level1 false, level2 false and level3 true.
                if(newVal == 0){
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);

                    workoutPrefs.edit().putBoolean("level1",true).apply();
                    workoutPrefs.edit().putBoolean("level2",false).apply();
                    workoutPrefs.edit().putBoolean("level3",false).apply();

                }else if(newVal == 1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);

                    workoutPrefs.edit().putBoolean("level1",false).apply();
                    workoutPrefs.edit().putBoolean("level2",true).apply();
                    workoutPrefs.edit().putBoolean("level3",false).apply();
                }else if(newVal == 2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);

                    workoutPrefs.edit().putBoolean("level1",false).apply();
                    workoutPrefs.edit().putBoolean("level2",false).apply();
                    workoutPrefs.edit().putBoolean("level3",true).apply();
                }
            }
        });

        // Dismisses first so the dialog is closed when the timed activity opens.
        viewCoachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, Time02Act.class);
                context.startActivity(intent);
            }
        });

        // Same flow as the timed card, but this one starts the repetitions activity.
        viewCoachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, Time02ActReps.class);
                context.startActivity(intent);
            }
        });

        // Shown only after every view and listener above is wired up.
        dialog.show();
    }
}
