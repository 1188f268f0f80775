/*
 * Shows a full-width level picker at the bottom of the screen, then opens one of two workout
 * screens. Each time it opens, it resets the "Workout" preferences so that level1 is true and
 * level2 and level3 are false, which matches the picker's starting index 0. Turning the picker
 * rewrites all three flags so that only one is true, and swaps the two coach images to that level.
 * Tapping the coachTime or coachReps panel closes the dialog and starts M5_2Activity or
 * M5_2ActivityReps.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02;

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

public class M5_2Dialog {

    /**
     * The constructor builds, wires and shows the dialog in one pass. Callers only create an
     * instance, and the object keeps no reference to the Dialog.
     */
    public M5_2Dialog(final Context context) {

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The window background is transparent so only the layout's own shape is drawn. With
        // MATCH_PARENT width and bottom gravity, the sheet spans the foot of the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        final LinearLayout layout = dialog.findViewById(R.id.coachTime);
        final LinearLayout layoutReps = dialog.findViewById(R.id.coachReps);

        ImageView bt_cerrar = dialog.findViewById(R.id.buttonCerrar);
        bt_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // This is the private "Workout" file. The three level keys written below are the dialog's
        // only stored output.
        final SharedPreferences workoutPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        String[] nivel = context.getResources().getStringArray(R.array.levels);

        // Indices 0 to 2 map to the entries of R.array.levels and to the keys level1 to level3.
        // Adding a level needs a higher max, another array entry, another branch below and another
        // key.
        NumberPicker textPicker = dialog.findViewById(R.id.textPicker);
        textPicker.setMinValue(0);
        textPicker.setValue(0);
        textPicker.setMaxValue(2);
        textPicker.setDisplayedValues(nivel);

        // These defaults are written on every open, so a level chosen in an earlier session does
        // not carry over. Without them the stored flags could disagree with the picker, which
        // shows index 0.
        workoutPref.edit().putBoolean("level1", true).apply();
        workoutPref.edit().putBoolean("level2", false).apply();
        workoutPref.edit().putBoolean("level3", false).apply();

        textPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // Each branch writes all three keys, not just the new one, so only one flag stays
                // true. For example, moving from 2 to 1 sets level2 and clears level3. A value
                // outside 0 to 2 matches no branch and changes nothing.
                if (newVal == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);

                    workoutPref.edit().putBoolean("level1", true).apply();
                    workoutPref.edit().putBoolean("level2", false).apply();
                    workoutPref.edit().putBoolean("level3", false).apply();
                } else if (newVal == 1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);

                    workoutPref.edit().putBoolean("level1", false).apply();
                    workoutPref.edit().putBoolean("level2", true).apply();
                    workoutPref.edit().putBoolean("level3", false).apply();
                } else if (newVal == 2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);

                    workoutPref.edit().putBoolean("level1", false).apply();
                    workoutPref.edit().putBoolean("level2", false).apply();
                    workoutPref.edit().putBoolean("level3", true).apply();
                }
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the coachTime panel's activity is started, so the
                // sheet closes as the new screen opens.
                dialog.dismiss();

                // change activity here
                Intent intent = new Intent(context, M5_2Activity.class);
                context.startActivity(intent);

            }
        });

        layoutReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The coachReps panel uses the same dismiss-then-start order, but opens
                // M5_2ActivityReps instead.
                dialog.dismiss();

                // change activity here
                Intent intent = new Intent(context, M5_2ActivityReps.class);
                context.startActivity(intent);

            }
        });
        dialog.show();
    }
}
