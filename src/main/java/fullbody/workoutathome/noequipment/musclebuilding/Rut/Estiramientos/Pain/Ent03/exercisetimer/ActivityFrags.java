/*
 * Hosts one timed exercise routine in portrait: onCreate puts an ExerciseTimerFragment into the
 * content_main container, sets the routine's background image, wires the info and close buttons,
 * and starts loading an interstitial ad. Tapping close or pressing back opens a bottom-sheet exit
 * dialog, and only its exit button ends the activity and opens PainEnt03. The loaded ad is kept in
 * mInterstitialAd and is shown on that exit path only when none of the four subscription or
 * purchase flags in preferences is set. The info button opens a second dialog listing the
 * routine's fifteen exercises.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.exercisetimer;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.PainEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until the ad load callback delivers an ad, and is set back to null if loading
     * fails, so a null value means no ad is ready to show.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is Context.MODE_PRIVATE; both flag lookups below read this same preferences file.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A missing key reads as false, so a user with no stored flag is treated as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemType) {
        SharedPreferences preference = getPreferenceObject();
        return preference.getBoolean(itemType, false);
    }

    /**
     * Does the same lookup as getSubscribeItemValueFromPref; it is kept separate only so the
     * one-time purchase check reads distinctly at the call site.
     */
    public boolean getPurchaseItemValueFromPref(String itemType) {
        SharedPreferences preference = getPreferenceObject();
        return preference.getBoolean(itemType, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        Fragment mFragment = new ExerciseTimerFragment();
        // On recreation the fragment manager restores the existing fragment, so a second replace
        // is skipped; replacing would build a new fragment and restart its countdown from the full
        // duration.
        if (savedInstanceState == null) {
            loadFragment(mFragment);
        }


        ImageView imageViewBack = findViewById(R.id.image);
        imageViewBack.setImageResource(PainEnt03.imagenFondo);


        // The dialog builds and shows itself in its constructor, so the created object does not
        // need to be kept.
        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        // Close does not leave directly; like the back button, it asks for confirmation through
        // the exit dialog.
        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);

            }
        });

        // The completion listener is empty; the ad load below is started straight away and does
        // not wait for initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();

        // The load runs asynchronously, so the ad may still be missing if the user exits quickly;
        // mostrarAnuncioInt then shows nothing.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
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
     * Replaces whatever is in content_main instead of adding to it, so only one exercise fragment
     * is in the container at a time.
     */
    public void loadFragment(Fragment mFragment) {
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.content_main, mFragment);
        mFragmentTransaction.commit();
    }

    /**
     * Overrides the default back behaviour so the activity is never closed without going through
     * the exit dialog's exit button.
     */
    @Override
    public void onBackPressed() {

        new DialogCerrarRutina(ActivityFrags.this);
    }


    /**
     * An inner, non-static class so its buttons can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the rounded or shaped background of the
            // dialog layout show instead of the default dialog frame; full width plus bottom
            // gravity makes it appear as a bottom sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            // All three views must exist in dialog_cerrar_rutina, since findViewById returns null
            // for a missing id and the listener calls below would then throw.
            final ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);
            final Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            final Button buttonCont = dialog.findViewById(R.id.buttonContinuar);

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Exit path: finish ends this routine, PainEnt03 is opened in its place, and the
            // interstitial is offered last.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    finish();
                    startActivity(new Intent(getApplicationContext(), PainEnt03.class));
                    mostrarAnuncioInt();

                }
            });

            // Continue, like the close icon, only dismisses the dialog; the timer fragment behind
            // it keeps whatever state it had.
            buttonCont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

    /**
     * Shows the interstitial only for users without an active plan and only when an ad has already
     * loaded; otherwise it does nothing.
     */
    private void mostrarAnuncioInt() {
        // Any one of the three subscription flags or the pro purchase flag is enough to skip the
        // ad.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {

                mInterstitialAd.show(ActivityFrags.this);

            }

        }

    }


    /**
     * Static, so it depends only on the passed Context and the static exercise data in PainEnt03,
     * not on this activity.
     */
    public static class DialogEnt {

        /**
         * Builds the same bottom-sheet style as the exit dialog, but with the
         * dialog_clases_no_equip layout that holds fifteen rows of name, animation and seconds.
         */
        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            final ImageView close = dialog.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });

            // The layout must contain text01 to text15, gif01 to gif15 and secs01 to secs15; the
            // lookups are used without null checks.
            final TextView text01 = dialog.findViewById(R.id.text01);
            final TextView text02 = dialog.findViewById(R.id.text02);
            final TextView text03 = dialog.findViewById(R.id.text03);
            final TextView text04 = dialog.findViewById(R.id.text04);
            final TextView text05 = dialog.findViewById(R.id.text05);
            final TextView text06 = dialog.findViewById(R.id.text06);
            final TextView text07 = dialog.findViewById(R.id.text07);
            final TextView text08 = dialog.findViewById(R.id.text08);
            final TextView text09 = dialog.findViewById(R.id.text09);
            final TextView text10 = dialog.findViewById(R.id.text10);
            final TextView text11 = dialog.findViewById(R.id.text11);
            final TextView text12 = dialog.findViewById(R.id.text12);
            final TextView text13 = dialog.findViewById(R.id.text13);
            final TextView text14 = dialog.findViewById(R.id.text14);
            final TextView text15 = dialog.findViewById(R.id.text15);

            // Row n shows ejercicioNN from PainEnt03, so the list order matches the numbered
            // exercises of the routine.
            text01.setText(PainEnt03.ejercicio01);
            text02.setText(PainEnt03.ejercicio02);
            text03.setText(PainEnt03.ejercicio03);
            text04.setText(PainEnt03.ejercicio04);
            text05.setText(PainEnt03.ejercicio05);
            text06.setText(PainEnt03.ejercicio06);
            text07.setText(PainEnt03.ejercicio07);
            text08.setText(PainEnt03.ejercicio08);
            text09.setText(PainEnt03.ejercicio09);
            text10.setText(PainEnt03.ejercicio10);
            text11.setText(PainEnt03.ejercicio11);
            text12.setText(PainEnt03.ejercicio12);
            text13.setText(PainEnt03.ejercicio13);
            text14.setText(PainEnt03.ejercicio14);
            text15.setText(PainEnt03.ejercicio15);

            // Glide loads each gif reference from PainEnt03 into its row, tied to the given
            // context's lifecycle.
            final GifImageView det1 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(PainEnt03.gif01).into(det1);

            final GifImageView det2 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(PainEnt03.gif02).into(det2);

            final GifImageView det3 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(PainEnt03.gif03).into(det3);

            final GifImageView det4 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(PainEnt03.gif04).into(det4);

            final GifImageView det5 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(PainEnt03.gif05).into(det5);

            final GifImageView det6 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(PainEnt03.gif06).into(det6);

            final GifImageView det7 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(PainEnt03.gif07).into(det7);

            final GifImageView det8 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(PainEnt03.gif08).into(det8);

            final GifImageView det9 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(PainEnt03.gif09).into(det9);

            final GifImageView det10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(PainEnt03.gif10).into(det10);

            final GifImageView det11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(PainEnt03.gif11).into(det11);

            final GifImageView det12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(PainEnt03.gif12).into(det12);

            final GifImageView det13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(PainEnt03.gif13).into(det13);

            final GifImageView det14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(PainEnt03.gif14).into(det14);

            final GifImageView det15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(PainEnt03.gif15).into(det15);


            final TextView secs01 = dialog.findViewById(R.id.secs01);
            final TextView secs02 = dialog.findViewById(R.id.secs02);
            final TextView secs03 = dialog.findViewById(R.id.secs03);
            final TextView secs04 = dialog.findViewById(R.id.secs04);
            final TextView secs05 = dialog.findViewById(R.id.secs05);
            final TextView secs06 = dialog.findViewById(R.id.secs06);
            final TextView secs07 = dialog.findViewById(R.id.secs07);
            final TextView secs08 = dialog.findViewById(R.id.secs08);
            final TextView secs09 = dialog.findViewById(R.id.secs09);
            final TextView secs10 = dialog.findViewById(R.id.secs10);
            final TextView secs11 = dialog.findViewById(R.id.secs11);
            final TextView secs12 = dialog.findViewById(R.id.secs12);
            final TextView secs13 = dialog.findViewById(R.id.secs13);
            final TextView secs14 = dialog.findViewById(R.id.secs14);
            final TextView secs15 = dialog.findViewById(R.id.secs15);

            // Every row shows the same timeSerie value, because all exercises in this routine
            // share one duration in seconds.
            secs01.setText(PainEnt03.timeSerie);
            secs02.setText(PainEnt03.timeSerie);
            secs03.setText(PainEnt03.timeSerie);
            secs04.setText(PainEnt03.timeSerie);
            secs05.setText(PainEnt03.timeSerie);
            secs06.setText(PainEnt03.timeSerie);
            secs07.setText(PainEnt03.timeSerie);
            secs08.setText(PainEnt03.timeSerie);
            secs09.setText(PainEnt03.timeSerie);
            secs10.setText(PainEnt03.timeSerie);
            secs11.setText(PainEnt03.timeSerie);
            secs12.setText(PainEnt03.timeSerie);
            secs13.setText(PainEnt03.timeSerie);
            secs14.setText(PainEnt03.timeSerie);
            secs15.setText(PainEnt03.timeSerie);


            // Shown once all rows are filled; Glide may still be finishing the animations in the
            // background.
            dialog.show();

        }


    }
}
