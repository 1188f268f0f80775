/*
 * Builds and immediately shows a dialog, anchored to the bottom of the screen, where the user
 * picks a training level and then opens one of two workout screens. The level picker stores its
 * choice as three boolean flags in the "Workout" preferences file, and exactly one of them is
 * true, so whichever screen opens next can read the level from there. Opening the dialog first
 * resets the flags to level one, which matches the picker's starting value. Each later change
 * swaps the coach images and rewrites all three flags. Tapping either option row closes the dialog
 * before starting its activity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01;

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

public class M6_1Dialog {
    public M6_1Dialog(Context context)   {
        Dialog dialog = new Dialog(context);

        // This must come before setContentView, because Android rejects window feature requests
        // once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        // The transparent window background hides the default dialog frame, so only what the
        // layout itself draws is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);

        // Full screen width and content height, pinned to the bottom edge.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView imageCoachTime = (ImageView) dialog.findViewById(R.id.imageCoachTime);
        ImageView imageCoachReps = (ImageView) dialog.findViewById(R.id.imageCoachReps);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.coachTime);
        LinearLayout layoutReps = (LinearLayout) dialog.findViewById(R.id.coachReps);
        ImageView buttonEntenido = (ImageView) dialog.findViewById(R.id.buttonCerrar);
        // if button is clicked, close the custom dialog
        buttonEntenido.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // This array supplies the labels shown for picker values 0, 1 and 2.
        String levels[] = context.getResources().getStringArray(R.array.levels);
        // The level flags go to the private "Workout" file, not to the default preferences file.
        final SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        NumberPicker np = (NumberPicker) dialog.findViewById(R.id.textPicker);
        np.setMinValue(0);
        np.setValue(0);
        np.setMaxValue(2);
        np.setDisplayedValues(levels);

        // These flags are reset on every opening so the stored level agrees with the picker's
        // initial value 0, even if another level was chosen last time. Each put uses its own edit
        // and asynchronous apply.
        sharedPref.edit().putBoolean("level1", true).apply();
        sharedPref.edit().putBoolean("level2", false).apply();
        sharedPref.edit().putBoolean("level3", false).apply();

        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // The picker range is 0 to 2, so these three branches cover every value. Each
                // branch leaves exactly one flag true: moving to value 1 stores level1=false,
                // level2=true and level3=false, and shows the level 2 images.
                if(newVal == 0)  {
                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sharedPref.edit().putBoolean("level1", true).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();
                } else if(newVal == 1)  {
                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", true).apply();
                    sharedPref.edit().putBoolean("level3", false).apply();
                } else if(newVal == 2)  {
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sharedPref.edit().putBoolean("level1", false).apply();
                    sharedPref.edit().putBoolean("level2", false).apply();
                    sharedPref.edit().putBoolean("level3", true).apply();
                }
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed first. The chosen level is already stored by then, so
                // M6_1Activity can read it.
                dialog.dismiss();
                Intent intent = new Intent(context, M6_1Activity.class);
                context.startActivity(intent);
            }
        });

        layoutReps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This works the same way as the time row but starts M6_1ActivityReps.
                dialog.dismiss();
                Intent intent = new Intent(context, M6_1ActivityReps.class);
                context.startActivity(intent);
            }
        });

        // The dialog is shown at the end of construction, so creating the object is all a caller
        // needs to do.
        dialog.show();

    }
}
