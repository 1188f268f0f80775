/*
 * Builds and immediately shows a full-width dialog anchored to the bottom of the screen, where the
 * user picks a training level and then chooses a time-based or a repetition-based workout. The
 * picker's value, 0 to 2, swaps the two coach images and is mirrored into three booleans, level1
 * to level3, in the private "Workout" preferences. Exactly one of those booleans is true at any
 * time. Constructing the object is all a caller does; nothing is kept in fields.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05;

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

public class EWEnt5Dialog {

    public EWEnt5Dialog(final Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A back press or an outside tap dismisses the dialog; the stored level stays at whatever
        // the picker last wrote.
        dialog.setCancelable(true);

        // The transparent window background lets only the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        ImageView close = dialog.findViewById(R.id.buttonCerrar);
        close.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //******************
        // Shared
        //******************
        final SharedPreferences sp = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        //***********************
        // NEW NivelPicker
        //***********************
        final String[] LEVELS = context.getResources().getStringArray(R.array.levels);
        // Values 0 to 2 are shown as labels from the levels array, so that array supplies one
        // label per level.
        NumberPicker timePicker = dialog.findViewById(R.id.textPicker);

        timePicker.setMinValue(0);
        timePicker.setValue(0);
        timePicker.setMaxValue(2);
        timePicker.setDisplayedValues(LEVELS);

        // Each opening resets the stored level to level1, matching the picker's initial value 0,
        // even if another level was chosen last time.
        sp.edit().putBoolean("level1", true).apply();
        sp.edit().putBoolean("level2", false).apply();
        sp.edit().putBoolean("level3", false).apply();

        // Writes all three keys on every change so exactly one is true; for example, scrolling
        // from 0 to 2 sets level1 false, level2 false and level3 true. Values outside 0 to 2
        // cannot arrive, because of the min and max set above.
        timePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                if (newVal == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);

                    sp.edit().putBoolean("level1", true).apply();
                    sp.edit().putBoolean("level2", false).apply();
                    sp.edit().putBoolean("level3", false).apply();
                }

                if (newVal == 1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);

                    sp.edit().putBoolean("level1", false).apply();
                    sp.edit().putBoolean("level2", true).apply();
                    sp.edit().putBoolean("level3", false).apply();
                }

                if (newVal == 2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);

                    sp.edit().putBoolean("level1", false).apply();
                    sp.edit().putBoolean("level2", false).apply();
                    sp.edit().putBoolean("level3", true).apply();
                }

            }
        });


        //******************
        // Buttons
        //******************

        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The dialog is dismissed before the launch so it does not remain over the caller
                // when the user returns.
                dialog.dismiss();
                Intent intent = new Intent(context, Ent05Act.class);
                context.startActivity(intent);
            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, Ent05ActReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();

    }
}
