package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.workout;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Every flag read by this activity comes from the "MyPrf2023_1" file in private mode (0); a
     * key that was never written reads as false.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false when the key is absent, so a user with no stored record counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Reads the same preference file and default as the subscription lookup; purchases and
     * subscriptions differ only by the key passed in.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Holds an ad only between a successful load and its use; it stays null while loading and
     * after a failed load, and mostrarAnuncioInt checks for that.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // para forzar vertical
        //-----------------------------------------
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //-----------------------------------------

        setContentView(R.layout.activity_clase_ejercicio);

        // The first exercise fragment goes into content_main before the rest of the screen is
        // wired; later steps replace it through the same container id.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // The background comes from a static field on Dia04ActTime, so it must be set before this
        // activity is created.
        imageView.setImageResource(Dia04ActTime.imagenFondo);

        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog shows itself from its constructor, so creating it is enough and no
                // reference is kept.
                new DialogEnt(ActivityFrags.this);

            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping close and pressing back lead to the same confirmation dialog.
                new DialogCerrarRutina(ActivityFrags.this);

            }
        });


        // Anuncio Intersticial
        //-------------------------------------------------------------------------------------
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // The load is requested once in onCreate; a failed load is not retried, so this activity
        // then shows no interstitial.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The callback may arrive after the user has already left, in which case the ad is never
        // shown.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
        //-----------------------------------------------------------------------------------------
    }

    /**
     * replace drops whatever fragment currently sits in content_main; commit is asynchronous, so
     * the swap takes effect on a later frame.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the activity directly; leaving
        // only happens through the dialog's exit button.
        new DialogCerrarRutina(this);
    }

    /**
     * Inner (non-static) class so its buttons can call finish, startActivity and mostrarAnuncioInt
     * on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(@NonNull Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable, a tap outside or back dismisses it the same way as continue,
            // leaving the workout running.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // The layout must be applied after setContentView, because setting content resets the
            // window size.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // With full width and bottom gravity the dialog appears as a bottom sheet.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView esc = dialog.findViewById(R.id.buttonCerrar);

            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            esc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Order: dismiss first so the dialog does not leak from a finishing activity,
                    // then open Dia04ActTime, then show the ad over it.
                    dialog.dismiss();
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Dia04ActTime.class);
                    startActivity(intent);
                    // The ad is shown after finish and startActivity, using this activity as host,
                    // so it opens as the user moves back to Dia04ActTime.
                    mostrarAnuncioInt();
                }
            });
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Static, so it depends only on the context passed in and on static fields of Dia04ActTime; it
     * assumes fifteen exercises, with text, gif and secs ids 01 to 15 in the layout.
     */
    public static class DialogEnt {
        public DialogEnt(@NonNull Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Every findViewById below returns null if dialog_clases_no_equip lacks that id, and
            // the following setText or into call would then fail.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView esc = dialog.findViewById(R.id.buttonCerrar);

            esc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView ejercicio1 = dialog.findViewById(R.id.text01);
            ejercicio1.setText(Dia04ActTime.ejercicio01);
            TextView ejercicio2 = dialog.findViewById(R.id.text02);
            ejercicio2.setText(Dia04ActTime.ejercicio02);
            TextView ejercicio3 = dialog.findViewById(R.id.text03);
            ejercicio3.setText(Dia04ActTime.ejercicio03);
            TextView ejercicio4 = dialog.findViewById(R.id.text04);
            ejercicio4.setText(Dia04ActTime.ejercicio04);
            TextView ejercicio5 = dialog.findViewById(R.id.text05);
            ejercicio5.setText(Dia04ActTime.ejercicio05);
            TextView ejercicio6 = dialog.findViewById(R.id.text06);
            ejercicio6.setText(Dia04ActTime.ejercicio06);
            TextView ejercicio7 = dialog.findViewById(R.id.text07);
            ejercicio7.setText(Dia04ActTime.ejercicio07);
            TextView ejercicio8 = dialog.findViewById(R.id.text08);
            ejercicio8.setText(Dia04ActTime.ejercicio08);
            TextView ejercicio9 = dialog.findViewById(R.id.text09);
            ejercicio9.setText(Dia04ActTime.ejercicio09);
            TextView ejercicio10 = dialog.findViewById(R.id.text10);
            ejercicio10.setText(Dia04ActTime.ejercicio10);
            TextView ejercicio11 = dialog.findViewById(R.id.text11);
            ejercicio11.setText(Dia04ActTime.ejercicio11);
            TextView ejercicio12 = dialog.findViewById(R.id.text12);
            ejercicio12.setText(Dia04ActTime.ejercicio12);
            TextView ejercicio13 = dialog.findViewById(R.id.text13);
            ejercicio13.setText(Dia04ActTime.ejercicio13);
            TextView ejercicio14 = dialog.findViewById(R.id.text14);
            ejercicio14.setText(Dia04ActTime.ejercicio14);
            TextView ejercicio15 = dialog.findViewById(R.id.text15);
            ejercicio15.setText(Dia04ActTime.ejercicio15);

            // Cargar GIFs en los ImageViews usando Glide
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            // Glide is tied to the given context, so loads stop when that activity is destroyed.
            Glide.with(context).load(Dia04ActTime.gif01).into(gifImageView01);
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia04ActTime.gif02).into(gifImageView02);
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia04ActTime.gif03).into(gifImageView03);
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia04ActTime.gif04).into(gifImageView04);
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia04ActTime.gif05).into(gifImageView05);
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia04ActTime.gif06).into(gifImageView06);
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia04ActTime.gif07).into(gifImageView07);
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia04ActTime.gif08).into(gifImageView08);
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia04ActTime.gif09).into(gifImageView09);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia04ActTime.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia04ActTime.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia04ActTime.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia04ActTime.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia04ActTime.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia04ActTime.gif15).into(gifImageView15);

            TextView textSecs01 = dialog.findViewById(R.id.secs01);
            // All fifteen rows show the same per-exercise time, since timeSerie is a single value.
            textSecs01.setText(Dia04ActTime.timeSerie);
            TextView textSecs02 = dialog.findViewById(R.id.secs02);
            textSecs02.setText(Dia04ActTime.timeSerie);
            TextView textSecs03 = dialog.findViewById(R.id.secs03);
            textSecs03.setText(Dia04ActTime.timeSerie);
            TextView textSecs04 = dialog.findViewById(R.id.secs04);
            textSecs04.setText(Dia04ActTime.timeSerie);
            TextView textSecs05 = dialog.findViewById(R.id.secs05);
            textSecs05.setText(Dia04ActTime.timeSerie);
            TextView textSecs06 = dialog.findViewById(R.id.secs06);
            textSecs06.setText(Dia04ActTime.timeSerie);
            TextView textSecs07 = dialog.findViewById(R.id.secs07);
            textSecs07.setText(Dia04ActTime.timeSerie);
            TextView textSecs08 = dialog.findViewById(R.id.secs08);
            textSecs08.setText(Dia04ActTime.timeSerie);
            TextView textSecs09 = dialog.findViewById(R.id.secs09);
            textSecs09.setText(Dia04ActTime.timeSerie);
            TextView textSecs10 = dialog.findViewById(R.id.secs10);
            textSecs10.setText(Dia04ActTime.timeSerie);
            TextView textSecs11 = dialog.findViewById(R.id.secs11);
            textSecs11.setText(Dia04ActTime.timeSerie);
            TextView textSecs12 = dialog.findViewById(R.id.secs12);
            textSecs12.setText(Dia04ActTime.timeSerie);
            TextView textSecs13 = dialog.findViewById(R.id.secs13);
            textSecs13.setText(Dia04ActTime.timeSerie);
            TextView textSecs14 = dialog.findViewById(R.id.secs14);
            textSecs14.setText(Dia04ActTime.timeSerie);
            TextView textSecs15 = dialog.findViewById(R.id.secs15);
            textSecs15.setText(Dia04ActTime.timeSerie);


            dialog.show();
        }
    }

    /**
     * The ad shows only when all three subscription flags and the pro purchase flag are false, and
     * an ad has loaded.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }
}
