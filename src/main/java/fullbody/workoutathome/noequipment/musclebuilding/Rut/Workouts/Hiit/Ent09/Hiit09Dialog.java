/*
 * Builds and immediately shows a bottom-anchored level picker dialog, all from the constructor.
 * The object keeps no fields, so all state lives in the listeners' captured locals and in the
 * "Workout" preferences file. Each of the number picker's three positions writes a set of level
 * flags in which exactly one is true. The two coach rows close the dialog and start either the
 * timed activity or the repetitions activity, and opening the dialog resets the stored level to
 * the first one.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09;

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

public class Hiit09Dialog {

    public Hiit09Dialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // Runs after setContentView, so the window spans the full width and is only as tall as its
        // content.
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

        // The picker listener below captures this one instance, so every level change writes to
        // this private file.
        final SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        String[] mArray = context.getResources().getStringArray(R.array.levels);
        final NumberPicker numberPicker = dialog.findViewById(R.id.textPicker);

        numberPicker.setMinValue(0);
        numberPicker.setValue(0);
        numberPicker.setMaxValue(2);
        // Picker values 0, 1 and 2 map to the entries of the levels array, and the listener below
        // branches on this same 0 to 2 range.
        numberPicker.setDisplayedValues(mArray);

        // Written on every opening so the stored level matches the picker's initial value 0, even
        // if an earlier session left level 2 or 3 stored.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();

        // Each branch swaps both coach images and writes all three flags, so after any change
        // exactly one flag is true; for example, scrolling to 2 leaves level1=false, level2=false,
        // level3=true.
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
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
            public void onClick(View view) {
                // Closes the dialog first; the chosen level needs no saving here because each
                // picker change already stored it.
                dialog.dismiss();
                Intent intent = new Intent(context, Hiit09Act.class);
                context.startActivity(intent);
            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Same flow as the timed row, but it opens the repetitions variant.
                Intent intent = new Intent(context, Hiit09ActReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }
}
