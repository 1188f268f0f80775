/*
 * Builds and shows, from the constructor alone, a bottom-anchored dialog where the user picks one
 * of three levels and then taps one of two session layouts. The picker's position is mirrored into
 * three boolean flags in the "Workout" preferences, and the two coach images swap to match it.
 * Tapping a session layout closes the dialog and starts the matching activity, which can read
 * those flags. The flags are reset to level 1 each time the dialog opens, so a level chosen
 * earlier does not carry over.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05;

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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shawnlin.numberpicker.NumberPicker;

import fullbody.workoutathome.noequipment.musclebuilding.R;

public class M7_5Dialog {
    public M7_5Dialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets only the layout's own background show, instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // Set after setContentView, so the window spans the full screen width and is only as tall
        // as its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The window's own attributes object is edited in place to use the DialogAnimation style
        // when showing and hiding.
        params.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        final LinearLayout timeLayout = dialog.findViewById(R.id.coachTime);
        final LinearLayout repsLayout = dialog.findViewById(R.id.coachReps);
        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final SharedPreferences sharedPref;
        sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Labels for the picker; with values 0 to 2, the levels array must hold at least three
        // entries, one per value.
        String[] myResArray = context.getResources().getStringArray(R.array.levels);
        final NumberPicker picker = dialog.findViewById(R.id.textPicker);
        picker.setMinValue(0);
        picker.setValue(0);
        picker.setMaxValue(2);  //2 es el maximo
        picker.setDisplayedValues(myResArray);
        // Start state matches picker value 0: level1 true, the other two false.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();
        // Each branch writes all three flags so exactly one is true. For example, scrolling to 1
        // sets level2, clears level1 and level3, and swaps both coach images to the level 2 set.
        picker.setOnValueChangedListener( new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == 0){
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sharedPref.edit().putBoolean("level1", true).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();
                } else if (newVal == 1){
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", true).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();
                } else if (newVal == 2){
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", true).apply();
                }
            }});
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before M7_5Activity starts; the reps layout below does the
                // same but opens M7_5ActivityReps.
                dialog.dismiss();
                Intent newGame = new Intent(context, M7_5Activity.class);
                context.startActivity(newGame);
            }
        });
        repsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent newGame = new Intent(context, M7_5ActivityReps.class);
                context.startActivity(newGame);
            }
        });
         // Nothing is returned or stored; the dialog lives on only through the listeners that
         // capture it.
         dialog.show();
    }
}
