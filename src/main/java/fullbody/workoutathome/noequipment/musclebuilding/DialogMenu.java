/*
 * Builds a bottom sheet of app-wide actions on a plain Dialog. The constructor styles the window,
 * wires five views to click handlers, then shows it. Each handler captures both the dialog and the
 * caller's context. A tap either just closes the sheet or leaves it for the settings screen, the
 * subscriptions screen, the rating dialog or a share chooser. The exercise screens pass the
 * activity itself as the context.
 */
package fullbody.workoutathome.noequipment.musclebuilding;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogVal.DialogValorarApp;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Menu sheet opened from the menu button of the workout and routine screens. It builds and shows
 * itself in the constructor, so callers don't keep the object. Each entry closes the sheet first.
 */
public class DialogMenu {

    public DialogMenu(final Context context) {
        final Dialog dialog = new Dialog(context);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_menu);
        // Called after setContentView: full screen width, height of the content, so with bottom
        // gravity the sheet sits along the bottom edge.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Set before show() so the entry animation uses this style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // findViewById here searches only the dialog's content, so every id used below must exist
        // in dialog_menu.
        ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Workout settings: whistle and voice.
        Button buttonAjustes = dialog.findViewById(R.id.buttonAjustes);
        buttonAjustes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before leaving keeps the sheet from still covering the caller when
                // the user comes back.
                dialog.dismiss();
                context.startActivity(new Intent(context, UserSettingsActivity.class));
            }
        });

        // Rate the app: the rating sheet shows itself from its constructor.
        Button buttonValorar = dialog.findViewById(R.id.buttonValorar);
        buttonValorar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A separate window opened with the same context after this one closes.
                new DialogValorarApp(context);
            }
        });

        // Share the store address of the app.
        Button buttonCompartir = dialog.findViewById(R.id.buttonCompartir);
        buttonCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared text is the url_App string resource.
                share.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                // The chooser asks every time instead of using a default app; its title is fixed
                // English text.
                context.startActivity(Intent.createChooser(share, "Share with"));
            }
        });

        // Premium: the subscriptions screen.
        Button buttonPremium = dialog.findViewById(R.id.buttonPremium);
        buttonPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                context.startActivity(new Intent(context, SubsActivity.class));
            }
        });

        // Shown only after every listener is in place.
        dialog.show();
    }
}
