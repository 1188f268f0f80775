/*
 * Builds and at once shows a full-width, bottom-aligned level picker dialog for the Ent04 workout,
 * all inside the constructor, so creating the object is the whole call and no reference needs to
 * be kept. Opening it resets the stored level to the first one. Moving the picker swaps the two
 * coach images and rewrites three boolean flags in the Workout preferences file. Tapping the time
 * or reps option dismisses the dialog and starts Ent04Act or Ent04ActReps, while the close icon or
 * the back key only dismisses it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04;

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

public class EWEnt4Dialog {

    public EWEnt4Dialog(final Context context) {

        final Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

        LinearLayout time = dialog.findViewById(R.id.coachTime);
        LinearLayout reps = dialog.findViewById(R.id.coachReps);

        ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The level flags are kept in the private Workout preferences file, not in the default
        // shared preferences.
        final SharedPreferences sp = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        String[] listItems = context.getResources().getStringArray(R.array.levels);

        // TextPicker
        final NumberPicker numberPicker = dialog.findViewById(R.id.textPicker);
        // Values 0 to 2 index the levels array, so only its first three entries are shown, and
        // value 0 is the first level.
        numberPicker.setMinValue(0);
        numberPicker.setValue(0);
        numberPicker.setMaxValue(2);

        numberPicker.setDisplayedValues(listItems);

        // Every opening resets the flags to level 1, matching the picker's starting value of 0, so
        // exactly one of the three flags is true after these writes.
        sp.edit().putBoolean("level1", true).apply();
        sp.edit().putBoolean("level2", false).apply();
        sp.edit().putBoolean("level3", false).apply();

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each branch sets both coach images and leaves only the matching flag true; for
                // example, newVal 1 writes level1 false, level2 true and level3 false.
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

        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity starts, so it is not left showing
                // over the calling screen.
                dialog.dismiss();
                Intent intent = new Intent(context, Ent04Act.class);
                context.startActivity(intent);
            }
        });

        reps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The reps option opens Ent04ActReps, which differs from the time option only in
                // the activity started.
                Intent intent = new Intent(context, Ent04ActReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }
}
