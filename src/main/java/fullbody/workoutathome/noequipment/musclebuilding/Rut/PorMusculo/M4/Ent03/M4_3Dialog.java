/*
 * Builds and immediately shows a bottom-anchored level picker; no reference to the dialog is kept.
 * Opening it resets the stored level to 1 in the "Workout" preferences. Scrolling the picker
 * rewrites three boolean flags so that exactly one is true for the chosen level, and swaps both
 * coach images to match. Tapping either coach layout closes the dialog and starts the timed or the
 * repetition-based workout activity, which then relies on the stored flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03;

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

public class M4_3Dialog {
    public M4_3Dialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back or an outside touch closes the dialog without starting a workout, leaving whatever
        // level flags were last written.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // Full width and content height, anchored to the bottom below, so the dialog sits as a
        // sheet along the lower edge.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        //IMAGENES
        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

        //LAYOUTS
        LinearLayout coachTimeLayout = dialog.findViewById(R.id.coachTime);
        LinearLayout coachRepsLayout = dialog.findViewById(R.id.coachReps);

        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // The level flags live in the private "Workout" preference file, so any reader has to open
        // that same file name.
        SharedPreferences sharedPreferences = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        String[] items = context.getResources().getStringArray(R.array.levels);

        final NumberPicker numberPicker = dialog.findViewById(R.id.textPicker);
        // Picker indices 0 to 2 stand for levels 1 to 3, labelled in index order from
        // R.array.levels.
        numberPicker.setMinValue(0);
        numberPicker.setValue(0);
        numberPicker.setMaxValue(2);
        numberPicker.setDisplayedValues(items);
        final SharedPreferences finalSharedPreferences = sharedPreferences;
        // These defaults are written before any scroll, so opening and closing the dialog
        // untouched still leaves level 1 selected, matching the picker's starting index 0.
        finalSharedPreferences.edit().putBoolean("level1", true).apply();
        finalSharedPreferences.edit().putBoolean("level2", false).apply();
        finalSharedPreferences.edit().putBoolean("level3", false).apply();
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each branch writes all three keys, keeping exactly one true. For example, index
                // 2 sets level3 and clears level1 and level2. Each put has its own apply(), so the
                // writes are queued as three separate edits.
                if (newVal == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    finalSharedPreferences.edit().putBoolean("level1", true).apply();
                    finalSharedPreferences.edit().putBoolean("level2", false).apply();
                    finalSharedPreferences.edit().putBoolean("level3", false).apply();
                } else if (newVal == 1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    finalSharedPreferences.edit().putBoolean("level1", false).apply();
                    finalSharedPreferences.edit().putBoolean("level2", true).apply();
                    finalSharedPreferences.edit().putBoolean("level3", false).apply();
                } else if (newVal == 2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    finalSharedPreferences.edit().putBoolean("level1", false).apply();
                    finalSharedPreferences.edit().putBoolean("level2", false).apply();
                    finalSharedPreferences.edit().putBoolean("level3", true).apply();

                }
            }
        });

        // The level is not put in the intent; the started activity gets it only through the flags
        // already stored.
        coachTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, M4_3Activity.class);
                context.startActivity(intent);
            }
        });

        // Same flow as the time layout, but it opens the repetition-based screen.
        coachRepsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, M4_3ActivityReps.class);
                context.startActivity(intent);
            }
        });

        // show() runs inside the constructor, so merely creating an M4_3Dialog displays it.
        dialog.show();
    }
}
