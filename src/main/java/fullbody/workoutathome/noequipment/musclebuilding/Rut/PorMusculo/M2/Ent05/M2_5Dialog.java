/*
 * Builds and immediately shows an untitled level-picker dialog pinned to the bottom of the screen,
 * all from the constructor, so creating an instance is the only call a caller makes. A three-entry
 * picker stores the chosen level as three mutually exclusive booleans in the "Workout" preferences
 * file and swaps both coach images to match. Tapping either coach panel dismisses the dialog and
 * starts the timed or the repetition-based screen. The close icon only dismisses.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05;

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

public class M2_5Dialog {

    public M2_5Dialog(final Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The transparent window background leaves only the layout's own shapes visible instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // The window is full width and as tall as its content; with the bottom gravity below, it
        // sits against the screen's lower edge.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        final LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        final LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Level flags go to the private "Workout" file, not to the default preferences that the
        // exercise fragments read for voice and whistle.
        final SharedPreferences sp = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        String[] data = context.getResources().getStringArray(R.array.levels);

        // Picker index maps to level: 0 is level1, 1 is level2, 2 is level3, labelled from the
        // levels string array in that order.
        final NumberPicker np = dialog.findViewById(R.id.textPicker);
        np.setMinValue(0);
        np.setValue(0);
        np.setMaxValue(2);
        np.setDisplayedValues(data);
        // Each opening resets the stored level to level1 to match the starting index 0, whatever
        // was saved before. Three separate editors each apply one key, leaving exactly one flag
        // true.
        sp.edit().putBoolean("level1", true).apply();
        sp.edit().putBoolean("level2", false).apply();
        sp.edit().putBoolean("level3", false).apply();

        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Every branch sets one flag and clears the other two, so the one-true rule holds.
                // For example, scrolling to index 1 writes level1=false, level2=true, level3=false
                // and shows the level-2 images.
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
                dialog.dismiss();
                // Time-based workout; the reps panel below opens M2_5ActivityReps the same way.
                // The level is already in preferences from the picker.
                Intent intent = new Intent(context, M2_5Activity.class);
                context.startActivity(intent);
            }
        });
        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, M2_5ActivityReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }
}
