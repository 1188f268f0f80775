/*
 * Builds and at once shows a bottom-anchored, full-width level picker dialog from its constructor,
 * so callers need only create the object. A three-step number picker chooses a level, swaps the
 * two coach images to match and records the choice as three booleans in the private "Workout"
 * preferences, with exactly one of level1, level2 and level3 true. Tapping the time or reps panel
 * closes the dialog and starts Ent10Act or Ent10ActReps; the close icon only dismisses.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shawnlin.numberpicker.NumberPicker;

import fullbody.workoutathome.noequipment.musclebuilding.R;

public class EWEnt10Dialog {
    public EWEnt10Dialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so back also closes the dialog without starting a workout.
        dialog.setCancelable(true);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = (ImageView) dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = (ImageView) dialog.findViewById(R.id.imageCoachReps);

        LinearLayout coachTime = (LinearLayout) dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = (LinearLayout) dialog.findViewById(R.id.coachReps);

        ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        SharedPreferences sp = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Labels for picker positions 0, 1 and 2.
        final String values[] = context.getResources().getStringArray(R.array.levels);
        NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.textPicker);
        // The range 0 to 2 maps picker position n to level n+1.
        picker.setMinValue(0);
        picker.setValue(0);
        picker.setMaxValue(2);
        picker.setDisplayedValues(values);

        // Every opening resets the stored level to level 1, so the flags match the picker's
        // starting position 0 whatever was chosen last time.
        sp.edit().putBoolean("level1", true).apply();
        sp.edit().putBoolean("level2", false).apply();
        sp.edit().putBoolean("level3", false).apply();

        picker.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // Each branch shows that level's coach images and writes all three flags,
                        // so no stale true from an earlier choice remains; moving from 0 to 2, for
                        // example, sets level1 false and level3 true.
                        if (newVal == 0) {
                            imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                            imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);

                            sp.edit().putBoolean("level1", true).apply();
                            sp.edit().putBoolean("level2", false).apply();
                            sp.edit().putBoolean("level3", false).apply();
                        } else if (newVal == 1) {
                            imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                            imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);

                            sp.edit().putBoolean("level1", false).apply();
                            sp.edit().putBoolean("level2", true).apply();
                            sp.edit().putBoolean("level3", false).apply();
                        } else if (newVal == 2) {
                            imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                            imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);

                            sp.edit().putBoolean("level1", false).apply();
                            sp.edit().putBoolean("level2", false).apply();
                            sp.edit().putBoolean("level3", true).apply();
                        }
                    }
                });

        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog, then opens the time-based workout; the level flags are
                // already stored, since each picker change writes them at once.
                dialog.dismiss();

                Intent intent = new Intent(context, Ent10Act.class);
                context.startActivity(intent);
            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the time panel but opens the repetition-based Ent10ActReps.
                dialog.dismiss();

                Intent intent = new Intent(context, Ent10ActReps.class);
                context.startActivity(intent);
            }
        });
        dialog.show();
    }
}
