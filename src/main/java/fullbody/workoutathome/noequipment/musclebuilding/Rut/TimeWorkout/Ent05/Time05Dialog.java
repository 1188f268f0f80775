/*
 * Shows a bottom sheet for choosing a level and a workout mode, then opens the timed screen
 * Time05Act or the repetitions screen Time05ActReps. Picker positions 0 to 2 become the booleans
 * level1 to level3 in the "Workout" preferences, which Time05Act reads in onCreate to set its work
 * and rest seconds. The dialog shows itself when the constructor runs.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05;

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

public class Time05Dialog {

    public Time05Dialog(Context context){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        //USAR ANIMACION DE ENTRADA
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        //DIALOG POSICION
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

        final LinearLayout layoutCoachTime = dialog.findViewById(R.id.coachTime);
        final LinearLayout layoutCoachReps = dialog.findViewById(R.id.coachReps);

        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The same file and keys that Time05Act reads, so the choice made here decides that
        // screen's times.
        SharedPreferences sp = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        //NIVELES
        final String[] displayedLevels = context.getResources().getStringArray(R.array.levels);
        NumberPicker numberPicker = dialog.findViewById(R.id.textPicker);
        // The value is set before the max, while the range is still 0 to 0, so 0 is the only value
        // it can take. Three labels are shown for positions 0, 1 and 2.
        numberPicker.setMinValue(0);
        numberPicker.setValue(0);
        numberPicker.setMaxValue(2);
        numberPicker.setDisplayedValues(displayedLevels);

        //SWITCH
        sp.edit().putBoolean("level1", true).apply();
        sp.edit().putBoolean("level2", false).apply();
        sp.edit().putBoolean("level3", false).apply();
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each branch sets exactly one flag true and the other two false, and changes both
                // coach icons. For example, moving to 2 stores level3 true and shows the level 3
                // icons.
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
                } else if (newVal == 2){
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sp.edit().putBoolean("level1", false).apply();
                    sp.edit().putBoolean("level2", false).apply();
                    sp.edit().putBoolean("level3", true).apply();
                }

            }

        });


        //EJERCICIO CON TIEMPO
        layoutCoachTime.setOnClickListener(new View.OnClickListener(){
            // Dismissed first, then the screen opens. Time05Act reads the flags in its own
            // onCreate, so the level showing at the time of the tap is the one used.
            public void onClick(View view){
                dialog.dismiss();
                Intent intent = new Intent(context, Time05Act.class);
                context.startActivity(intent);
            }

        });

        //EJERCICIO CON REPETICIONES
        layoutCoachReps.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                dialog.dismiss();
                Intent intent = new Intent(context, Time05ActReps.class);
                context.startActivity(intent);
            }

        });

        dialog.show();
    }
}
