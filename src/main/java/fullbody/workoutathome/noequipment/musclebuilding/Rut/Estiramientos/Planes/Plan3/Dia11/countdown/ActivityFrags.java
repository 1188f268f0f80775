/*
 * Hosts one timed workout session for the Dia11 routine. It puts ExerciseTimerFragment into the
 * content_main container, shows the day's background image, and wires the info and close buttons
 * to two dialogs that slide up from the bottom. Ads are initialized and one interstitial is loaded
 * in onCreate, and the loaded ad is kept in a field. That ad is shown only when the user leaves
 * through the close dialog and no subscription or purchase flag is set in preferences. Back
 * presses and the close button both open the same confirmation dialog, so leaving the screen goes
 * through that dialog's exit path.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.countdown;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Set by the load callback once an ad arrives and reset to null when loading fails. It stays
     * null until then, which mostrarAnuncioInt checks before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Every subscription and purchase lookup reads this one preferences file, opened in mode 0
     * (private). The flags must be written under the same file name for these checks to see them.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false when the key was never stored, so a user with no saved flag counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String value) {
        return getPreferenceObject().getBoolean(value, false);
    }

    /**
     * Same lookup as getSubscribeItemValueFromPref, used for the pro purchase key; a missing key
     * also yields false.
     */
    public boolean getPurchaseItemValueFromPref(String value) {
        return getPreferenceObject().getBoolean(value, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // On a recreated activity the fragment manager restores the fragment it already held.
        // Adding one only on first creation avoids stacking a second timer fragment with its own
        // countdown.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseTimerFragment());
        }

        ImageView imagenFondo = findViewById(R.id.image);
        // The background is a drawable resource id read from the static field on Dia11.
        imagenFondo.setImageResource(Dia11.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creating the object is enough, because its constructor builds and shows the
                // exercise list dialog; the instance itself is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The completion listener is empty, and the ad load below does not wait for it; the two
        // calls run back to back.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from string resources. The result arrives later through the
        // callback, so mInterstitialAd may still be null if the user exits early.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Replaces whatever sits in content_main rather than adding on top. It commits without a back
     * stack entry, so no earlier fragment is kept to return to.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * super is not called, so the system back action does not close the activity by itself; the
     * user must confirm through DialogCerrarRutina.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Shows the interstitial only for users with none of the three subscription flags and no pro
     * purchase. If no ad has loaded yet, nothing happens and the exit continues without an ad.
     */
    private void mostrarAnuncioInt() {

        // Any one true flag takes the empty branch, so users with a subscription or the pro
        // purchase see no ad.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                || getPurchaseItemValueFromPref(SubsActivity.proId)) {

        } else {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);

            }

        }
    }

    /**
     * An inner, non-static class, so its button handlers can call the activity's finish,
     * startActivity and mostrarAnuncioInt. The constructor builds and shows the dialog, and
     * nothing holds the instance afterwards.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so tapping outside or pressing back while the dialog is open simply
            // dismisses it and the session goes on.
            dialog.setCancelable(true);
            // The transparent window background lets only the drawn layout show. Size, animation
            // and gravity are set after setContentView, stretching the sheet to full width and
            // anchoring it to the bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            final Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            final Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the continue button both only dismiss the dialog, leaving the
            // running countdown untouched.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Exit path: dismiss the dialog, finish this activity, open the Dia11 screen, then try
            // the interstitial. The ad call comes last and passes this activity as its host.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia11.class));
                    mostrarAnuncioInt();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

    /**
     * Static, so it holds no link to the activity and works only from the passed Context. It fills
     * a read-only list of the day's fifteen exercises.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Each of the fifteen rows takes its name from the matching ejercicioNN field on
            // Dia11, its animation from gifNN, and the shared timeSerie text as its seconds label.
            // The ids text01 to text15, gif01 to gif15 and secs01 to secs15 must all exist in
            // dialog_clases_no_equip, or findViewById returns null and the next call on that view
            // throws.
            final TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia11.ejercicio01);

            final TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia11.ejercicio02);

            final TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia11.ejercicio03);

            final TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia11.ejercicio04);

            final TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia11.ejercicio05);

            final TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia11.ejercicio06);

            final TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia11.ejercicio07);

            final TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia11.ejercicio08);

            final TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia11.ejercicio09);

            final TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia11.ejercicio10);

            final TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia11.ejercicio11);

            final TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia11.ejercicio12);

            final TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia11.ejercicio13);

            final TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia11.ejercicio14);

            final TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia11.ejercicio15);

            final GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Each gif is loaded through Glide with the passed Context, here the hosting activity.
            Glide.with(context).load(Dia11.gif01).into(gif01);

            final GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia11.gif02).into(gif02);

            final GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia11.gif03).into(gif03);

            final GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia11.gif04).into(gif04);

            final GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia11.gif05).into(gif05);

            final GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia11.gif06).into(gif06);

            final GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia11.gif07).into(gif07);

            final GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia11.gif08).into(gif08);

            final GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia11.gif09).into(gif09);

            final GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia11.gif10).into(gif10);

            final GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia11.gif11).into(gif11);

            final GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia11.gif12).into(gif12);

            final GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia11.gif13).into(gif13);

            final GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia11.gif14).into(gif14);

            final GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia11.gif15).into(gif15);

            final TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same duration string, taken from the single timeSerie value.
            secs01.setText(Dia11.timeSerie);

            final TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia11.timeSerie);

            final TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia11.timeSerie);

            final TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia11.timeSerie);

            final TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia11.timeSerie);

            final TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia11.timeSerie);

            final TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia11.timeSerie);

            final TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia11.timeSerie);

            final TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia11.timeSerie);

            final TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia11.timeSerie);

            final TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia11.timeSerie);

            final TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia11.timeSerie);

            final TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia11.timeSerie);

            final TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia11.timeSerie);

            final TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia11.timeSerie);

            // Shown only after all rows are filled, so the sheet appears complete.
            dialog.show();

        }
    }
}
