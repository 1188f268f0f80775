/*
 * Builds and shows a bottom-anchored, untitled, cancelable level picker as soon as it is
 * constructed, and keeps no reference to the dialog afterwards. All behaviour lives in the
 * listeners wired here. The picker stores the chosen level in the "Workout" preferences as three
 * mutually exclusive booleans, level1, level2 and level3, the same keys Ent07ActReps reads to pick
 * its times. Tapping either coach row dismisses the dialog and opens Ent06Act or Ent06ActReps.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06;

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

public class EWEnt6Dialog {

    public EWEnt6Dialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background replaces the default dialog frame, so only the layout's
        // own drawing shows.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // Full width and content height, together with the bottom gravity set below, make the
        // dialog a sheet along the bottom edge.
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
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // sharedPref2 is a final alias of the same preferences object, captured by the value
        // listener below.
        SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        final SharedPreferences sharedPref2 = sharedPref;

        // The levels array supplies the labels for picker values 0, 1 and 2, so it is expected to
        // hold three entries.
        String[] niveles = context.getResources().getStringArray(R.array.levels);

        NumberPicker mNumberPicker = dialog.findViewById(R.id.textPicker);
        // Values 0, 1 and 2 stand for level1, level2 and level3 in the listener below, and the
        // picker opens on 0.
        mNumberPicker.setMinValue(0);
        mNumberPicker.setValue(0);
        mNumberPicker.setMaxValue(2);
        mNumberPicker.setDisplayedValues(niveles);

        // Opening the dialog always resets the stored level to level1 to match the picker's start
        // value, so a level chosen on an earlier visit is overwritten. Each key is written with
        // its own apply().
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();

        mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Exactly one key ends true. For example, scrolling to 1 swaps both coach images
                // to the level 2 drawables and stores level1=false, level2=true, level3=false. The
                // range set above keeps newVal within 0 to 2.
                if (newVal == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sharedPref2.edit().putBoolean("level1", true).apply();
                    sharedPref2.edit().putBoolean("level2", false).apply();
                    sharedPref2.edit().putBoolean("level3", false).apply();
                } else if (newVal == 1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sharedPref2.edit().putBoolean("level1", false).apply();
                    sharedPref2.edit().putBoolean("level2", true).apply();
                    sharedPref2.edit().putBoolean("level3", false).apply();
                } else if (newVal == 2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sharedPref2.edit().putBoolean("level1", false).apply();
                    sharedPref2.edit().putBoolean("level2", false).apply();
                    sharedPref2.edit().putBoolean("level3", true).apply();
                }
            }
        });

        // Dismisses first, then opens the time-based Ent06Act. No extras are attached, so the
        // level travels only through the stored preference keys.
        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();

                Intent intent = new Intent(context, Ent06Act.class);
                context.startActivity(intent);
            }
        });

        // Same steps as the time row, but opens Ent06ActReps.
        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Intent intent = new Intent(context, Ent06ActReps.class);
                context.startActivity(intent);
            }
        });

        // The dialog is shown from inside the constructor, so creating an instance is all a caller
        // has to do.
        dialog.show();
    }
}
