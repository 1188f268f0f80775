/*
 * Shows a bottom sheet that lets the user pick one of two versions of the same Tabata routine: the
 * timed screen Tabata03Act or the checklist screen Tabata03ActReps. The constructor builds, wires
 * and shows the dialog in one step, so a caller only needs to create an instance with a context
 * that can start activities.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03;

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

public class Tabata03Dialog {

    public Tabata03Dialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel_dia);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // The sheet uses the same full-width, bottom-anchored, transparent style as the workout's
        // other sheets.
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView button_close = (ImageView) dialog.findViewById(R.id.buttonCerrar);
        LinearLayout coachTime = (LinearLayout) dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = (LinearLayout) dialog.findViewById(R.id.coachReps);


        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Either choice starts its activity but leaves this dialog open, since only the close icon
        // dismisses it.
        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Tabata03Act.class);
                context.startActivity(intent);
            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Tabata03ActReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }
}
