/*
 * Builds and shows a bottom-anchored dialog where the user picks a difficulty level and then a
 * workout mode. The number picker's value drives both the coach preview images and three mutually
 * exclusive booleans, "level1" to "level3", in the private "Workout" preferences. Those booleans
 * are reset to level 1 each time the dialog is built. Tapping the timed or reps panel dismisses
 * the dialog and starts Hiit05Act or Hiit05ActReps; the constructor does all the work and keeps no
 * instance state.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05;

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

public class Hiit05Dialog {

    public Hiit05Dialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the dialog_nivel layout define the visible shape
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // Full width with content height; together with the bottom gravity set below, the dialog
        // sits as a strip along the bottom edge of the screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        LinearLayout coachundtime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachundreps = dialog.findViewById(R.id.coachReps);

        ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //shared preference
        final SharedPreferences sharedPref = context.getSharedPreferences(
                "Workout", Context.MODE_PRIVATE);

        // Picker values 0, 1 and 2 index these labels and correspond to the level1, level2 and
        // level3 flags.
        String[] levels = context.getResources().getStringArray(R.array.levels);

        NumberPicker picker = dialog.findViewById(R.id.textPicker);
        picker.setMinValue(0);
        picker.setValue(0);
        picker.setMaxValue(2);
        picker.setDisplayedValues(levels);

        // Building the dialog always resets the stored level to 1, so the flags match the picker's
        // starting value of 0 whatever was chosen before.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();

        // Each change writes all three flags so that exactly one is true; for example, scrolling
        // to value 2 stores level1=false, level2=false, level3=true and swaps both previews to the
        // level 3 artwork.
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);

                    // Each putBoolean uses its own editor and apply(), which updates the in-memory
                    // preferences at once and writes to disk in the background.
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

        // The timed panel closes the dialog first and then launches Hiit05Act from the caller's
        // context.
        coachundtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent myIntent = new Intent(context, Hiit05Act.class);
                context.startActivity(myIntent);
            }
        });

        // The reps panel follows the same order but launches Hiit05ActReps.
        coachundreps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent myIntent = new Intent(context, Hiit05ActReps.class);
                context.startActivity(myIntent);
            }
        });

        dialog.show();

    }


}
