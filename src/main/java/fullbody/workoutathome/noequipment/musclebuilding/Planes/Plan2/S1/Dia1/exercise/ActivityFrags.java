package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.exercise;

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
import android.view.WindowManager;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity{

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is locked before the layout is inflated so the first layout pass is
        // already in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The first exercise fragment is placed into content_main only on a fresh creation, so a
        // recreated activity keeps the restored fragment instead of restarting at M1.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(Dia01ActTime.imagenFondo);

        ImageView infoButton = findViewById(R.id.buttonInfoClases);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create a new dialog object and show it
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create a new dialog object and show it
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The initialization result is ignored; the interstitial load below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous. mInterstitialAd stays null until onAdLoaded runs, so an exit
        // before then shows no ad.
        InterstitialAd.load(this,this.getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves the field null, which mostrarAnuncioInt treats as
                        // "no ad to show".
                        mInterstitialAd = null;
                    }
                });

    }

    /**
     * This replaces whatever fragment is in content_main without adding to the back stack, so Back
     * never returns to an earlier exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Back does not close the routine directly. It asks for confirmation through the same dialog
     * as the close button.
     */
    @Override
    public void onBackPressed() {
        // Create a new dialog object and show it
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. Both lookup methods below read this same file.
     */
    private SharedPreferences getPreferenceObject(){
        return getSharedPreferences("MyPrf2023_1",0);
    }

    /**
     * A key that has never been stored reads as false, so a user with no saved entitlement is
     * treated as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String keyId) {
        return getPreferenceObject().getBoolean(keyId, false);
    }
    /**
     * This reads the same file and uses the same default as the subscription lookup. Only the key
     * passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String keyId) {
        return getPreferenceObject().getBoolean(keyId, false);
    }

    /**
     * The constructor builds and shows the dialog, and no reference to the object is kept. It is
     * static because it needs only the Context passed in, not the activity instance.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            // Create a new dialog object
            final Dialog dialog = new Dialog(context);

            // Remove the title from the dialog
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Allow the dialog to be cancelled
            dialog.setCancelable(true);

            // Set the background of the dialog to transparent
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Set the content view of the dialog
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            // Set the width and height of the dialog
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // Set the animation for the dialog
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            // Set the position of the dialog to the bottom of the screen
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Find the ImageView in the dialog layout
            ImageView cerrarButton = dialog.findViewById(R.id.buttonCerrar);

            // Set a click listener on the ImageView
            cerrarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close the dialog when the ImageView is clicked
                    dialog.dismiss();
                }
            });

            // The layout is expected to hold fifteen rows with ids text01–text15, gif01–gif15 and
            // secs01–secs15. A missing id gives null here, and the setText or into call then
            // fails.
            TextView textView01 = dialog.findViewById(R.id.text01);
            TextView textView02 = dialog.findViewById(R.id.text02);
            TextView textView03 = dialog.findViewById(R.id.text03);
            TextView textView04 = dialog.findViewById(R.id.text04);
            TextView textView05 = dialog.findViewById(R.id.text05);
            TextView textView06 = dialog.findViewById(R.id.text06);
            TextView textView07 = dialog.findViewById(R.id.text07);
            TextView textView08 = dialog.findViewById(R.id.text08);
            TextView textView09 = dialog.findViewById(R.id.text09);
            TextView textView10 = dialog.findViewById(R.id.text10);
            TextView textView11 = dialog.findViewById(R.id.text11);
            TextView textView12 = dialog.findViewById(R.id.text12);
            TextView textView13 = dialog.findViewById(R.id.text13);
            TextView textView14 = dialog.findViewById(R.id.text14);
            TextView textView15 = dialog.findViewById(R.id.text15);

            textView01.setText(Dia01ActTime.ejercicio01);
            textView02.setText(Dia01ActTime.ejercicio02);
            textView03.setText(Dia01ActTime.ejercicio03);
            textView04.setText(Dia01ActTime.ejercicio04);
            textView05.setText(Dia01ActTime.ejercicio05);
            textView06.setText(Dia01ActTime.ejercicio06);
            textView07.setText(Dia01ActTime.ejercicio07);
            textView08.setText(Dia01ActTime.ejercicio08);
            textView09.setText(Dia01ActTime.ejercicio09);
            textView10.setText(Dia01ActTime.ejercicio10);
            textView11.setText(Dia01ActTime.ejercicio11);
            textView12.setText(Dia01ActTime.ejercicio12);
            textView13.setText(Dia01ActTime.ejercicio13);
            textView14.setText(Dia01ActTime.ejercicio14);
            textView15.setText(Dia01ActTime.ejercicio15);

            // Find the GifImageView in the dialog layout
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            // Each row loads its animation through Glide, tied to the dialog's context.
            Glide.with(context).load(Dia01ActTime.gif01).into(gifImageView01);
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia01ActTime.gif02).into(gifImageView02);
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia01ActTime.gif03).into(gifImageView03);
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia01ActTime.gif04).into(gifImageView04);
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia01ActTime.gif05).into(gifImageView05);
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia01ActTime.gif06).into(gifImageView06);
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia01ActTime.gif07).into(gifImageView07);
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia01ActTime.gif08).into(gifImageView08);
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia01ActTime.gif09).into(gifImageView09);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia01ActTime.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia01ActTime.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia01ActTime.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia01ActTime.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia01ActTime.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia01ActTime.gif15).into(gifImageView15);

            TextView secs01 = dialog.findViewById(R.id.secs01);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            TextView secs15 = dialog.findViewById(R.id.secs15);


            // Every row shows the same per-exercise time, since this day uses a single value for
            // all fifteen exercises.
            secs01.setText(Dia01ActTime.timeSerie);
            secs02.setText(Dia01ActTime.timeSerie);
            secs03.setText(Dia01ActTime.timeSerie);
            secs04.setText(Dia01ActTime.timeSerie);
            secs05.setText(Dia01ActTime.timeSerie);
            secs06.setText(Dia01ActTime.timeSerie);
            secs07.setText(Dia01ActTime.timeSerie);
            secs08.setText(Dia01ActTime.timeSerie);
            secs09.setText(Dia01ActTime.timeSerie);
            secs10.setText(Dia01ActTime.timeSerie);
            secs11.setText(Dia01ActTime.timeSerie);
            secs12.setText(Dia01ActTime.timeSerie);
            secs13.setText(Dia01ActTime.timeSerie);
            secs14.setText(Dia01ActTime.timeSerie);
            secs15.setText(Dia01ActTime.timeSerie);


            // Show the dialog
            dialog.show();
        }
    }

    /**
     * This is an inner, non-static class because its buttons call the enclosing activity's finish,
     * startActivity and mostrarAnuncioInt.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView, or the Dialog throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // The size is set after setContentView so the chosen layout params apply to the
            // inflated content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrarButton = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);
            cerrarButton.setOnClickListener(v -> dialog.dismiss());
            // Exit order: the dialog is dismissed, this activity is finished, the day screen is
            // started, and then the interstitial is shown on top using this activity.
            buttonSalir.setOnClickListener(v -> {
                dialog.dismiss();
                finish();
                startActivity(new Intent(getApplicationContext(), Dia01ActTime.class));
                mostrarAnuncioInt();
            });
            // Continue only closes the dialog. The exercise fragment keeps its own paused or
            // running state.
            buttonContinuar.setOnClickListener(v -> {
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * An ad is shown only when no monthly, biyearly or yearly subscription and no pro purchase
     * flag is true, and only if a load has completed.
     */
    private void mostrarAnuncioInt() {
        if(getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)){
            //Do nothing
        }else {
            // Show the ad if it's ready.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }


}
