/*
 * Hosts one workout day's exercise screen: it locks portrait, sets the layout and background, and
 * puts ExerciseTimerFragment into content_main on first creation. The info button opens DialogEnt,
 * which lists the day's fifteen exercises. The close button and Back both open DialogCerrarRutina
 * instead of leaving at once. An interstitial ad starts loading in onCreate and is kept in
 * mInterstitialAd. It is shown by mostrarAnuncioInt only after the user confirms leaving, and only
 * when no subscription or purchase flag is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.exercise;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Activity that owns the exercise container and the two bottom dialogs; the fragments inside it
 * swap one another through the same content_main container.
 */
public class ActivityFrags extends AppCompatActivity {
    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails; only
     * mostrarAnuncioInt reads it.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Every subscription and purchase flag this class checks is read from this one private
     * preferences file.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    /**
     * Returns false when the key was never stored, so a missing flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Same file and same false default as getSubscribeItemValueFromPref; only the key passed in
     * differs.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // After a recreation the fragment manager restores the fragment it already had, so adding
        // a new one here only on a fresh start keeps a running timer from being replaced.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseTimerFragment());
        }
        ImageView imageViewFondo = findViewById(R.id.image);
        // The background is an image resource id held as a static field on Dia04ActTime.
        imageViewFondo.setImageResource(Dia04ActTime.imagenFondo);

        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself, so creating the object is
                // all that is needed.
                DialogEnt dialog = new DialogEnt(ActivityFrags.this);
            }
        });
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping close asks for confirmation through the same dialog that Back opens.
                DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The completion listener is empty, and the ad load below is issued without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });

        AdRequest adRequest2 = new AdRequest.Builder().build();

        // Loading is asynchronous: this returns at once, and mInterstitialAd is filled later by
        // one of the two callbacks.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest2,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Replaces whatever sits in content_main; commit() schedules the change instead of applying it
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so Back never closes the screen directly; only the
        // dialog's exit button does.
        DialogCerrarRutina dialog = new DialogCerrarRutina(this);
    }

    // Muestra el anuncio intersticial solo si el usuario no tiene suscripción ni compra
    private void mostrarAnuncioInt() {
        // All four flags must be false. If the ad has not finished loading, nothing is shown and
        // no further attempt is made.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // The field is copied to a local so that the null check and show() act on the same
            // reference.
            InterstitialAd interstitialAd = mInterstitialAd;
            if (interstitialAd != null) {
                interstitialAd.show(this);
            }
        }
    }

    /**
     * Kept as an inner, non-static class because its buttons call finish(), startActivity() and
     * mostrarAnuncioInt() on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to run before setContentView, which is why the title is
            // removed first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // With a transparent window background only the layout's own drawing shows. Full width
            // plus bottom gravity make it a bottom sheet that enters with DialogAnimation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            // findViewById returns null for an id missing from dialog_cerrar_rutina, and the
            // setOnClickListener calls below would then throw.
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button salir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button continuar = (Button) dialog.findViewById(R.id.buttonContinuar);


            // The corner close icon only dismisses the dialog, the same as Continue.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // finish() only marks the activity for closing, so the day screen is still
                    // started and the ad still offered in this same handler.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia04ActTime.class));
                    mostrarAnuncioInt();

                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Showing a Dialog does not pause the activity, so the countdown behind it
                    // keeps running while the question is open.
                    dialog.dismiss();
                }
            });


            dialog.show();
        }
    }

    /**
     * Static, because it needs nothing from the activity beyond the Context passed in. Any Context
     * that can host a Dialog will work.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            // The window is set up the same way as DialogCerrarRutina: no title, transparent, full
            // width, at the bottom, animated.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);

            // Row n shows Dia04ActTime.ejercicioNN. Rows and fields are paired by their two-digit
            // number, so rows 01 to 15 take fields 01 to 15.
            text01.setText(Dia04ActTime.ejercicio01);
            text02.setText(Dia04ActTime.ejercicio02);
            text03.setText(Dia04ActTime.ejercicio03);
            text04.setText(Dia04ActTime.ejercicio04);
            text05.setText(Dia04ActTime.ejercicio05);
            text06.setText(Dia04ActTime.ejercicio06);
            text07.setText(Dia04ActTime.ejercicio07);
            text08.setText(Dia04ActTime.ejercicio08);
            text09.setText(Dia04ActTime.ejercicio09);
            text10.setText(Dia04ActTime.ejercicio10);
            text11.setText(Dia04ActTime.ejercicio11);
            text12.setText(Dia04ActTime.ejercicio12);
            text13.setText(Dia04ActTime.ejercicio13);
            text14.setText(Dia04ActTime.ejercicio14);
            text15.setText(Dia04ActTime.ejercicio15);


            GifImageView gifImageView = (GifImageView) dialog.findViewById(R.id.gif01);
            // Glide fetches each gifNN value into the view with the same number;
            // Glide.with(context) ties the request to that context's lifecycle.
            Glide.with(context)
                    .load(Dia04ActTime.gif01)
                    .into(gifImageView);

            GifImageView gifImageView2 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(Dia04ActTime.gif02)
                    .into(gifImageView2);

            GifImageView gifImageView3 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(Dia04ActTime.gif03)
                    .into(gifImageView3);

            GifImageView gifImageView4 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(Dia04ActTime.gif04)
                    .into(gifImageView4);

            GifImageView gifImageView5 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(Dia04ActTime.gif05)
                    .into(gifImageView5);

            GifImageView gifImageView6 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(Dia04ActTime.gif06)
                    .into(gifImageView6);

            GifImageView gifImageView7 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(Dia04ActTime.gif07)
                    .into(gifImageView7);

            GifImageView gifImageView8 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(Dia04ActTime.gif08)
                    .into(gifImageView8);

            GifImageView gifImageView9 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(Dia04ActTime.gif09)
                    .into(gifImageView9);

            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(Dia04ActTime.gif10)
                    .into(gifImageView10);

            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(Dia04ActTime.gif11)
                    .into(gifImageView11);

            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(Dia04ActTime.gif12)
                    .into(gifImageView12);

            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(Dia04ActTime.gif13)
                    .into(gifImageView13);

            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(Dia04ActTime.gif14)
                    .into(gifImageView14);

            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(Dia04ActTime.gif15)
                    .into(gifImageView15);


            final TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            final TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            final TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            final TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            final TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            final TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            final TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            final TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            final TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            final TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            final TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            final TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            final TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            final TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            final TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);

            // All fifteen rows show the same timeSerie text, so every exercise of the day gets the
            // same time value.
            secs01.setText(Dia04ActTime.timeSerie);
            secs02.setText(Dia04ActTime.timeSerie);
            secs03.setText(Dia04ActTime.timeSerie);
            secs04.setText(Dia04ActTime.timeSerie);
            secs05.setText(Dia04ActTime.timeSerie);
            secs06.setText(Dia04ActTime.timeSerie);
            secs07.setText(Dia04ActTime.timeSerie);
            secs08.setText(Dia04ActTime.timeSerie);
            secs09.setText(Dia04ActTime.timeSerie);
            secs10.setText(Dia04ActTime.timeSerie);
            secs11.setText(Dia04ActTime.timeSerie);
            secs12.setText(Dia04ActTime.timeSerie);
            secs13.setText(Dia04ActTime.timeSerie);
            secs14.setText(Dia04ActTime.timeSerie);
            secs15.setText(Dia04ActTime.timeSerie);

            // Dismissing is the only action here; the dialog changes no state in the activity.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dialog is shown from inside the constructor, so new DialogEnt(context) displays
            // it at once.
            dialog.show();
        }
    }

}
