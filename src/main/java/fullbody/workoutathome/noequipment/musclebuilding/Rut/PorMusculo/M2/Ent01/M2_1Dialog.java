/*
 * Builds and shows, from its constructor alone, a dialog at the bottom of the screen for choosing
 * a training level and a mode. A number picker over the levels string array, indices 0 to 2,
 * writes three boolean flags into the Workout preferences so that exactly one of level1, level2
 * and level3 is true, and it swaps the coach images to match. Tapping the time or reps panel
 * closes the dialog and starts M2_1Activity or M2_1ActivityReps with a plain intent.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01;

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

import androidx.appcompat.widget.LinearLayoutCompat;

import com.shawnlin.numberpicker.NumberPicker;

import fullbody.workoutathome.noequipment.musclebuilding.R;

public class M2_1Dialog {

    public M2_1Dialog(final Context context) {
        // The dialog exists only as a local here; the listeners reach it through the captured
        // final variable.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back can dismiss it as well as the close button.
        dialog.setCancelable(true);
        // Transparent window background, full width, wrap-content height and bottom gravity, so
        // only the layout's own shape shows at the bottom of the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        dialog.getWindow().setLayout(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // these are casted into ImageViews
        final ImageView imageCoachTime = (ImageView) dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = (ImageView) dialog.findViewById(R.id.imageCoachReps);
        // these are casted into LinearLayouts
        final LinearLayout layoutTime = (LinearLayout) dialog.findViewById(R.id.coachTime);
        final LinearLayout layoutReps = (LinearLayout) dialog.findViewById(R.id.coachReps);
        ImageView close = (ImageView) dialog.findViewById(R.id.buttonCerrar);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        final String[] dispValues = context.getResources().getStringArray(R.array.levels);
        final NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.textPicker);
        // Min 0 and max 2 give three positions, one per level; value 0 is the starting choice.
        picker.setMinValue(0);
        picker.setValue(0);
        picker.setMaxValue(2);
        picker.setDisplayedValues(dispValues);

        // Each opening resets the stored level to level 1 to match the picker's start value, so a
        // choice from an earlier opening is not kept.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();

        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // Each branch writes all three flags, e.g. moving to 1 stores level1 false, level2
                // true and level3 false; each write is its own apply.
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

        layoutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before starting the activity; the level flags were already written
                // when the picker last changed.
                dialog.dismiss();

                Intent myIntent = new Intent(context, M2_1Activity.class);
                context.startActivity(myIntent);


            }
        });
        layoutReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent myIntent = new Intent(context, M2_1ActivityReps.class);
                context.startActivity(myIntent);

            }
        });


        dialog.show();

    }
}
