/*
 * Shows a bottom dialog for choosing how to run the routine: the time layout opens Tabata05Act,
 * the reps layout opens Tabata05ActReps, and the close icon only dismisses the dialog. Everything
 * is built and shown inside the constructor, so creating the object is enough.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05;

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

public class Tabata05Dialog {

    public Tabata05Dialog(final Context context){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so back or a tap outside also closes the dialog.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel_dia);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // These casts match the view types expected in dialog_nivel_dia; a different type there
        // would throw ClassCastException.
        ImageView buttonClose = (ImageView) dialog.findViewById(R.id.buttonCerrar);
        LinearLayout coacht = (LinearLayout) dialog.findViewById(R.id.coachTime);
        LinearLayout coachr = (LinearLayout) dialog.findViewById(R.id.coachReps);

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        coacht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting a mode leaves this dialog open, since only the close icon calls
                // dismiss.
                Intent intent = new Intent(context, Tabata05Act.class);
                context.startActivity(intent);
            }
        });

        coachr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Tabata05ActReps.class);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }
}
