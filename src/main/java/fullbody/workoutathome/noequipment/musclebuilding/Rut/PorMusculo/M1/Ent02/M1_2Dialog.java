/*
 * Shows a level picker anchored to the bottom of the screen and lets the user open the timed or
 * the repetition version of this workout. The constructor builds, wires and shows the dialog in
 * one pass, so creating the object is the only call needed. The picker position is copied into
 * three booleans in the "Workout" preferences, with exactly one of level1, level2 and level3 true,
 * and the two coach images are switched to match. Each coach row closes the dialog and starts its
 * activity, leaving the level flags in preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02;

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

public class M1_2Dialog {

        public M1_2Dialog(final Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView below, because window
            // features can't change once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own background show, not the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nivel);
            // Full width and content height, with the bottom gravity set below, place the dialog
            // as a sheet along the bottom edge of the screen.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageCoachTime = (ImageView) dialog.findViewById(R.id.imageCoachTime);
            ImageView imageCoachReps = (ImageView) dialog.findViewById(R.id.imageCoachReps);

            LinearLayout coach_time = (LinearLayout) dialog.findViewById(R.id.coachTime);
            LinearLayout coach_reps = (LinearLayout) dialog.findViewById(R.id.coachReps);



            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            // Close button dismisses the dialog.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });

            // Level flags go to the private "Workout" file, not to the default preferences that
            // the pause fragments read for their voice and whistle settings.
            final SharedPreferences sharedPref1 = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

            String[] display = context.getResources().getStringArray(R.array.levels);

            NumberPicker textPicker = dialog.findViewById(R.id.textPicker);

            // Values 0, 1 and 2 select the three entries of R.array.levels, and 0 is the starting
            // position, which matches the level1 default written below.
            textPicker.setMinValue(0);
            textPicker.setValue(0);
            textPicker.setMaxValue(2);
            textPicker.setDisplayedValues(display);

            // Opening the dialog always resets the choice to level 1, whatever was stored before,
            // so the flags agree with the picker's starting value of 0.
            sharedPref1.edit().putBoolean("level1",true).apply();
            sharedPref1.edit().putBoolean("level2",false).apply();
            sharedPref1.edit().putBoolean("level3",false).apply();

            textPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Each branch writes all three flags so that exactly one stays true; for
                    // example, scrolling from 0 to 2 clears level1 and sets level3 instead of
                    // leaving both set. The min and max set above keep newVal within 0 to 2.
                    if (newVal == 0) {
                        imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                        imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);

                        sharedPref1.edit().putBoolean("level1",true).apply();
                        sharedPref1.edit().putBoolean("level2",false).apply();
                        sharedPref1.edit().putBoolean("level3",false).apply();

                    } else if (newVal == 1) {
                        imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                        imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);

                        sharedPref1.edit().putBoolean("level1",false).apply();
                        sharedPref1.edit().putBoolean("level2",true).apply();
                        sharedPref1.edit().putBoolean("level3",false).apply();

                    } else if (newVal == 2) {
                        imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                        imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);

                        sharedPref1.edit().putBoolean("level1",false).apply();
                        sharedPref1.edit().putBoolean("level2",false).apply();
                        sharedPref1.edit().putBoolean("level3",true).apply();
                    }
                }
            });


            // The dialog is dismissed before startActivity so it doesn't stay attached over the
            // new screen; this row opens M1_2Activity.
            coach_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent i = new Intent(context, M1_2Activity.class);
                    context.startActivity(i);
                }
            });

            // Same flow as the time row, but this one launches M1_2ActivityReps.
            coach_reps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent i = new Intent(context, M1_2ActivityReps.class);
                    context.startActivity(i);
                }
            });


            // Show Dialog
            dialog.show();
        }
    }
