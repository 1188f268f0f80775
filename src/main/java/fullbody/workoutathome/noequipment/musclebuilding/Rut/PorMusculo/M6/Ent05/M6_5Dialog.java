/*
 * Shows a full-width bottom dialog where the user picks one of three levels with a number picker
 * and then chooses a timed or a repetition-based session. Each change of the picker rewrites three
 * boolean flags in the "Workout" preferences so that exactly one of level1, level2 and level3 is
 * true, and it swaps both coach images to match. Tapping either coach panel dismisses the dialog
 * and starts M6_5Activity or M6_5ActivityReps. The constructor builds and shows the dialog itself,
 * so creating an instance is the whole call.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

public class M6_5Dialog {
    public M6_5Dialog(Context con) {
        Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The transparent window background means only the layout's own drawn content shows.
        // Together with the MATCH_PARENT width, WRAP_CONTENT height and bottom gravity set below,
        // this places the dialog as a panel across the bottom of the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        LinearLayout layoutTiempo = dialog.findViewById(R.id.coachTime);
        LinearLayout layoutReps = dialog.findViewById(R.id.coachReps);

        ImageView imagenCerrar = dialog.findViewById(R.id.buttonCerrar);
        imagenCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        SharedPreferences sharedPref = con.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        Resources res = con.getResources();
        String[] niveles = res.getStringArray(R.array.levels);
        final NumberPicker numberPicker = dialog.findViewById(R.id.textPicker);
        numberPicker.setMinValue(0);
        numberPicker.setValue(0);
        // Indices 0..2 stand for levels 1..3, and the levels string array supplies the label shown
        // for each index.
        numberPicker.setMaxValue(2);
        numberPicker.setDisplayedValues(niveles);

        // Resets the stored level to level1 every time the dialog opens, even if another level was
        // saved earlier, so the flags match the picker's starting index 0.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each branch writes all three keys, so a switch such as 2 → 0 clears level3
                // instead of leaving two flags true.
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

        layoutTiempo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before startActivity so it does not stay open under the
                // started activity; the reps panel below follows the same order.
                dialog.dismiss();
                Intent i = new Intent(con, M6_5Activity.class);
                con.startActivity(i);
            }
        });

        layoutReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(con, M6_5ActivityReps.class);
                con.startActivity(i);
            }
        });

        dialog.show();
    }
}
