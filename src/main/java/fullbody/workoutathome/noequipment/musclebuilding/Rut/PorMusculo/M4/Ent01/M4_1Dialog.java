/*
 * Shows a full-width dialog anchored to the bottom of the screen, where the user picks one of
 * three levels on a number picker and then chooses a timed or a repetition-based session. The
 * chosen level is stored as three booleans, only one of them true, in the "Workout" preferences
 * file. Opening the dialog resets the level to 1, and each picker change rewrites all three flags
 * and swaps the two preview images. Either session button dismisses the dialog and starts
 * M4_1Activity or M4_1ActivityReps, while the close icon only dismisses it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01;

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

public class M4_1Dialog {

  /**
   * All the work happens in the constructor, which ends by showing the dialog and stores it in no
   * field, so creating an instance is enough to display it.
   */
  public M4_1Dialog(Context context){

      final Dialog dialog = new Dialog(context);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setCancelable(true);
      // A transparent window background lets the dialog_nivel layout's own background set the
      // visible shape, instead of the default dialog frame.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.setContentView(R.layout.dialog_nivel);

    // The window attributes are read only to carry the width and height into setLayout: full
    // screen width, and a height that fits the content.
    ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;// Hauteur basée sur le contenu
    dialog.getWindow().setLayout(params.width, params.height);
    // The animation style and bottom gravity are applied after the content is set, so they take
    // effect when show() runs at the end.
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    dialog.getWindow().setGravity(Gravity.BOTTOM);

    // Obtenir les références aux images et aux boutons
      ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
      ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
      LinearLayout buttonCoachTime = dialog.findViewById(R.id.coachTime);
      LinearLayout buttonCoachReps = dialog.findViewById(R.id.coachReps);
      // The image and button references are captured by the listeners below, so they must all
      // exist in dialog_nivel or the listener setup fails.
      ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);

      cerrar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });

    SharedPreferences sharedPref = context.getSharedPreferences("Workout", Context.MODE_PRIVATE);

      // Tableau contenant les valeurs pour le NumberPicker
      final String[] Levels = context.getResources().getStringArray(R.array.levels);

      // Récupérer la référence au NumberPicker
      final NumberPicker numberPicker = dialog.findViewById(R.id.textPicker);

      // Définir la plage et les valeurs pour le NumberPicker
      numberPicker.setMinValue(0);
      // The range 0 to 2 gives three positions, one per level key, and each position shows the
      // label at that index of the levels array. Position 0 is level 1.
      numberPicker.setValue(0);
      numberPicker.setMaxValue(2);
      numberPicker.setDisplayedValues(Levels);

    // Resetting to level 1 here keeps the stored level in step with the picker's starting
    // position, even if the user never scrolls.
    sharedPref.edit().putBoolean("level1",true).apply();
    sharedPref.edit().putBoolean("level2",false).apply();
    sharedPref.edit().putBoolean("level3",false).apply();

      // Écouteur de sélection pour le NumberPicker
      numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
          // Mettre à jour les images et le niveau enregistré selon la valeur sélectionnée

          if (newVal == 0) {
            imageCoachTime.setImageResource(R.drawable.ic_level_1_coach_time);
            imageCoachReps.setImageResource(R.drawable.ic_level_1_coach_reps);
            sharedPref.edit().putBoolean("level1",true).apply();
            sharedPref.edit().putBoolean("level2",false).apply();
            sharedPref.edit().putBoolean("level3",false).apply();
          } else if (newVal == 1) {
            imageCoachTime.setImageResource(R.drawable.ic_level_2_coach_time);
            imageCoachReps.setImageResource(R.drawable.ic_level_2_coach_reps);
            sharedPref.edit().putBoolean("level1",false).apply();
            sharedPref.edit().putBoolean("level2",true).apply();
            sharedPref.edit().putBoolean("level3",false).apply();
          } else if (newVal == 2) {
            imageCoachTime.setImageResource(R.drawable.ic_level_3_coach_time);
            imageCoachReps.setImageResource(R.drawable.ic_level_3_coach_reps);
            sharedPref.edit().putBoolean("level1",false).apply();
            sharedPref.edit().putBoolean("level2",false).apply();
            sharedPref.edit().putBoolean("level3",true).apply();
          }
        }
      });

    // The dialog is dismissed before the activity starts, so it is not left open behind the new
    // screen.
    buttonCoachTime.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        Intent material = new Intent(context, M4_1Activity.class);
        context.startActivity(material);
      }

    });

      // Same flow as the timed button, but it opens the repetition-based activity.
      buttonCoachReps.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              dialog.dismiss();
              Intent reps = new Intent(context, M4_1ActivityReps.class);
              context.startActivity(reps);
          }

      });
    dialog.show();
  }
}
