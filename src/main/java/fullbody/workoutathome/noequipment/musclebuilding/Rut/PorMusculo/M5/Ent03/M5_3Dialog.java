/*
 * Shows a level picker at the bottom of the screen, stores the chosen level in the "Workout"
 * preferences, and then launches one of two workout screens. Constructing an M5_3Dialog is all a
 * caller does, because the constructor wires every view and shows the dialog itself. Each picker
 * change rewrites all three level flags, so exactly one of them is true. Tapping either coach
 * panel dismisses the dialog and starts M5_3Activity or M5_3ActivityReps.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03;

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

public class M5_3Dialog {

    /**
     * The context supplies the layout, the levels array, the preferences file and both activity
     * starts.
     */
    public M5_3Dialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background means only the inflated layout is drawn, not the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // Full width and content height, together with the bottom gravity set below, pin the panel
        // across the bottom edge of the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // The range 0 to 2 gives three positions, and each one shows the matching entry of levels,
        // so index 1 displays levels[1].
        String[] levels = context.getResources().getStringArray(R.array.levels);
        NumberPicker textPicker = dialog.findViewById(R.id.textPicker);
        textPicker.setMinValue(0);
        textPicker.setValue(0);
        textPicker.setMaxValue(2);
        textPicker.setDisplayedValues(levels);
        // Every opening resets the stored level to level 1, even if another level was chosen
        // earlier, to match the picker's starting index 0.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();
        // Each branch swaps both coach images and writes all three flags, so one level is true and
        // the other two are false.
        textPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // For example, moving to index 2 shows the level 3 images and stores level1=false,
                // level2=false, level3=true.
                if (newVal == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sharedPref.edit().putBoolean("level1", true).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();
                } else if (newVal == 1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", true).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();
                } else if (newVal == 2) {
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
                // The level is already saved at this point, because every picker change writes it
                // straight away.
                dialog.dismiss();
                Intent intent = new Intent(context, M5_3Activity.class);
                context.startActivity(intent);

            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The reps panel starts M5_3ActivityReps instead, and it leaves the saved level
                // flags as they are.
                Intent intent = new Intent(context, M5_3ActivityReps.class);
                context.startActivity(intent);

            }
        });

        // The dialog is shown from the constructor, so new M5_3Dialog(context) is the whole call.
        dialog.show();
    }
}
