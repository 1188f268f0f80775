/*
 * Builds and shows, from its constructor, a bottom dialog that offers two ways into routine 09:
 * the coachTime row starts Tabata09Act, and the coachReps row starts Tabata09ActReps. The close
 * icon dismisses the dialog. Neither row dismisses it before launching, so it is still open when
 * the user comes back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09;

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

public class Tabata09Dialog {

    public Tabata09Dialog(final Context context){

        // The dialog has no title and a transparent background, spans the full width, and is
        // pinned to the bottom with the shared dialog animation.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel_dia);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);


        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, Tabata09Act.class);
                context.startActivity(intent);

            }
        });
        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the checklist version of routine 09, which fills its static fields in
                // onCreate.
                Intent intent = new Intent(context, Tabata09ActReps.class);
                context.startActivity(intent);

            }
        });
        dialog.show();
    }
}
