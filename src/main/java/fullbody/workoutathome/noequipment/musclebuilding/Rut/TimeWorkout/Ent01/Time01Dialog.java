/*
 * Builds and shows a dialog anchored to the bottom of the screen, where the user picks a
 * difficulty level and then one of two workout screens. The constructor does all of the work: it
 * inflates the layout, wires the close button, the level picker and the two choice rows, and
 * finally shows the dialog. The chosen level is saved in the shared preferences file named Workout
 * as three booleans, level1 to level3, and every write in this code leaves exactly one of them
 * true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01;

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

public class Time01Dialog {
    public Time01Dialog(Context context) {

        final Dialog dialog = new Dialog(context);
        // The title is removed and the window background is made transparent, so only the inflated
        // layout is drawn and not a framed default dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_nivel);
        // The window is full width and as tall as its content, sits at the bottom edge, and opens
        // with the DialogAnimation style.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // The two coach images are final because the picker listener below swaps their drawables
        // whenever the level changes.
        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        final String[] levels = context.getResources().getStringArray(R.array.levels);
        final NumberPicker numberPickerLevel = (NumberPicker) dialog.findViewById(R.id.textPicker);
        // Picker values 0 to 2 stand for levels 1 to 3. The displayed values replace the numbers
        // with strings from the levels array, so that array needs an entry for each of the three
        // values.
        numberPickerLevel.setMinValue(0);
        numberPickerLevel.setValue(0);
        numberPickerLevel.setMaxValue(2);
        numberPickerLevel.setDisplayedValues(levels);

        // Each time the dialog opens, the stored level is reset to level 1, so the saved flags
        // match the picker's starting value of 0 whatever was chosen before.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();

        numberPickerLevel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int j) {
                // j is the new picker value. Each branch sets the matching coach drawables and
                // writes all three flags. For example, scrolling to 1 stores level1=false,
                // level2=true and level3=false.
                if (j == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sharedPref.edit().putBoolean("level1", true).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();
                } else if (j == 1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", true).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();
                } else if (j == 2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", true).apply();
                }
            }
        });

        // Both rows dismiss the dialog first and then start their activity from the context given
        // to the constructor.
        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, Time01Act.class);
                context.startActivity(intent);
            }
        });
        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, Time01ActReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }
}
