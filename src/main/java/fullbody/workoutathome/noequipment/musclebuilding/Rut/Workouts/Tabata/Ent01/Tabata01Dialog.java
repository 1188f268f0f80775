/*
 * Builds and immediately shows a bottom sheet that starts the first Tabata routine in one of two
 * modes: the coachTime row opens Tabata01Act, the coachReps row opens Tabata01ActReps, and the
 * close icon dismisses the sheet. The object keeps no state; everything lives in the dialog and
 * its listeners.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fullbody.workoutathome.noequipment.musclebuilding.R;

public class Tabata01Dialog {

    /**
     * The context must be able to host a dialog and start activities; calling the constructor is
     * all it takes to show the sheet.
     */
    public Tabata01Dialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog_nivel_dia layout must contain buttonCerrar, coachTime and coachReps, or
        // attaching the listeners below fails on a null view.
        dialog.setContentView(R.layout.dialog_nivel_dia);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Set the show animation.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        LinearLayout dialogCoachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout dialogCoachReps = dialog.findViewById(R.id.coachReps);

        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogCoachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches from the passed context; the sheet is not dismissed here, and the same
                // holds for the reps row.
                Intent intent = new Intent(context, Tabata01Act.class);
                context.startActivity(intent);
            }
        });

        dialogCoachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Tabata01ActReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }
}
