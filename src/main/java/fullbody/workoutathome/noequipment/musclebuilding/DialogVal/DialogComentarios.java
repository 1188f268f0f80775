/*
 * Bottom sheet for written comments, with the same window setup as the menu sheet: full width,
 * pinned to the bottom, transparent and animated. On send it builds a mailto: intent with no
 * recipient, the app name as subject and the typed text as body. The intent goes through a chooser
 * titled by the enviar string, and then the sheet closes. Closing without sending drops the text.
 */
package fullbody.workoutathome.noequipment.musclebuilding.DialogVal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Comments sheet opened by DialogValorarApp for a rating under five stars. The text written is sent
 * by e-mail through whatever mail app the user picks; the dialog shows itself in its constructor.
 */
public class DialogComentarios {

    public DialogComentarios(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_comentarios);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Final so the anonymous listener can read it at click time.
        final EditText comentario = dialog.findViewById(R.id.comentario);
        Button buttonEnviar = dialog.findViewById(R.id.buttonEnviar);
        buttonEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a bare "mailto:" offers only apps that handle mail links and
                // leaves the recipient for the user to fill in.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                // Read when the button is pressed, so an empty field still sends an empty body.
                intent.putExtra(Intent.EXTRA_TEXT, comentario.getText().toString());
                context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.enviar)));
                // The chooser is already started, so closing the sheet does not cancel it.
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
