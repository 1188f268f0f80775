/*
 * Builds a dialog from dialog_descanso, fills its text with the rest-day string and pins it to the
 * bottom of the screen. The close icon, the OK button and, since it is cancelable, the back key
 * each only dismiss it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Rest day of a plan's week. Building the object shows the dialog at once; the instance keeps no
 * state and is not needed afterwards.
 */
public class DialogDescanso {

    public DialogDescanso(Context context) {
        final Dialog dialog = new Dialog(context);
        // Has to run before setContentView, which Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the layout's own background and shape show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_descanso);
        // Full screen width with height following the content; this is set after setContentView so
        // the layout is already in place.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // With the animation style above, the dialog enters and leaves at the bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        TextView txtDescanso = (TextView) dialog.findViewById(R.id.txtDescanso);
        txtDescanso.setText(R.string.diaDescanso);

        ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Shown only after both click listeners are set.
        dialog.show();
    }
}
