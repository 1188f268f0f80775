/*
 * Bottom dialog for choosing how to run the eighth Tabata routine: the coachTime row opens
 * Tabata08Act and the coachReps row opens Tabata08ActReps, both from the given context, while the
 * close icon dismisses it. The constructor builds, wires and shows everything, so creating an
 * instance is enough to display it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08;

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

public class Tabata08Dialog {

    public Tabata08Dialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView, or Android throws when the
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel_dia);
        // Full width and height wrapping the content, anchored to the bottom with the slide
        // animation style.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        final ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
        final LinearLayout coachTime = (LinearLayout) dialog.findViewById(R.id.coachTime);
        final LinearLayout coachReps = (LinearLayout) dialog.findViewById(R.id.coachReps);

        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        coachTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the timed version without dismissing, so the dialog is still showing if
                // the user comes back to this screen.
                Intent intentMusica = new Intent(context, Tabata08Act.class);
                context.startActivity(intentMusica);
            }
        });
        coachReps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intentMusica = new Intent(context, Tabata08ActReps.class);
                context.startActivity(intentMusica);
            }
        });

        dialog.show();
    }
}
