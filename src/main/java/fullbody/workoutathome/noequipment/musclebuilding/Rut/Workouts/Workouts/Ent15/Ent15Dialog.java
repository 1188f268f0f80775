/*
 * The constructor builds and immediately shows a dialog anchored to the bottom of the screen where
 * the user picks a level of 0, 1 or 2 from a NumberPicker. Each pick swaps the coach icons and
 * writes level1, level2 and level3 flags to the "Workout" preferences so that exactly one is true.
 * Tapping the time or reps option dismisses the dialog and starts Ent15Activity or
 * Ent15ActivityReps. No reference is kept, so creating the object is what shows the dialog.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15;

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

public class Ent15Dialog {

    public Ent15Dialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        // A transparent window background lets the layout's own shape and corners show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // The width is set to fill the screen after setContentView, so the window takes full width
        // while its height follows the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        //boton cerrar
        ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
        //icons
        ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        //linear layout
        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        SharedPreferences sharedPref;
        sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // The picker spans values 0 to 2, so the levels array should supply one label for each of
        // those three values.
        String[] array = context.getResources().getStringArray(R.array.levels);
        final NumberPicker textPicker = (NumberPicker) dialog.findViewById(R.id.textPicker);
        textPicker.setMinValue(0);
        textPicker.setValue(0);
        textPicker.setMaxValue(2);
        textPicker.setDisplayedValues(array);

        // Resets the saved level to 1 every time the dialog opens, matching the picker's starting
        // value of 0 whatever was stored before.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();

        textPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Keeps the three flags one-hot: for example, newVal 2 shows the level-3 icons and
                // stores level1=false, level2=false, level3=true. Each apply() commits its edit
                // asynchronously.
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

        coachTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed before the next activity launches; the chosen level is
                // already saved in preferences at this point.
                dialog.dismiss();
                Intent activityChangeIntent = new Intent(context, Ent15Activity.class);
                context.startActivity(activityChangeIntent);
            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent activityChangeIntent = new Intent(context, Ent15ActivityReps.class);
                context.startActivity(activityChangeIntent);
            }
        });

        dialog.show();

    }


}
