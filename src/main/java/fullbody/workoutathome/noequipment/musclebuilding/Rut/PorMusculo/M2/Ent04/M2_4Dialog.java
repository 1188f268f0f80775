/*
 * Shows a bottom-anchored dialog where the user picks one of three levels on a number picker, then
 * taps one of two layouts to open the next screen. The constructor does all the work: it builds
 * the window, wires every listener, resets the stored level to the first one and finally shows the
 * dialog. Each picker change swaps both coach images and rewrites three booleans in the "Workout"
 * preferences so that exactly one is true. Tapping a layout dismisses the dialog and starts either
 * M2_4Activity or M2_4ActivityReps, which share only those preferences with this code.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04;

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

public class M2_4Dialog {
    //this is coachingDialog

    public M2_4Dialog(final Context context) {
        final Dialog dialog = new Dialog(context);

        // sin titulo
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);

        // mostramos el fondo transparente
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // set our custom dialog
        dialog.setContentView(R.layout.dialog_nivel);
        // Sizing must follow setContentView; full width with wrapped height, together with bottom
        // gravity, makes the dialog span the screen's lower edge.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = (ImageView) dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = (ImageView) dialog.findViewById(R.id.imageCoachReps);
        final LinearLayout coachTime =    (LinearLayout) dialog.findViewById(R.id.coachTime);
        final LinearLayout coachReps =    (LinearLayout) dialog.findViewById(R.id.coachReps);

        // Closing only dismisses, so the level already written to preferences stays stored.
        ImageView btCerrar  =     (ImageView) dialog.findViewById(R.id.buttonCerrar);

        // button  cerrar
        btCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //obtenemos los valores iniciales
        final SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // getStringArray returns a String[], so the cast at setDisplayedValues succeeds; picker
        // indices 0 to 2 index its first three entries.
        final CharSequence[] nivelEntre = context.getResources().getStringArray(R.array.levels);
        //initialize the component
        final NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.textPicker);
        // The minimum is set before the value so that 0 falls inside the range when it is applied.
        picker.setMinValue(0);
        picker.setValue(0);
        picker.setMaxValue(2);
        picker.setDisplayedValues((String[]) nivelEntre);
        // Every opening resets the stored level to level1 to match the picker's starting value 0,
        // whatever was chosen the last time the dialog was shown.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();

        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal){
                //Update the coach images and store the selected level
                if (newVal == 0) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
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


        // layout select mode coach
        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the activity starts, so it is not left showing
                // when the user returns.
                Intent intent = new Intent(context, M2_4Activity.class);
                context.startActivity(intent);
            }
        });

        // layout select mode coach
        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, M2_4ActivityReps.class);
                context.startActivity(intent);
            }
        });

        // Shown last so that all listeners and stored values are in place before the user can
        // interact.
        dialog.show();

    }
}
