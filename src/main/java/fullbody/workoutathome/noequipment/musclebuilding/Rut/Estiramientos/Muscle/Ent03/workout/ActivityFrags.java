/*
 * Runs a workout screen locked to portrait: it shows a background image taken from M03Act and, on
 * a fresh start only, puts ExerciseTimerFragment into the content_main container. Two
 * bottom-anchored dialogs hang off it. DialogEnt lists the routine's exercise names, GIFs and
 * per-set seconds, all read from M03Act static fields. DialogCerrarRutina asks whether to leave
 * the routine, and both the close icon and the back button open it. An interstitial ad is
 * requested in onCreate and kept in mInterstitialAd. It is shown only from the dialog's exit
 * button, and only when every subscription and purchase flag in the "MyPrf2023_1" preferences is
 * false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.workout;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until the load callback delivers an ad, and is set back to null when loading
     * fails, so mostrarAnuncioInt must check it before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opens the app-private (mode 0) preferences file "MyPrf2023_1", which holds the boolean
     * subscription and purchase flags checked before showing an ad.
     */
    private SharedPreferences getPreferenceObject() {
        SharedPreferences pref = getSharedPreferences("MyPrf2023_1", 0);
        return pref;
    }

    /**
     * A key that was never written reads as false, so a user with no stored flag is treated as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String ItemName){
        return getPreferenceObject().getBoolean(ItemName, false);
    }

    /**
     * Performs the same lookup in the same file as getSubscribeItemValueFromPref; the two methods
     * differ only in name.
     */
    public boolean getPurchaseItemValueFromPref(String ItemName){
        return getPreferenceObject().getBoolean(ItemName, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // A fresh fragment is added only on first creation. After a recreation the FragmentManager
        // restores the fragment it already holds, and replacing it would restart the countdown at
        // the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseTimerFragment());
        }

        ImageView picture = (ImageView)findViewById(R.id.image);
        // imagenFondo is a drawable resource id read from a static field of M03Act, so it must be
        // set before this activity starts.
        picture.setImageResource(M03Act.imagenFondo);

        ImageView buttonChallenge = findViewById(R.id.buttonInfoClases);
        buttonChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The constructor builds and shows the dialog by itself, so the reference is not
                // kept.
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);

            }


        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Opens the same leave-routine confirmation that the back button shows.
                DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);


            }
        });

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(ActivityFrags.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Load Intersitial Ads.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad request starts at once, without waiting for the initialization callback. The
        // result arrives asynchronously, so an exit before it lands shows no ad.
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
     * replace leaves only one fragment in content_main. No back-stack entry is added, so back
     * never returns to an earlier fragment; onBackPressed handles back instead.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction; it runs asynchronously on the main thread rather than
        // immediately.
        fragmentTransaction.commit();

    }

    // Previene que al tocar el botón de back-arrow regrese al fragment previo
    @Override
    public void onBackPressed() {

        // super is not called, so back never finishes the activity by itself. Only the dialog's
        // exit button does that.
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);

    }

    /**
     * Any single true flag (monthly, biyearly, yearly or pro) suppresses the ad. When all four are
     * false but no ad has loaded, nothing is shown.
     */
    private void mostrarAnuncioInt() {
        // Show the ad if it's loaded and the user has no subscription or purchase.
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
     * Kept as a non-static inner class so its handlers can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity.
     */
    private class DialogCerrarRutina {

        /**
         * All of the behaviour lives in the constructor: it builds the dialog, wires its three
         * buttons, then shows it.
         */
        private DialogCerrarRutina(final Context context) {


            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Full width with wrap-content height, combined with bottom gravity below, makes the
            // dialog sit along the bottom edge like a sheet.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The enter and exit animation style is set on the window attributes before show is
            // called, so it applies when the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            final Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            final Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and Continue only dismiss the dialog. Nothing here pauses or resumes
            // the exercise timer, which keeps its own state.
            buttonCerrar.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first keeps the dialog window from outliving the finishing
                    // activity. A new M03Act is then started, and the ad check runs last.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), M03Act.class));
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
     * Static because it needs only a Context; everything it displays comes from M03Act static
     * fields. The info button in onCreate opens it.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Fills fifteen rows in order: text01 to text15 get ejercicio01 to ejercicio15. Each
            // id must exist in dialog_clases_no_equip, or findViewById returns null and setText
            // throws.
            TextView ejer01 = dialog.findViewById(R.id.text01);
            ejer01.setText(M03Act.ejercicio01);

            TextView ejer02 = dialog.findViewById(R.id.text02);
            ejer02.setText(M03Act.ejercicio02);

            TextView ejer03 = dialog.findViewById(R.id.text03);
            ejer03.setText(M03Act.ejercicio03);

            TextView ejer04 = dialog.findViewById(R.id.text04);
            ejer04.setText(M03Act.ejercicio04);

            TextView ejer05 = dialog.findViewById(R.id.text05);
            ejer05.setText(M03Act.ejercicio05);

            TextView ejer06 = dialog.findViewById(R.id.text06);
            ejer06.setText(M03Act.ejercicio06);

            TextView ejer07 = dialog.findViewById(R.id.text07);
            ejer07.setText(M03Act.ejercicio07);

            TextView ejer08 = dialog.findViewById(R.id.text08);
            ejer08.setText(M03Act.ejercicio08);

            TextView ejer09 = dialog.findViewById(R.id.text09);
            ejer09.setText(M03Act.ejercicio09);

            TextView ejer10 = dialog.findViewById(R.id.text10);
            ejer10.setText(M03Act.ejercicio10);

            TextView ejer11 = dialog.findViewById(R.id.text11);
            ejer11.setText(M03Act.ejercicio11);

            TextView ejer12 = dialog.findViewById(R.id.text12);
            ejer12.setText(M03Act.ejercicio12);

            TextView ejer13 = dialog.findViewById(R.id.text13);
            ejer13.setText(M03Act.ejercicio13);

            TextView ejer14 = dialog.findViewById(R.id.text14);
            ejer14.setText(M03Act.ejercicio14);

            TextView ejer15 = dialog.findViewById(R.id.text15);
            ejer15.setText(M03Act.ejercicio15);


            //Gif01
            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Glide loads each GIF source M03Act.gifNN into the matching view, and the load is
            // tied to the lifecycle of the given context.
            Glide.with(context).load(M03Act.gif01).into(gifImageView01);

            //Gif2
            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(M03Act.gif02).into(gifImageView02);
            //Gif3
            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(M03Act.gif03).into(gifImageView03);

            //Gif4
            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(M03Act.gif04).into(gifImageView04);

            //Gif05
            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(M03Act.gif05).into(gifImageView05);

            //Gif06
            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(M03Act.gif06).into(gifImageView06);

            //Gif07
            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(M03Act.gif07).into(gifImageView07);

            //Gif08
            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(M03Act.gif08).into(gifImageView08);

            //Gif09
            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(M03Act.gif09).into(gifImageView09);

            //Gif10
            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(M03Act.gif10).into(gifImageView10);

            //Gif11
            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(M03Act.gif11).into(gifImageView11);

            //Gif12
            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(M03Act.gif12).into(gifImageView12);

            //Gif13
            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(M03Act.gif13).into(gifImageView13);

            //Gif14
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(M03Act.gif14).into(gifImageView14);

            //Gif15
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(M03Act.gif15).into(gifImageView15);

            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same M03Act.timeSerie, because one duration applies to all
            // exercises. ExerciseTimerFragment parses this same string as whole seconds.
            secs01.setText(M03Act.timeSerie);

            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(M03Act.timeSerie);

            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(M03Act.timeSerie);

            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(M03Act.timeSerie);

            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(M03Act.timeSerie);

            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(M03Act.timeSerie);

            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(M03Act.timeSerie);

            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(M03Act.timeSerie);

            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(M03Act.timeSerie);

            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(M03Act.timeSerie);

            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(M03Act.timeSerie);

            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(M03Act.timeSerie);

            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(M03Act.timeSerie);

            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(M03Act.timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(M03Act.timeSerie);

            // The dialog is shown only after all fifteen names, GIFs and durations are set.
            dialog.show();

        }

    }



}
