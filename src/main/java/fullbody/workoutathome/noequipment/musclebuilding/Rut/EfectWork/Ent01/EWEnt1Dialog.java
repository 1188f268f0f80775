/*
 * Builds and shows a level picker dialog anchored to the bottom of the screen, all inside the
 * constructor. A three-position NumberPicker labelled from R.array.levels drives both the two
 * coach images and three boolean flags, level1 to level3, in the "Workout" preferences. After
 * every change exactly one of those flags is true. Tapping the time option or the reps option
 * closes the dialog and opens Ent01Act or Ent01ActReps.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01;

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

import androidx.annotation.NonNull;

import com.shawnlin.numberpicker.NumberPicker;

import fullbody.workoutathome.noequipment.musclebuilding.R;

public class EWEnt1Dialog {

    /**
     * Creating an instance shows the dialog at once, so no reference needs to be kept. The context
     * both shows the dialog and starts activities, so it must be able to do both, such as an
     * Activity.
     */
    public EWEnt1Dialog(@NonNull final Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        // Full width and content height, together with bottom gravity, make the dialog sit like a
        // bottom sheet.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);


        final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

        LinearLayout layoutCoachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout layoutCoachReps = dialog.findViewById(R.id.coachReps);

        final ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();
            }
        });

        // The flags are written to the private file "Workout"; any code that reads the chosen
        // level has to open the same file name.
        final SharedPreferences sp = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // setDisplayedValues needs at least max - min + 1 labels, so this array must hold at least
        // three entries for the range 0 to 2.
        final String[] mNivel = context.getResources().getStringArray(R.array.levels);

        final NumberPicker numberPicker = dialog.findViewById(R.id.textPicker);
        numberPicker.setMinValue(0);
        numberPicker.setValue(0);
        numberPicker.setMaxValue(2);
        numberPicker.setDisplayedValues(mNivel);
        // Each opening resets the stored level to level 1, matching the picker's start value of 0,
        // and overwrites any earlier choice. The images are not set here, so the layout's own
        // images show until the picker moves.
        sp.edit().putBoolean("level1", true).apply();
        sp.edit().putBoolean("level2", false).apply();
        sp.edit().putBoolean("level3", false).apply();

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(final NumberPicker numberPicker, final int i, final int i1) {
                // i1 is the new picker value. For example, scrolling to 1 shows the level 2 images
                // and stores level1=false, level2=true, level3=false. Each flag is written with
                // its own asynchronous apply().
                if (i1 == 0) {

                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);

                    sp.edit().putBoolean("level1", true).apply();
                    sp.edit().putBoolean("level2", false).apply();
                    sp.edit().putBoolean("level3", false).apply();

                } else if (i1 == 1) {

                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);

                    sp.edit().putBoolean("level1", false).apply();
                    sp.edit().putBoolean("level2", true).apply();
                    sp.edit().putBoolean("level3", false).apply();

                } else if (i1 == 2) {

                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);

                    sp.edit().putBoolean("level1", false).apply();
                    sp.edit().putBoolean("level2", false).apply();
                    sp.edit().putBoolean("level3", true).apply();
                }
            }
        });

        // The dialog is dismissed before the next screen starts, so it does not stay open over the
        // screen that is being left.
        layoutCoachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Intent i = new Intent(context, Ent01Act.class);
                context.startActivity(i);
            }
        });


        layoutCoachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Intent i = new Intent(context, Ent01ActReps.class);
                context.startActivity(i);

            }
        });



        // The dialog is shown only after every listener is wired, so no tap can arrive before its
        // handler exists.
        dialog.show();

    }
}
