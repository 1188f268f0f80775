/*
 * Builds and immediately shows a dialog anchored to the bottom of the screen. In it the user picks
 * one of three levels on a number picker, then chooses a timed or a repetition-based HIIT 02
 * session. Each picker change swaps both coach images and rewrites three boolean flags in the
 * "Workout" preferences, so exactly one of level1, level2 and level3 is true. Tapping a coach
 * layout dismisses the dialog and starts Hiit02Act or Hiit02ActReps; the close icon only dismisses
 * it. All wiring happens in the constructor and no reference to the dialog is kept, so creating an
 * instance is the whole use.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02;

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

public class Hiit02Dialog {
    public Hiit02Dialog(final Context context) {

        final Dialog dialog = new Dialog(context);

        // The title feature has to be requested before setContentView below, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the layout's own shape show at the edges instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);

        // This runs after setContentView, so the dialog spans the full screen width and is only as
        // tall as its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        final LinearLayout coachTimeLayout= dialog.findViewById(R.id.coachTime);
        final LinearLayout coachRepsLayout= dialog.findViewById(R.id.coachReps);

        ImageView dialogButton1 = dialog.findViewById(R.id.buttonCerrar);
        dialogButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final SharedPreferences sp;
        sp = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // The picker shows these strings for indices 0 to 2, so the levels array is expected to
        // hold three entries.
        String[] myStringArray = context.getResources().getStringArray(R.array.levels);

        final NumberPicker mNumberPicker = dialog.findViewById(R.id.textPicker);

        mNumberPicker.setMinValue(0);
        mNumberPicker.setValue(0);
        mNumberPicker.setMaxValue(2);
        mNumberPicker.setDisplayedValues(myStringArray);
        // Opening the dialog always resets the stored level to level1, matching the picker's
        // starting value 0, whatever was chosen before.
        sp.edit().putBoolean("level1",true).apply();
        sp.edit().putBoolean("level2",false).apply();
        sp.edit().putBoolean("level3",false).apply();
        mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only newVal is used; the picker range keeps it within 0..2, so one of the three
                // branches always runs.
                if(newVal == 0){
                    imageCoachTime.setImageResource ( R.drawable.ic_level_1_coach_time );
                    imageCoachReps.setImageResource ( R.drawable.ic_level_1_coach_reps );
                    // All three keys are written on every change so only the chosen level stays
                    // true; each apply() saves asynchronously.
                    sp.edit().putBoolean("level1",true).apply();
                    sp.edit().putBoolean("level2",false).apply();
                    sp.edit().putBoolean("level3",false).apply();
                }
                else if(newVal == 1){
                    imageCoachTime.setImageResource ( R.drawable.ic_level_2_coach_time );
                    imageCoachReps.setImageResource ( R.drawable.ic_level_2_coach_reps );
                    sp.edit().putBoolean("level1",false).apply();
                    sp.edit().putBoolean("level2",true).apply();
                    sp.edit().putBoolean("level3",false).apply();
                }
                else if(newVal==2){
                    imageCoachTime.setImageResource ( R.drawable.ic_level_3_coach_time );
                    imageCoachReps.setImageResource ( R.drawable.ic_level_3_coach_reps );
                    sp.edit().putBoolean("level1",false).apply();
                    sp.edit().putBoolean("level2",false).apply();
                    sp.edit().putBoolean("level3",true).apply();
                }
            }
        });

        // The intent carries no extras, so the level choice reaches the next screen only through
        // the stored flags.
        coachTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Crear el intent
                Intent intent = new Intent(context, Hiit02Act.class);
                // Iniciar la actividad
                context.startActivity(intent);
            }
        });

        // This works the same as the time option but starts Hiit02ActReps.
        coachRepsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Crear el intent
                Intent intent = new Intent(context, Hiit02ActReps.class);
                // Iniciar la actividad
                context.startActivity(intent);
            }
        });

        // show() comes last, so every listener and picker setting is in place before the user can
        // touch anything.
        dialog.show();


    }
}
