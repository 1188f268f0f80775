/*
 * Builds and immediately shows a bottom dialog that lets the user pick between the timed and the
 * rep-based version of the same Tabata routine. Tapping an option starts Tabata02Act or
 * Tabata02ActReps, and the close icon only dismisses the dialog.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02;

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

public class Tabata02Dialog {

    public Tabata02Dialog(Context context) {
        //objeto de la clase dialog
        final Dialog dialog = new Dialog(context);
        //sin titulo.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //ponemos true con setCancelable
        dialog.setCancelable(true);
        //fondo transparente.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //abre la vista del dialog
        dialog.setContentView(R.layout.dialog_nivel_dia);
        // Applied after setContentView so the dialog spans the full width, with a height that
        // wraps its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //se crea animacion de salida al cerrar.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        //agregamos el lugar de aparicion del dialog
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView mClose = dialog.findViewById(R.id.buttonCerrar);

        LinearLayout coachTime = dialog.findViewById(R.id.coachTime);
        LinearLayout coachReps = dialog.findViewById(R.id.coachReps);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        coachTime.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Starts the timed variant without dismissing this dialog.
                Intent intent = new Intent(context, Tabata02Act.class);

                context.startActivity(intent);

            }


        });

        coachReps.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Starts the rep-based checklist screen; the dialog also stays open here.
                Intent intent = new Intent(context, Tabata02ActReps.class);

                context.startActivity(intent);

            }


        });

        dialog.show();


    }

}
