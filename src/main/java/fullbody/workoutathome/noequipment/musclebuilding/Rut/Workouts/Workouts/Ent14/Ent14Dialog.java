/*
 * Builds and shows a bottom-anchored dialog as soon as it is constructed, with a three-step level
 * picker and two cards that open either Ent14Activity or Ent14ActivityReps. The picker writes
 * three boolean level flags into the Workout preference file, keeping exactly one of them true,
 * and swaps both coach images to match the chosen level. Choosing a card dismisses the dialog
 * before starting the matching activity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14;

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
 * Has no fields or methods apart from the constructor, so a caller creates an instance only to get
 * the dialog shown.
 */
public class Ent14Dialog {

    public Ent14Dialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The transparent window background lets the layout's own shape show; the window then
        // fills the screen width, wraps its height and sits at the bottom.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final SharedPreferences prefs = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        final String[] level = context.getResources().getStringArray(R.array.levels);
        final NumberPicker textPicker = dialog.findViewById(R.id.textPicker);
        textPicker.setMinValue(0);
        textPicker.setValue(0);
        textPicker.setMaxValue(2);
        // Values 0 to 2 map to the first three entries of R.array.levels, so that array needs at
        // least three items.
        textPicker.setDisplayedValues(level);

        // Resets the stored level to 1 each time the dialog opens, matching the picker's starting
        // value 0 and overwriting any earlier choice.
        prefs.edit().putBoolean("level1",true).apply();
        prefs.edit().putBoolean("level2",false).apply();
        prefs.edit().putBoolean("level3",false).apply();
        // Each value writes all three flags so only one stays true; for example, moving to 2
        // stores level1 false, level2 false and level3 true and shows the level 3 coach images.
        textPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    prefs.edit().putBoolean("level1",true).apply();
                    prefs.edit().putBoolean("level2",false).apply();
                    prefs.edit().putBoolean("level3",false).apply();
                } else if (newVal == 1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    prefs.edit().putBoolean("level1",false).apply();
                    prefs.edit().putBoolean("level2",true).apply();
                    prefs.edit().putBoolean("level3",false).apply();
                }else if (newVal == 2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    prefs.edit().putBoolean("level1",false).apply();
                    prefs.edit().putBoolean("level2",false).apply();
                    prefs.edit().putBoolean("level3",true).apply();
                }
            }
        });

        // Dismisses first, then starts the timed screen from the context passed in; the reps card
        // below does the same with Ent14ActivityReps.
        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, Ent14Activity.class);
                context.startActivity(intent);
            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, Ent14ActivityReps.class);
                context.startActivity(intent);
            }
        });

        // The dialog is shown right away from the constructor.
        dialog.show();
    }
}
