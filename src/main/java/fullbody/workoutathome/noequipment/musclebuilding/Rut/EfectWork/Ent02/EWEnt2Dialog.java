/*
 * Builds and immediately shows a bottom-anchored level picker for the Ent02 routine. Opening it
 * resets the stored level to the first one. Turning the number picker rewrites three boolean flags
 * in the "Workout" preferences so that exactly one of level1, level2 and level3 is true, and it
 * swaps both coach images to match. Tapping the coachTime panel dismisses the dialog and starts
 * Ent02Act, and tapping the coachReps panel starts Ent02ActReps.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02;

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

/**
 * Has no fields or methods beyond the constructor, so creating an instance is what shows the
 * dialog. The listeners keep the Dialog reachable after the constructor returns.
 */
public class EWEnt2Dialog {
    public EWEnt2Dialog(final Context context) {

        final Dialog dialog = new Dialog(context);
        // No title bar and a transparent window background, so only the dialog_nivel layout's own
        // drawing shows. setCancelable(true) lets the back key close it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);

        // Full screen width, height fitted to the content, pinned to the bottom edge, with enter
        // and exit motion from the DialogAnimation style.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

        LinearLayout rutinas = dialog.findViewById(R.id.coachTime);
        LinearLayout mini = dialog.findViewById(R.id.coachReps);

        ImageView exit = dialog.findViewById(R.id.buttonCerrar);
        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Uses the private file "Workout", so the level flags written here live there and not in
        // the default preferences.
        final SharedPreferences sp = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        String[] nums = context.getResources().getStringArray(R.array.levels);

        NumberPicker numberPicker = dialog.findViewById(R.id.textPicker);
        // Values 0, 1 and 2 map to level1, level2 and level3, and the labels come from
        // R.array.levels in that order.
        numberPicker.setMinValue(0);
        numberPicker.setValue(0);
        numberPicker.setMaxValue(2);
        numberPicker.setDisplayedValues(nums);

        // Reset on every opening so the stored level matches the picker's starting value 0, even
        // if an earlier dialog left level2 or level3 set.
        sp.edit().putBoolean("level1", true).apply();
        sp.edit().putBoolean("level2", false).apply();
        sp.edit().putBoolean("level3", false).apply();

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // Each branch writes all three flags, not just the new one, so exactly one stays
                // true. For example, moving from 0 to 2 leaves level1=false, level2=false,
                // level3=true. apply() writes in the background.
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

                }  else if (newVal == 2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);

                    sp.edit().putBoolean("level1", false).apply();
                    sp.edit().putBoolean("level2", false).apply();
                    sp.edit().putBoolean("level3", true).apply();
                }
            }
        });


        // Dismisses before starting the activity so the dialog does not stay open behind it.
        rutinas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, Ent02Act.class);
                context.startActivity(intent);
            }
        });

        mini.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, Ent02ActReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }
}
