/*
 * Shows a bottom-anchored dialog that starts tabata workout 07 in one of two modes: the coachTime
 * row opens Tabata07Act and the coachReps row opens Tabata07ActReps, each through the given
 * context. Everything is built and shown inside the constructor, so creating an instance is the
 * whole call.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fullbody.workoutathome.noequipment.musclebuilding.R;

public class Tabata07Dialog {

    public Tabata07Dialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel_dia);

        dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // The close icon only dismisses; it starts nothing.
        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);


        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not dismissed when either mode starts, so it is still showing when
                // the user returns.
                Intent intent = new Intent(context, Tabata07Act.class);
                context.startActivity(intent);
            }
        });
        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Tabata07ActReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();

    }
}
