/*
 * Shows a bottom sheet where the user chooses between two modes of the same workout: coachTime
 * starts Tabata04Act, coachReps starts Tabata04ActReps, and the close image dismisses the sheet.
 * All wiring, and the call to show, happen in the constructor, so creating an instance is enough
 * to display it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fullbody.workoutathome.noequipment.musclebuilding.R;

public class Tabata04Dialog {

    public Tabata04Dialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView, because Android rejects
        // window feature requests once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_nivel_dia);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView buttonCerrar;
        buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

        LinearLayout coachTime;
        LinearLayout coachReps;
        coachTime = dialog.findViewById(R.id.coachTime);
        coachReps = dialog.findViewById(R.id.coachReps);

        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Both choice listeners start their activity without dismissing the sheet, so the sheet
        // stays open underneath the started screen.
        coachTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(context, Tabata04Act.class);
                context.startActivity(myIntent);
            }
        });

        coachReps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(context, Tabata04ActReps.class);
                context.startActivity(myIntent);
            }
        });

        dialog.show();
    }
}
