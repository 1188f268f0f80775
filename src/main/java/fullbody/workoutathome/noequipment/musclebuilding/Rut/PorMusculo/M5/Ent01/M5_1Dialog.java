/*
 * Shows a bottom-anchored, untitled dialog where the user picks one of three levels and then a
 * time-based or repetition-based session. All of the work happens in the constructor, so creating
 * an instance builds, wires and shows the dialog, and no reference needs to be kept. The chosen
 * level is stored in the private "Workout" preferences as three booleans, of which exactly one is
 * true. They are reset to the first level each time the dialog opens, and the coach images change
 * with the picker.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shawnlin.numberpicker.NumberPicker;

import fullbody.workoutathome.noequipment.musclebuilding.R;

public class M5_1Dialog {

    public M5_1Dialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        // The transparent background lets the layout draw its own shape. Together with full width,
        // bottom gravity and the DialogAnimation style, this makes the window sit along the bottom
        // edge.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = (ImageView) dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = (ImageView) dialog.findViewById(R.id.imageCoachReps);
        final LinearLayout coachTimeLayout = (LinearLayout) dialog.findViewById(R.id.coachTime);
        final LinearLayout coachRepsLayout = (LinearLayout) dialog.findViewById(R.id.coachReps);

        final ImageView cancelar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // This is a separate private file named "Workout", not the default preferences that the
        // pause fragments read.
        final SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        String[] nivel = context.getResources().getStringArray(R.array.levels);

        // The picker runs from 0 to 2, one value per level, and the labels come from the levels
        // array, so that array needs a label for each of the three values.
        final NumberPicker textPicker = dialog.findViewById(R.id.textPicker);
        textPicker.setMinValue(0);
        textPicker.setValue(0);
        textPicker.setMaxValue(2);
        textPicker.setDisplayedValues(nivel);

        // These flags are written on every opening so the stored level matches the picker's
        // starting value of 0. Without this, a level saved earlier would stay stored while the
        // picker shows the first level.
        sharedPref.edit().putBoolean("level1",true).apply();
        sharedPref.edit().putBoolean("level2",false).apply();
        sharedPref.edit().putBoolean("level3",false).apply();

        // Each branch sets exactly one of level1, level2 and level3 to true and clears the other
        // two. The picker's range keeps newVal within 0 to 2, so no other value reaches this
        // listener.
        textPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);

                    sharedPref.edit().putBoolean("level1",true).apply();
                    sharedPref.edit().putBoolean("level2",false).apply();
                    sharedPref.edit().putBoolean("level3",false).apply();

                }else if (newVal == 1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);

                    sharedPref.edit().putBoolean("level1",false).apply();
                    sharedPref.edit().putBoolean("level2",true).apply();
                    sharedPref.edit().putBoolean("level3",false).apply();

                }else if (newVal == 2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);

                    sharedPref.edit().putBoolean("level1",false).apply();
                    sharedPref.edit().putBoolean("level2",false).apply();
                    sharedPref.edit().putBoolean("level3",true).apply();
                }
            }
        });

        // Both options dismiss the dialog and start an activity with no extras. The time option
        // opens M5_1Activity and the reps option opens M5_1ActivityReps, so the level flags saved
        // above are the only state carried forward.
        coachTimeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent detailIntent = new Intent(context, M5_1Activity.class);
                context.startActivity(detailIntent);
            }
        });

        coachRepsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent detailIntent = new Intent(context, M5_1ActivityReps.class);
                context.startActivity(detailIntent);
            }
        });

        dialog.show();


    }

}
