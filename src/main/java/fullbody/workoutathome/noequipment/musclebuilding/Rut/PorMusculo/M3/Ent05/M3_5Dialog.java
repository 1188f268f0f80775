/*
 * Builds and shows, from its constructor, a bottom-anchored level chooser. A three-position picker
 * swaps two preview images and records which of the "level1", "level2" and "level3" flags is true
 * in the "Workout" preferences. Two tiles dismiss the dialog and open either M3_5Activity or
 * M3_5ActivityReps. No fields are kept: the dialog, the views and the preferences are locals
 * captured by the listeners, so constructing the object is the only call needed.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05;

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

public class M3_5Dialog {

    public M3_5Dialog(Context context) {
        Dialog dialog = new Dialog(context);

        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        // A transparent window background lets the layout's own background show in place of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);

        // Full width with height fitted to the content; together with the bottom gravity below,
        // this keeps the dialog along the lower edge of the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView training = dialog.findViewById(R.id.imageCoachTime);
        ImageView training2 = dialog.findViewById(R.id.imageCoachReps);

        LinearLayout viewCoach = dialog.findViewById(R.id.coachTime);
        LinearLayout viewCoach2 = dialog.findViewById(R.id.coachReps);

        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        SharedPreferences sp = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        String[] arraySpinner = context.getResources().getStringArray(R.array.levels);

        NumberPicker sp1 = dialog.findViewById(R.id.textPicker);
        // Positions 0, 1 and 2 stand for levels 1, 2 and 3, and the strings in levels are the
        // labels shown for those positions.
        sp1.setMinValue(0);
        sp1.setValue(0);
        sp1.setMaxValue(2);
        sp1.setDisplayedValues(arraySpinner);

        // Resets the flags to level 1 each time the dialog opens, matching the picker's starting
        // position 0, so the stored level agrees with what is shown even if the picker is never
        // moved.
        sp.edit().putBoolean("level1", true).apply();
        sp.edit().putBoolean("level2", false).apply();
        sp.edit().putBoolean("level3", false).apply();

        sp1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each branch shows that level's pair of images and sets exactly one flag true.
                // Every flag goes through its own editor and apply(), so the three writes are
                // queued separately.
                if (newVal == 0) {
                    training.setImageResource(R.drawable.ic_level_1_coach_time);
                    training2.setImageResource(R.drawable.ic_level_1_coach_reps);

                    sp.edit().putBoolean("level1", true).apply();
                    sp.edit().putBoolean("level2", false).apply();
                    sp.edit().putBoolean("level3", false).apply();

                } else if (newVal == 1) {
                    training.setImageResource(R.drawable.ic_level_2_coach_time);
                    training2.setImageResource(R.drawable.ic_level_2_coach_reps);

                    sp.edit().putBoolean("level1", false).apply();
                    sp.edit().putBoolean("level2", true).apply();
                    sp.edit().putBoolean("level3", false).apply();

                } else if (newVal == 2) {
                    training.setImageResource(R.drawable.ic_level_3_coach_time);
                    training2.setImageResource(R.drawable.ic_level_3_coach_reps);

                    sp.edit().putBoolean("level1", false).apply();
                    sp.edit().putBoolean("level2", false).apply();
                    sp.edit().putBoolean("level3", true).apply();

                }
            }
        });


        viewCoach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first so it does not stay over the calling screen once
                // the activity starts.
                dialog.dismiss();
                Intent main = new Intent(context, M3_5Activity.class);
                context.startActivity(main);
            }
        });


        viewCoach2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent main2 = new Intent(context, M3_5ActivityReps.class);
                context.startActivity(main2);
            }
        });


        dialog.show();

    }

}
