/*
 * Builds and immediately shows a bottom-anchored sheet where the user picks one of three
 * difficulty levels and then chooses a timed or a repetition-based session. Constructing the
 * object is the whole interface: the constructor wires every listener and ends with show(). The
 * picker's value drives two coach images and three boolean flags in the private "Workout"
 * preferences file. Those flags are written before either session activity is launched, so the
 * launched screen starts with whichever level was last selected.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05;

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

/**
 * Has no fields or methods of its own; the dialog and preferences are final locals so the
 * anonymous listeners can capture them.
 */
public class M5_5Dialog {

    public M5_5Dialog(Context context){

        final Dialog dialog = new Dialog(context);

        // The no-title feature has to be requested before setContentView, because the window does
        // not accept feature requests once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the layout's own background and shape show. The
        // size and gravity calls come after setContentView so the sheet spans the full width,
        // wraps its height and sits at the bottom.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView imageCoachTime = (ImageView)dialog.findViewById(R.id.imageCoachTime);
        final ImageView imageCoachReps = (ImageView)dialog.findViewById(R.id.imageCoachReps);

        LinearLayout coachTime = (LinearLayout)dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = (LinearLayout)dialog.findViewById(R.id.coachReps);

        ImageView buttonCerrar = (ImageView)dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final SharedPreferences prefs = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

        String[]textos = context.getResources().getStringArray(R.array.levels);

        // The picker runs from 0 to 2, with one label per value taken from R.array.levels, so
        // index 0 is the first level.
        NumberPicker np = dialog.findViewById(R.id.textPicker);
        np.setMinValue(0);
        np.setValue(0);
        np.setMaxValue(2);
        np.setDisplayedValues(textos);

        // Every time the dialog opens, the flags are reset to level 1 to match the picker's
        // starting value of 0. A level picked in an earlier opening therefore does not carry over.
        prefs.edit().putBoolean("level1",true).apply();
        prefs.edit().putBoolean("level2",false).apply();
        prefs.edit().putBoolean("level3",false).apply();

        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {

                // i1 is the new picker value. Each branch swaps both coach images and leaves
                // exactly one flag true; for example, scrolling to 2 writes level1=false,
                // level2=false and level3=true. Images change only on a value change, so before
                // the first scroll the layout's own images are shown.
                if (i1 == 0){

                    imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);

                    prefs.edit().putBoolean("level1",true).apply();
                    prefs.edit().putBoolean("level2",false).apply();
                    prefs.edit().putBoolean("level3",false).apply();

                }else if (i1 == 1){

                    imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);

                    prefs.edit().putBoolean("level1",false).apply();
                    prefs.edit().putBoolean("level2",true).apply();
                    prefs.edit().putBoolean("level3",false).apply();

                }else if (i1 == 2){
                    imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
                    imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);

                    prefs.edit().putBoolean("level1",false).apply();
                    prefs.edit().putBoolean("level2",false).apply();
                    prefs.edit().putBoolean("level3",true).apply();
                }
            }
        });

        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is dismissed before the activity starts so it does not stay behind the
                // new screen; the context passed in must be able to start activities.
                dialog.dismiss();

                Intent intent = new Intent(context, M5_5Activity.class);
                context.startActivity(intent);
            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the timed choice, but it opens the repetition-based activity; the level
                // flags are already stored, so this order does not affect them.
                dialog.dismiss();

                Intent intent = new Intent(context, M5_5ActivityReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();

    }


}
