/*
 * Shows a full-width dialog pinned to the bottom of the screen, where the user picks one of three
 * levels and then a time-based or a reps-based workout. All of the work happens in the
 * constructor. The picked level is saved as three booleans in the "Workout" preferences, and
 * exactly one of them is true. Each launch button closes the dialog and starts its activity
 * without any extras.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08;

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

public class Hiit08Dialog {

    /**
     * Creating an instance shows the dialog at once, and the object keeps no fields. The listeners
     * capture the local views and preferences.
     */
    public Hiit08Dialog(Context context) {
        // Create dialog setup styles
        final Dialog dialog = new Dialog(context);
        // Must run before setContentView, because the platform rejects feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // Hides the default window background so only the inflated layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // Runs after setContentView so the layout is already attached when it is stretched to full
        // width.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // imageViews
        ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
        // LinearLayout Buttons
        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);
        //ImageViews Buttons
        ImageView cross = dialog.findViewById(R.id.buttonCerrar);

        // close dialog
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog, so the preferences keep whatever level was
                // last written.
                dialog.dismiss();
            }
        });

        // preferencias donde se guarda el nivel seleccionado
        SharedPreferences sp = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // resources
        final String[] levels = context.getResources().getStringArray(R.array.levels);
        // se conecta al numberpicker con su archivo xml
        // por default se asignan los values del 0 al 2
        NumberPicker numberPicker = dialog.findViewById(R.id.textPicker);
        // Together with the maximum below, this gives indices 0 to 2, and each index has one
        // branch in the listener.
        numberPicker.setMinValue(0);
        numberPicker.setValue(0); // valor inicial
        numberPicker.setMaxValue(2);
        // se cargan los niveles en el numberpicker
        numberPicker.setDisplayedValues(levels);
        // se guarda el nivel 1 por defecto en shareprefs
        sp.edit().putBoolean("level1", true).apply();
        // Opening the dialog always resets the level to 1, matching the picker's start at index 0,
        // whatever was chosen last time. Each apply uses its own editor.
        sp.edit().putBoolean("level2", false).apply();
        sp.edit().putBoolean("level3", false).apply();

        // NumberPicker set listener y cambio de foto
        // Al cambiar el valor se actualizan las imagenes y el nivel guardado
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // valor 0 - nivel 1
                if (newVal == 0) {
                    // For example, scrolling from 0 to 1 takes the next branch: it shows the level
                    // 2 images, sets level2 to true and sets the other two keys to false. No other
                    // values are possible within the picker's range.
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sp.edit().putBoolean("level1", true).apply();
                    sp.edit().putBoolean("level2", false).apply();
                    sp.edit().putBoolean("level3", false).apply();
                } else if (newVal == 1) {
                    // valor 1 - nivel 2
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sp.edit().putBoolean("level1", false).apply();
                    sp.edit().putBoolean("level2", true).apply();
                    sp.edit().putBoolean("level3", false).apply();
                } else if (newVal == 2) {
                    // valor 2 - nivel 3
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sp.edit().putBoolean("level1", false).apply();
                    sp.edit().putBoolean("level2", false).apply();
                    sp.edit().putBoolean("level3", true).apply();
                }
            }
        });

        // intent onClickListener
        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no level, so the launched activity can only learn the choice
                // from the preferences written above.
                dialog.dismiss();
                Intent intent = new Intent(context, Hiit08Act.class);
                context.startActivity(intent);
            }
        });
        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Same as the time button, but it starts the reps-based activity.
                Intent intent = new Intent(context, Hiit08ActReps.class);
                context.startActivity(intent);
            }
        });

        // show dialog
        dialog.show();
    }
}
