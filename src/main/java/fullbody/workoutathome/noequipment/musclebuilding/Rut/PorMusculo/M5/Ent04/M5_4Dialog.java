/*
 * Shows a bottom-anchored dialog where the user picks one of three levels on a number picker and
 * then opens either M5_4Activity or M5_4ActivityReps. Each level is kept as three boolean keys,
 * "level1" to "level3", in the private "Workout" preferences, and every write sets exactly one of
 * them to true. The choice is saved as soon as the picker moves, so by the time either launch
 * button is tapped the preferences already match the shown level.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04;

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

/**
 * Has no fields and no methods besides the constructor, which builds, wires and shows the dialog,
 * so callers construct it only for that effect.
 */
public class M5_4Dialog {

    public M5_4Dialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the layout's own background shape show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);

        Window window = dialog.getWindow();
        // Full width and content height, together with bottom gravity below, make the dialog span
        // the screen width and sit along the bottom edge.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = (ImageView) dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = (ImageView) dialog.findViewById(R.id.imageCoachReps);
        LinearLayout btnTime = (LinearLayout) dialog.findViewById(R.id.coachTime);
        LinearLayout btnReps = (LinearLayout) dialog.findViewById(R.id.coachReps);
        // The close icon only dismisses, as does the back key since the dialog is cancelable; the
        // level keys written so far stay in the preferences.
        ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A separate preferences file named "Workout", not the app's default preferences.
        final SharedPreferences prefLevel = context.getSharedPreferences("Workout",Context.MODE_PRIVATE);

        String[] level = context.getResources().getStringArray(R.array.levels);
        NumberPicker simpleNumberPicker = (NumberPicker) dialog.findViewById(R.id.textPicker);
        simpleNumberPicker.setMinValue(0);
        simpleNumberPicker.setValue(0);
        simpleNumberPicker.setMaxValue(2);
        // Positions 0 to 2 are labelled from the levels string array, which should hold one label
        // per position.
        simpleNumberPicker.setDisplayedValues(level);

        // Every opening resets the stored level to 1 to match the picker's start value 0, so an
        // earlier choice is overwritten even if the dialog is closed without launching anything.
        prefLevel.edit().putBoolean("level1", true).apply();
        prefLevel.edit().putBoolean("level2", false).apply();
        prefLevel.edit().putBoolean("level3", false).apply();

        simpleNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each branch writes all three keys, so no stale true from a previous level
                // remains; min 0 and max 2 mean no other value can arrive.
                if (newVal == 0) {
                    // The two coach images switch to the artwork for the chosen level, here level
                    // 1.
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    prefLevel.edit().putBoolean("level1", true).apply();
                    prefLevel.edit().putBoolean("level2", false).apply();
                    prefLevel.edit().putBoolean("level3", false).apply();
                } else if (newVal == 1) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    prefLevel.edit().putBoolean("level1", false).apply();
                    prefLevel.edit().putBoolean("level2", true).apply();
                    prefLevel.edit().putBoolean("level3", false).apply();
                } else if (newVal == 2) {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    prefLevel.edit().putBoolean("level1", false).apply();
                    prefLevel.edit().putBoolean("level2", false).apply();
                    prefLevel.edit().putBoolean("level3", true).apply();
                }
            }
        });


        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before starting the activity keeps the dialog from staying attached
                // to the context behind the new screen.
                dialog.dismiss();
                Intent intent = new Intent(context, M5_4Activity.class);
                context.startActivity(intent);
            }
        });

        btnReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Same path as the time button, except that it starts M5_4ActivityReps.
                Intent intent = new Intent(context, M5_4ActivityReps.class);
                context.startActivity(intent);
            }
        });
        // Shown only after every listener is attached, so no tap can reach an unwired view.
        dialog.show();
    }
}
