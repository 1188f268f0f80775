/*
 * Builds and immediately shows a level-picker dialog anchored to the bottom of the screen, then
 * sends the user to one of two workout screens. Everything happens in the constructor. A
 * three-position NumberPicker swaps the coach images and rewrites three boolean flags in the
 * "Workout" preferences file. The two coach panels dismiss the dialog and start M4_4Activity or
 * M4_4ActivityReps. Each opening resets the stored level to the first one, which matches the
 * picker's starting position.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04;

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

public class M4_4Dialog {
    public M4_4Dialog(Context context) {
        final Dialog dialog =  new Dialog(context);
        // The no-title feature must be requested before setContentView below, because Android
        // rejects window feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // Full width, a layout-driven height and bottom gravity together pin the dialog to the
        // screen's lower edge.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        final LinearLayout layoutTime = dialog.findViewById(R.id.coachTime);
        final LinearLayout layoutReps = dialog.findViewById(R.id.coachReps);
        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The level flags live in the private "Workout" file, which is separate from the default
        // preferences that the exercise fragments read for their sound settings.
        final SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        String [] dispnumbers = context.getResources().getStringArray(R.array.levels);
        final NumberPicker picker = dialog.findViewById(R.id.textPicker);
        // Values 0 to 2 give three levels, so the levels string array needs a label for each of
        // the three positions.
        picker.setMinValue(0);
        picker.setValue(0);
        picker.setMaxValue(2);
        picker.setDisplayedValues(dispnumbers);
        // The flags are reset to level 1 on every opening so they agree with the picker's initial
        // value of 0.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // i1 is the new picker value. Each branch swaps both coach images and rewrites all
                // three flags so only the chosen level is true. For example, scrolling to 1 stores
                // level1=false, level2=true, level3=false.
                if(i1 == 0){
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sharedPref.edit().putBoolean("level1", true).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();
                }else if(i1 == 1){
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
        layoutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the dialog is no longer showing when the user comes back
                // from the started activity.
                dialog.dismiss();
                Intent intent = new Intent(context, M4_4Activity.class);
                context.startActivity(intent);
            }
        });
        layoutReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, M4_4ActivityReps.class);
                context.startActivity(intent);
            }
        });
        // Showing happens inside the constructor, so creating an M4_4Dialog is enough to display
        // it, and the instance keeps no reference to the dialog.
        dialog.show();
    }
}
