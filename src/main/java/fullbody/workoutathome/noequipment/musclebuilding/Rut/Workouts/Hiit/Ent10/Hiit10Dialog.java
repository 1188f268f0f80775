/*
 * Shows a bottom-anchored dialog for picking a workout level, and opens one of two workout
 * screens. The constructor builds, wires and shows the dialog, so a caller only has to construct
 * it. The picker's value is copied into the two coach images and into three boolean flags in the
 * "Workout" preferences file. Tapping either coach panel closes the dialog and starts Hiit10Act or
 * Hiit10ActReps.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10;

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

public class Hiit10Dialog {
    public Hiit10Dialog(Context context) {

        // The dialog is a local variable, so the object keeps no handle to it; the listeners below
        // capture it so they can dismiss it.
        final Dialog viewDialog = new Dialog(context);
        viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewDialog.setCancelable(true);
        // A transparent window background lets the dialog_nivel layout's own background show
        // instead of the default dialog frame.
        viewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        viewDialog.setContentView(R.layout.dialog_nivel);
        // Width fills the screen and height wraps the content; with the bottom gravity set below,
        // the dialog sits along the bottom edge.
        viewDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        viewDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        viewDialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = (ImageView) viewDialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = (ImageView) viewDialog.findViewById(R.id.imageCoachReps);
        final LinearLayout coachTimeLayout = (LinearLayout) viewDialog.findViewById(R.id.coachTime);
        final LinearLayout coachRepsLayout = (LinearLayout) viewDialog.findViewById(R.id.coachReps);
        final ImageView buttonCerrar = (ImageView) viewDialog.findViewById(R.id.buttonCerrar);

        buttonCerrar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewDialog.dismiss();
                    }
                });

        // Level flags go into the private "Workout" file, which is not the default preferences
        // file that the exercise screens read for voice and whistle.
        final SharedPreferences prefs = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        final String[] mDisplayedValues = context.getResources().getStringArray(R.array.levels);

        NumberPicker numberPicker = (NumberPicker) viewDialog.findViewById(R.id.textPicker);
        // There are three positions, 0 to 2, each labelled by the matching entry of
        // R.array.levels; the picker starts on 0.
        numberPicker.setMinValue(0);
        numberPicker.setValue(0);
        numberPicker.setMaxValue(2);
        numberPicker.setDisplayedValues(mDisplayedValues);

        // Each opening resets the stored level to level1 so the flags match the picker's starting
        // value of 0, whatever was picked last time. Each apply() updates memory at once and
        // writes to disk in the background.
        prefs.edit().putBoolean("level1", true).apply();
        prefs.edit().putBoolean("level2", false).apply();
        prefs.edit().putBoolean("level3", false).apply();

        numberPicker.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int i, int i2) {
                        // i2 is the new value. Each branch swaps both coach images and leaves
                        // exactly one flag true; for example, scrolling to 1 gives level1 false,
                        // level2 true and level3 false.
                        if (i2 == 0) {
                            imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                            imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                            prefs.edit().putBoolean("level1", true).apply();
                            prefs.edit().putBoolean("level2", false).apply();
                            prefs.edit().putBoolean("level3", false).apply();
                        } else if (i2 == 1) {
                            imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                            imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                            prefs.edit().putBoolean("level1", false).apply();
                            prefs.edit().putBoolean("level2", true).apply();
                            prefs.edit().putBoolean("level3", false).apply();
                        } else if (i2 == 2) {
                            imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                            imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                            prefs.edit().putBoolean("level1", false).apply();
                            prefs.edit().putBoolean("level2", false).apply();
                            prefs.edit().putBoolean("level3", true).apply();
                        }
                    }
                });


        coachTimeLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the launch so it is not still open when
                        // the launching screen shows again.
                        viewDialog.dismiss();
                        // No level goes into the intent; only the preference flags written by the
                        // picker carry it.
                        Intent intent = new Intent(context, Hiit10Act.class);
                        context.startActivity(intent);
                    }
                });

        coachRepsLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewDialog.dismiss();
                        // This follows the same flow as the time panel but launches Hiit10ActReps.
                        Intent intent = new Intent(context, Hiit10ActReps.class);
                        context.startActivity(intent);
                    }
                });


        // The dialog is shown only after every listener is attached.
        viewDialog.show();

    }
}
