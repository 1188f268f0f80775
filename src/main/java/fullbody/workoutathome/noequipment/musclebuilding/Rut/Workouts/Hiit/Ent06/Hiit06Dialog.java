/*
 * Builds and shows a bottom-anchored level picker as a side effect of construction, so creating
 * the object is all a caller does. A three-position picker stores the chosen level in the
 * "Workout" preferences as three booleans, level1 to level3, and the code keeps exactly one of
 * them true. It also swaps the two coach images to match the level. Tapping either coach row
 * dismisses the dialog and starts Hiit06Act or Hiit06ActReps; the close button only dismisses it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shawnlin.numberpicker.NumberPicker;

import fullbody.workoutathome.noequipment.musclebuilding.R;

public class Hiit06Dialog {
    /**
     * The constructor does all the work. The Dialog is held only by its listeners, so no caller
     * has a handle to dismiss it from outside.
     */
    public Hiit06Dialog(Context context)
    {
        final Dialog dialog = new Dialog(context);
        // Android requires the no-title feature to be requested before setContentView, which is
        // why this call comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // The window size is set after the content: full width, height wrapping the content.
        // Together with bottom gravity, this pins the panel to the foot of the screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        final LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        final LinearLayout coachReps = dialog.findViewById(R.id.coachReps);
        final ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // This is the private "Workout" file, which is separate from the default preferences that
        // the P fragments read for "voz" and "pito".
        final SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        String[] d = context.getResources().getStringArray(R.array.levels);
        NumberPicker np = dialog.findViewById(R.id.textPicker);


        // Picker indices 0 to 2 map to levels 1 to 3. The labels come from R.array.levels, so
        // index 1 shows that array's second string.
        np.setMinValue(0);
        np.setValue(0);
        np.setMaxValue(2);
        np.setDisplayedValues(d);

        // Each new dialog resets the stored level to level 1 to match the picker's starting index
        // 0, so an earlier choice is not kept.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();
        // Only the new value i1 is used. For example, scrolling to index 2 shows the level-3
        // images, sets level3 true and sets level1 and level2 false, each through its own
        // edit().apply().
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                if (i1 == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sharedPref.edit().putBoolean("level1", true).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();

                } else if(i1 == 1){
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", true).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();

                }else if(i1 == 2){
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
            public void onClick(View view) {
                dialog.dismiss();
                // No extras are put on the intent, so the chosen level travels only through the
                // preferences written above.
                Intent i = new Intent(context, Hiit06Act.class);
                context.startActivity(i);

            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent i = new Intent(context, Hiit06ActReps.class);
                context.startActivity(i);

            }
        });
        dialog.show();
    }
}
