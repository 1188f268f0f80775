/*
 * Bottom sheet that lets the user choose how to run Tabata session 6. Its constructor builds,
 * wires and shows the dialog, so creating the object is the only call needed. The coachTime row
 * starts Tabata06Act and the coachReps row starts Tabata06ActReps. Neither row dismisses the
 * dialog; only the close icon does, or the back key, since the dialog is cancelable.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fullbody.workoutathome.noequipment.musclebuilding.R;

public class Tabata06Dialog {

    public Tabata06Dialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets the back key dismiss the sheet.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel_dia);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);
        LinearLayout timeCoach = dialog.findViewById(R.id.coachTime);
        LinearLayout repsCoach = dialog.findViewById(R.id.coachReps);

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Starts the timed version and leaves the dialog open behind it.
        timeCoach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Tabata06Act.class);
                context.startActivity(intent);
            }
        });

        // Starts the reps screen, which returns to TabataActivity on back instead of to this
        // dialog.
        repsCoach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Tabata06ActReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }
}
