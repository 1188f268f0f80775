/*
 * Shows a full-width dialog along the screen bottom where the user picks one of three levels and
 * then one of two ways to start the routine. The constructor does all the work and shows the
 * dialog at once, so creating an instance is the only call needed; nothing is kept on the object.
 * Each picker change saves the level as three booleans in the "Workout" preferences. The two tiles
 * dismiss the dialog and start M4_5Activity or M4_5ActivityReps.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05;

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

public class M4_5Dialog {

    /**
     * Needs an Activity context, because the same context shows the dialog window and starts the
     * next activity.
     */
    public M4_5Dialog(Context context) {

        final Dialog dialog = new Dialog(context);
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the layout's own background show in place of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        ImageView exit = dialog.findViewById(R.id.buttonCerrar);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        String[] dias = context.getResources().getStringArray(R.array.levels);

        // The picker offers indexes 0 to 2, labelled with the strings from R.array.levels. Index 0
        // maps to level1, 1 to level2 and 2 to level3.
        final NumberPicker textPicker = dialog.findViewById(R.id.textPicker);
        textPicker.setMinValue(0);
        textPicker.setValue(0);
        textPicker.setMaxValue(2);
        textPicker.setDisplayedValues(dias);

        // Each time the dialog opens, the stored level is reset to level 1 to match the picker's
        // start value of 0, whatever was chosen before.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();

        textPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {

                // i1 is the new picker value. Each branch swaps both coach images to that level
                // and leaves exactly one flag true. For example, scrolling to 1 stores
                // level1=false, level2=true and level3=false.
                if (i1 == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);

                    sharedPref.edit().putBoolean("level1", true).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();

                } else if (i1 == 1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);

                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", true).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();
                } else if (i1 == 2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);

                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", true).apply();
                }
            }
        });

        // Dismisses first, then starts M4_5Activity with the level already saved by the picker.
        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                final Intent intent = new Intent(context, M4_5Activity.class);
                context.startActivity(intent);
            }
        });

        // Works like the time tile but starts M4_5ActivityReps.
        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                final Intent intent = new Intent(context, M4_5ActivityReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }
}
