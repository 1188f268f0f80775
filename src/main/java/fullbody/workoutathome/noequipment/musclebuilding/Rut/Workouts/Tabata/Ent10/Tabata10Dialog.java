/*
 * Builds and shows a bottom-anchored, full-width dialog for this Tabata routine. One entry opens
 * Tabata10Act and the other opens Tabata10ActReps, while a close button dismisses the dialog.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10;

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

public class Tabata10Dialog {

    /**
     * Creating an instance shows the dialog at once, so callers need not keep the object.
     */
    public Tabata10Dialog(final Context c) {
        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//quita fondo cuadrado
        dialog.setContentView(R.layout.dialog_nivel_dia);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView btnCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
        LinearLayout coachTime = (LinearLayout) dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = (LinearLayout) dialog.findViewById(R.id.coachReps);

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Neither entry dismisses the dialog before starting its screen, so the dialog stays open
        // on the calling context underneath it.
        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(c, Tabata10Act.class);
                c.startActivity(intent);
            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the checklist screen. That screen's back handling finishes it and starts
                // TabataActivity instead of returning here.
                Intent intent = new Intent(c, Tabata10ActReps.class);
                c.startActivity(intent);
            }
        });

        dialog.show();
    }
}
