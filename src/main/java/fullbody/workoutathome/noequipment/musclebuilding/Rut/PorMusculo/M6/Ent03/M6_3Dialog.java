/*
 * Builds and shows a bottom-anchored sheet with no title bar, all from the constructor. The sheet
 * lets the user pick a difficulty level and then choose between a timed run and a repetition-based
 * run of the same routine. The chosen level is not returned. It is stored as three booleans in the
 * "Workout" preferences, where exactly one is true, for whichever activity is launched next.
 * Opening the sheet resets the stored level to the first one. Tapping either option card closes
 * the sheet before its activity starts.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03;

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
 * Holds no fields and no state, so creating an instance is what displays the sheet; nothing is
 * kept to reopen or query it later.
 */
public class M6_3Dialog {

    public M6_3Dialog(final Context context){

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The transparent window background leaves only the inflated layout visible. Together with
        // the full-width, wrap-height size and bottom gravity set below, this makes the dialog sit
        // along the bottom edge of the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);


        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        final LinearLayout layout = dialog.findViewById(R.id.coachTime);
        final LinearLayout layoutReps =  dialog.findViewById(R.id.coachReps);
        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Readers of the level1, level2 and level3 flags must open this same "Workout" file, or
        // they will not see these values.
        final SharedPreferences sharedPreferencesLevel = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        String[] strings = context.getResources().getStringArray(R.array.levels);
        final NumberPicker levelPicker = dialog.findViewById(R.id.textPicker);
        // Picker indices 0, 1 and 2 stand for level1, level2 and level3; the labels from the
        // levels array are shown in place of the raw numbers.
        levelPicker.setMinValue(0);
        levelPicker.setValue(0);
        levelPicker.setMaxValue(2);
        levelPicker.setDisplayedValues(strings);
        // The flags are rewritten on every open to match the picker's starting index 0, so they
        // agree with the shown level even if the user never scrolls.
        sharedPreferencesLevel.edit().putBoolean("level1", true).apply();
        sharedPreferencesLevel.edit().putBoolean("level2", false).apply();
        sharedPreferencesLevel.edit().putBoolean("level3", false).apply();

        levelPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // Each branch writes all three keys rather than only the new one, so that moving
                // from index 2 to 0 clears level3 as well as setting level1. Values outside 0 to 2
                // cannot reach here because of the min and max set above.
                if (newVal == 0){
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sharedPreferencesLevel.edit().putBoolean("level1", true).apply();
                    sharedPreferencesLevel.edit().putBoolean("level2", false).apply();
                    sharedPreferencesLevel.edit().putBoolean("level3", false).apply();
                } else if (newVal == 1){
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sharedPreferencesLevel.edit().putBoolean("level1", false).apply();
                    sharedPreferencesLevel.edit().putBoolean("level2", true).apply();
                    sharedPreferencesLevel.edit().putBoolean("level3", false).apply();
                } else if (newVal == 2){
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sharedPreferencesLevel.edit().putBoolean("level1", false).apply();
                    sharedPreferencesLevel.edit().putBoolean("level2", false).apply();
                    sharedPreferencesLevel.edit().putBoolean("level3", true).apply();
                }
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed first, so it is not still open when the user comes back
                // from the started activity.
                dialog.dismiss();
                Intent intent = new Intent(context, M6_3Activity.class);
                context.startActivity(intent);
            }
        });

        layoutReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, M6_3ActivityReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }
}
