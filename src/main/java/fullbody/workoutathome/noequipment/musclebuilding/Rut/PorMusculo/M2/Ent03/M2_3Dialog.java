/*
 * Shows a dialog anchored to the bottom of the screen where the user picks one of three levels,
 * then picks either a timed or a repetition-based session. Constructing an M2_3Dialog does all the
 * work: the constructor sets up the window, wires every listener and shows the dialog. The chosen
 * level is stored as three booleans in the "Workout" preferences file, with exactly one of them
 * true, and opening the dialog always resets it to level 1. Tapping either session option closes
 * the dialog and starts M2_3Activity or M2_3ActivityReps.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shawnlin.numberpicker.NumberPicker;

import fullbody.workoutathome.noequipment.musclebuilding.R;

public class M2_3Dialog {

    public M2_3Dialog(final Context context){

        // CUSTOM DIALOG
        //============================================================================================
        final Dialog dialog = new Dialog(context);
        // Android requires the title feature to be requested before setContentView; requesting it
        // afterwards throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back or a tap outside closes the dialog without starting anything, and the last picked
        // level stays saved.
        dialog.setCancelable(true);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        //SETTINGS FOR THE DIALOG LAYOUT
        dialog.setContentView(R.layout.dialog_nivel);
        // Window sizing comes after setContentView and stretches the dialog to full width, with
        // its height taken from the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        //============================================================================================
        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);


        LinearLayout coachTimeLayout    = dialog.findViewById(R.id.coachTime);
        LinearLayout coachRepsLayout    = dialog.findViewById(R.id.coachReps);

        final ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // "Workout" is its own private file, apart from the default preferences that the exercise
        // screens read.
        final SharedPreferences sp = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        String[] levels = context.getResources().getStringArray(R.array.levels);


        final NumberPicker picker = dialog.findViewById(R.id.textPicker);
        // Picker positions 0, 1 and 2 stand for levels 1, 2 and 3, and the levels array supplies
        // one label per position.
        picker.setMinValue(0);
        picker.setValue(0);
        picker.setMaxValue(2);
        picker.setDisplayedValues(levels);

        // Whatever was saved before, opening the dialog resets the stored level to 1 so it matches
        // the picker's starting position.
        sp.edit().putBoolean("level1", true).apply();
        sp.edit().putBoolean("level2", false).apply();
        sp.edit().putBoolean("level3", false).apply();


        // This fires only when the position changes, so the first images shown come from the
        // layout, not from here.
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // LEVEL 1
                if (newVal == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    // Each branch writes all three keys so that exactly one level flag is true,
                    // and each apply() is a separate asynchronous write.
                    sp.edit().putBoolean("level1", true).apply();
                    sp.edit().putBoolean("level2", false).apply();
                    sp.edit().putBoolean("level3", false).apply();
                }
                // LEVEL 2
                else if (newVal == 1 ) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sp.edit().putBoolean("level1", false).apply();
                    sp.edit().putBoolean("level2", true).apply();
                    sp.edit().putBoolean("level3", false).apply();
                }
                // LEVEL 3
                else if (newVal == 2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sp.edit().putBoolean("level1", false).apply();
                    sp.edit().putBoolean("level2", false).apply();
                    sp.edit().putBoolean("level3", true).apply();
                }
            }
        });

        // The dialog is dismissed first so it is not left over the new activity. Starting an
        // activity this way needs a context that can start one, such as an Activity.
        coachTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                Intent intent = new Intent(context, M2_3Activity.class);
                context.startActivity(intent);
            }
        });

        // Works like the timed option but opens M2_3ActivityReps.
        coachRepsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                Intent intent = new Intent(context, M2_3ActivityReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }
}
