/*
 * Builds a bottom-anchored level picker sheet and shows it from the constructor, so creating an
 * instance is the whole call. The picker's value 0 to 2 is mirrored into three boolean flags in
 * the "Workout" preferences, with exactly one set true, and both coach icons swap to match.
 * Tapping the time tile or the reps tile dismisses the sheet and starts M6_4Activity or
 * M6_4ActivityReps.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04;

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

public class M6_4Dialog {

    /**
     * The context serves both as the Dialog's host and for startActivity, and the instance keeps
     * no reference to the dialog once it is shown.
     */
    public M6_4Dialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // Transparent window background, so only the drawn content of dialog_nivel is visible
        // rather than a default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // Full width and content height; with the bottom gravity set below, the dialog sits along
        // the bottom edge of the screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        LinearLayout linearTime = dialog.findViewById(R.id.coachTime);
        LinearLayout linearReps = dialog.findViewById(R.id.coachReps);


        // Close only dismisses; the level flags already written stay stored.
        ImageView info = dialog.findViewById(R.id.buttonCerrar);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        SharedPreferences sharedPref = context.getSharedPreferences("Workout",
                Context.MODE_PRIVATE);

        // One label for each picker position from 0 to 2.
        String[] rawValues = context.getResources().getStringArray(R.array.levels);

        NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.textPicker);
        numberPicker.setMinValue(0);
        numberPicker.setValue(0);
        numberPicker.setMaxValue(2);
        numberPicker.setDisplayedValues(rawValues);

        /* Nivel 1 por defecto */
        sharedPref.edit().putBoolean("level1", true).apply();
        // Every opening resets the stored level to 1, matching the picker's start value 0, so a
        // level chosen on an earlier opening is not restored.
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();
        // Each change rewrites all three flags so exactly one is true, and picks both coach
        // drawables for that level; the range fixed above keeps newVal within 0 to 2.
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == 0){
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sharedPref.edit().putBoolean("level1", true).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();
                }
                else if (newVal == 1){
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", true).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();
                }
                else if (newVal == 2){
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", true).apply();
                }
            }
        });




        // Nothing is read from the picker here, because the chosen level was already saved the
        // moment the picker changed.
        linearTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent i_categorias_m2 = new Intent(context, M6_4Activity.class);
                context.startActivity(i_categorias_m2);
            }
        });

        // Same as the time tile, but it starts the reps variant.
        linearReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent i_categorias_m2 = new Intent(context, M6_4ActivityReps.class);
                context.startActivity(i_categorias_m2);
            }
        });


        dialog.show();

    }

}
