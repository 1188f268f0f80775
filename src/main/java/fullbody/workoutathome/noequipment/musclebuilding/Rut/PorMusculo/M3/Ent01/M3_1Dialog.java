/*
 * Builds and immediately shows a bottom-anchored, untitled dialog where the user picks one of
 * three levels and then one of two coach panels. On construction it writes level1=true and
 * level2/level3=false into the "Workout" preferences. Each picker change then swaps both coach
 * images and rewrites the three flags so that exactly one is true. Tapping a coach panel dismisses
 * the dialog and starts M3_1Activity or M3_1ActivityReps. The close icon only dismisses.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01;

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

public class M3_1Dialog{
    /**
     * All work happens in this constructor and the instance keeps no state. The listeners capture
     * dialog, sp and the two coach images as effectively final locals.
     */
    public M3_1Dialog(Context context){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background leaves only the inflated dialog_nivel layout visible,
        // with no default dialog frame around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // setLayout is called after setContentView: the window spans the full width and is only as
        // tall as its content, and the gravity below pins it to the bottom edge.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        //mostrar coaches
        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        //cerrar
        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //valores por defecto
        final SharedPreferences sp = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // The levels string array labels picker positions 0, 1 and 2 in place of the raw numbers.
        String[] levels = context.getResources().getStringArray(R.array.levels);
        NumberPicker numberPicker = dialog.findViewById(R.id.textPicker);
        numberPicker.setMinValue(0);
        // The picker starts at position 0, which matches the level1 flags written just below. A
        // level saved by an earlier dialog is not read back, so each opening resets the choice to
        // the first level.
        numberPicker.setValue(0);
        numberPicker.setMaxValue(2);
        numberPicker.setDisplayedValues(levels);
        // Each flag goes through its own edit().apply(), and each apply writes asynchronously. The
        // resulting state is level1 true, level2 and level3 false.
        sp.edit().putBoolean("level1",true).apply();
        sp.edit().putBoolean("level2",false).apply();
        sp.edit().putBoolean("level3",false).apply();

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Positions 0, 1 and 2 map to level1, level2 and level3. Any other value matches
                // no branch and leaves both the images and the flags unchanged.
                if (newVal == 0){
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sp.edit().putBoolean("level1",true).apply();
                    sp.edit().putBoolean("level2",false).apply();
                    sp.edit().putBoolean("level3",false).apply();
                }else if (newVal == 1){
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sp.edit().putBoolean("level1",false).apply();
                    sp.edit().putBoolean("level2",true).apply();
                    sp.edit().putBoolean("level3",false).apply();
                }else if (newVal == 2){
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sp.edit().putBoolean("level1",false).apply();
                    sp.edit().putBoolean("level2",false).apply();
                    sp.edit().putBoolean("level3",true).apply();
                }
            }
        });

        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity starts. The chosen level is not put
                // in the Intent; it exists only in the stored flags.
                dialog.dismiss();
                Intent intent = new Intent(context, M3_1Activity.class);
                context.startActivity(intent);
            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, M3_1ActivityReps.class);
                context.startActivity(intent);
            }
        });

        // show() comes last, after every view and listener is wired.
        dialog.show();
    }
}
