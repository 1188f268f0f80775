/*
 * Builds and shows a full-width, untitled dialog at the bottom of the screen, where the user picks
 * one of three levels and then opens the routine in either a timed or a repetition-based activity.
 * All the work runs in the constructor. The picker's position is written as three one-hot booleans
 * to the "Workout" preferences file, and the two coach images are swapped to match. Each coach row
 * dismisses the dialog before launching its activity. The object keeps no state once the
 * constructor returns.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03;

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

public class M1_3Dialog {
    public M1_3Dialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets dialog_nivel's own shapes show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // Width and height are set after setContentView so the dialog fills the screen width but
        // is only as tall as its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        final SharedPreferences sharedPreferences = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        String[] strings = context.getResources().getStringArray(R.array.levels);
        final NumberPicker numberPicker = dialog.findViewById(R.id.textPicker);
        // Indices 0 to 2 stand for the three levels and are shown with the labels from
        // R.array.levels; the picker always opens on 0.
        numberPicker.setMinValue(0);
        numberPicker.setValue(0);
        numberPicker.setMaxValue(2);
        numberPicker.setDisplayedValues(strings);
        // These writes make the stored level match the picker's starting index, so cancelling
        // without scrolling still leaves level 1 selected and overwrites any earlier choice.
        sharedPreferences.edit().putBoolean("level1", true).apply();
        sharedPreferences.edit().putBoolean("level2", false).apply();
        sharedPreferences.edit().putBoolean("level3", false).apply();
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Exactly one flag is true after each change: scrolling to 1 writes level1=false,
                // level2=true and level3=false, and shows the level-2 images. Each put is applied
                // as a separate asynchronous edit.
                if (newVal == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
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
                // Nothing is saved here because every picker change was already written; the
                // dialog is dismissed and the timed activity is started.
                dialog.dismiss();
                Intent intent = new Intent(context, M1_3Activity.class);
                context.startActivity(intent);
            }
        });
        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, M1_3ActivityReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }
}
