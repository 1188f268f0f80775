/*
 * Shows a level-picker dialog anchored to the bottom of the screen as soon as it is constructed,
 * so creating an instance is all a caller does. The picker's three positions map to the mutually
 * exclusive flags level1, level2 and level3 in the "Workout" preferences. Each change also swaps
 * the two coach images to the matching level. Tapping the time card or the reps card dismisses the
 * dialog and starts M7_3Activity or M7_3ActivityReps.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03;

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

public class M7_3Dialog {

    /**
     * mContext both hosts the dialog window and starts activities, so it is expected to be an
     * Activity: with any other context startActivity fails, because no FLAG_ACTIVITY_NEW_TASK is
     * set.
     */
    public M7_3Dialog(Context mContext){

        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the dialog_nivel layout draw its own background
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime =  dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps =  dialog.findViewById(R.id.imageCoachReps);

        final LinearLayout coachTime =  dialog.findViewById(R.id.coachTime);
        final LinearLayout coachReps =  dialog.findViewById(R.id.coachReps);

        ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // This is a private file named "Workout", so the level flags live here and not in the
        // default preferences that the exercise fragments read for "voz" and "pito".
        final SharedPreferences sharedPref = mContext.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        final String[] mVals = mContext.getResources().getStringArray(R.array.levels);

        final NumberPicker np = (NumberPicker) dialog.findViewById(R.id.textPicker);

        // Indices 0, 1 and 2 stand for the three levels and are labelled by the levels string
        // array, and the picker starts at 0.
        np.setMinValue(0);
        np.setValue(0);
        np.setMaxValue(2);
        np.setDisplayedValues(mVals);

        // Every opening resets the stored level to the first one, so the flags match the picker's
        // starting value 0 whatever was chosen last time. Each flag goes through its own edit()
        // and apply(), so these are three separate asynchronous writes.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();

        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // Each branch sets exactly one flag to true. For example, moving the picker to 1
                // stores level1=false, level2=true and level3=false, and shows the level 2 coach
                // images. No value outside 0..2 can arrive, given the picker's range.
                if (newVal == 0){
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);

                    sharedPref.edit().putBoolean("level1", true).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();

                }else if (newVal == 1){
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);

                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", true).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();

                }else if (newVal == 2){
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);

                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", true).apply();

                }
            }
        });

        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissing before startActivity keeps the dialog from still showing over the
                // calling screen when the user comes back.
                dialog.dismiss();
               
                Intent intent = new Intent(mContext, M7_3Activity.class);
                mContext.startActivity(intent);

            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                
                Intent intent = new Intent(mContext, M7_3ActivityReps.class);
                mContext.startActivity(intent);

            }
        });

        // Shown from the constructor, so nothing else needs to be called on the instance.
        dialog.show();

    }



}
