/*
 * Shows a bottom-anchored, untitled dialog where the user picks one of three difficulty levels on
 * a number picker and then chooses a workout mode. Each pick swaps both coach images and stores
 * the choice as three mutually exclusive booleans, level1 to level3, in the "Workout" preferences.
 * Tapping the time tile starts M3_4Activity and tapping the reps tile starts M3_4ActivityReps,
 * each after dismissing the dialog. All wiring and the final show happen in the constructor, so
 * creating an instance is the whole call.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shawnlin.numberpicker.NumberPicker;

import fullbody.workoutathome.noequipment.musclebuilding.R;

public class M3_4Dialog {

    public M3_4Dialog(Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background removes the default dialog frame, so only the layout's
        // own shapes are visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // Full width and content height, so together with bottom gravity the dialog spans the
        // lower edge of the screen.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        final LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        final LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The level flags live in the private "Workout" file, and the picker handlers below are
        // the only writers in this class.
        final SharedPreferences sp = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        String[] niveles = context.getResources().getStringArray(R.array.levels);

        NumberPicker textPicker = dialog.findViewById(R.id.textPicker);
        // Values 0, 1 and 2 take their labels from R.array.levels in order, and the picker starts
        // at 0.
        textPicker.setMinValue(0);
        textPicker.setValue(0);
        textPicker.setMaxValue(2);
        textPicker.setDisplayedValues(niveles);
        // Opening the dialog always resets the stored level to the first one so it matches the
        // picker's start value. A previous choice is lost unless the user scrolls again.
        sp.edit().putBoolean("level1", true).apply();
        sp.edit().putBoolean("level2", false).apply();
        sp.edit().putBoolean("level3", false).apply();
        textPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // Each branch sets exactly one flag true and the other two false. For example,
                // scrolling to 1 stores level1=false, level2=true and level3=false and shows the
                // level-2 images. Values outside 0..2 cannot arrive because of the range set
                // above, and they would change nothing.
                if (newVal==0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sp.edit().putBoolean("level1", true).apply();
                    sp.edit().putBoolean("level2", false).apply();
                    sp.edit().putBoolean("level3", false).apply();
                } else if (newVal==1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sp.edit().putBoolean("level1", false).apply();
                    sp.edit().putBoolean("level2", true).apply();
                    sp.edit().putBoolean("level3", false).apply();
                } else if (newVal==2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sp.edit().putBoolean("level1", false).apply();
                    sp.edit().putBoolean("level2", false).apply();
                    sp.edit().putBoolean("level3", true).apply();
                }

            }
        });

        // The dialog is dismissed before the activity starts so it does not stay open behind the
        // new screen.
        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, M3_4Activity.class);
                context.startActivity(intent);
            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, M3_4ActivityReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();

    }
}
