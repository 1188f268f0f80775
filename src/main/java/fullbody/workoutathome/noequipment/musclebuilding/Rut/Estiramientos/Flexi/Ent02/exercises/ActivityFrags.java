package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.exercises;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.FlexEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w.M1;

/**
 * Hosts one stretching routine. Fragments such as M1 and P9 swap into R.id.content_main. The
 * activity also holds the close dialog, the routine overview dialog and the interstitial ad.
 */
public class ActivityFrags extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        // Purchase and subscription flags are read from this named preferences file, not the
        // default one. A missing key counts as not owned.
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String subscribeID) {
        return getPreferenceObject().getBoolean(subscribeID, false);
    }

    public boolean getPurchaseItemValueFromPref(String purchaseID) {
        return getPreferenceObject().getBoolean(purchaseID, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The routine always starts at M1. The fragment is added before the other views are wired
        // up.
        Fragment f = new M1();
        if (savedInstanceState == null) {
            loadFragment(f);
        }

        ImageView actImage = findViewById(R.id.image);
        actImage.setImageResource(FlexEnt02.imagenFondo);

        ImageView infoButton = findViewById(R.id.buttonInfoClases);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog builds and shows itself inside its constructor, so the instance does
                // not need to be kept.
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The completion listener is empty. The ad load below starts without waiting for
        // initialisation to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad is loaded once per activity. mInterstitialAd stays null until loading succeeds,
        // and is reset to null on failure, so the show call must check for null.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Replaces whatever fragment is in content_main. Because the transaction is not added to the
     * back stack, Back cannot return to the previous step.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Back never leaves directly. It always asks for confirmation through the close dialog.
     */
    @Override
    public void onBackPressed() {
        DialogCerrarRutina dcr = new DialogCerrarRutina(this);
    }

    /**
     * Shows the interstitial only when no subscription or pro purchase flag is set and an ad has
     * loaded. Otherwise it does nothing.
     */
    private void mostrarAnuncioInt() {
        boolean isMonthlySubscribed = getSubscribeItemValueFromPref(SubsActivity.monthlyId);

        boolean isBiyearlySubscribed = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);

        boolean isYearlySubscribed = getSubscribeItemValueFromPref(SubsActivity.yearlyId);

        boolean isProIemPurchased = getPurchaseItemValueFromPref(SubsActivity.proId);

        // Only users without a subscription or purchase see the interstitial
        if (!isMonthlySubscribed && !isBiyearlySubscribed && !isYearlySubscribed && !isProIemPurchased) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

    /**
     * Confirmation shown on close or Back. Salir ends the routine, Continuar and the close icon
     * only dismiss the dialog.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order is: finish, then open the FlexEnt02 screen, then try the ad.
                    // finish() does not end the activity immediately, so this activity can still
                    // show the interstitial.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), FlexEnt02.class));
                    mostrarAnuncioInt();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Static, so it holds no reference to the activity beyond the Context it is given. It lists
     * all fifteen exercises with their gifs.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            text01.setText(FlexEnt02.ejercicio01);

            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(FlexEnt02.ejercicio02);

            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(FlexEnt02.ejercicio03);

            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(FlexEnt02.ejercicio04);

            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(FlexEnt02.ejercicio05);

            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(FlexEnt02.ejercicio06);

            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(FlexEnt02.ejercicio07);

            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(FlexEnt02.ejercicio08);

            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(FlexEnt02.ejercicio09);

            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(FlexEnt02.ejercicio10);

            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(FlexEnt02.ejercicio11);

            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(FlexEnt02.ejercicio12);

            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(FlexEnt02.ejercicio13);

            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(FlexEnt02.ejercicio14);

            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(FlexEnt02.ejercicio15);

            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(context).load(FlexEnt02.gif01).into(gif01);

            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(FlexEnt02.gif02).into(gif02);

            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(FlexEnt02.gif03).into(gif03);

            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(FlexEnt02.gif04).into(gif04);

            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(FlexEnt02.gif05).into(gif05);

            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(FlexEnt02.gif06).into(gif06);

            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(FlexEnt02.gif07).into(gif07);

            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(FlexEnt02.gif08).into(gif08);

            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(FlexEnt02.gif09).into(gif09);

            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(FlexEnt02.gif10).into(gif10);

            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(FlexEnt02.gif11).into(gif11);

            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(FlexEnt02.gif12).into(gif12);

            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(FlexEnt02.gif13).into(gif13);

            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(FlexEnt02.gif14).into(gif14);

            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(FlexEnt02.gif15).into(gif15);

            // Every row shows the same timeSerie value, so all exercises in this routine are
            // listed with one shared length.
            TextView sec01 = (TextView) dialog.findViewById(R.id.secs01);
            sec01.setText(FlexEnt02.timeSerie);

            TextView sec02 = (TextView) dialog.findViewById(R.id.secs02);
            sec02.setText(FlexEnt02.timeSerie);

            TextView sec03 = (TextView) dialog.findViewById(R.id.secs03);
            sec03.setText(FlexEnt02.timeSerie);

            TextView sec04 = (TextView) dialog.findViewById(R.id.secs04);
            sec04.setText(FlexEnt02.timeSerie);

            TextView sec05 = (TextView) dialog.findViewById(R.id.secs05);
            sec05.setText(FlexEnt02.timeSerie);

            TextView sec06 = (TextView) dialog.findViewById(R.id.secs06);
            sec06.setText(FlexEnt02.timeSerie);

            TextView sec07 = (TextView) dialog.findViewById(R.id.secs07);
            sec07.setText(FlexEnt02.timeSerie);

            TextView sec08 = (TextView) dialog.findViewById(R.id.secs08);
            sec08.setText(FlexEnt02.timeSerie);

            TextView sec09 = (TextView) dialog.findViewById(R.id.secs09);
            sec09.setText(FlexEnt02.timeSerie);

            TextView sec10 = (TextView) dialog.findViewById(R.id.secs10);
            sec10.setText(FlexEnt02.timeSerie);

            TextView sec11 = (TextView) dialog.findViewById(R.id.secs11);
            sec11.setText(FlexEnt02.timeSerie);

            TextView sec12 = (TextView) dialog.findViewById(R.id.secs12);
            sec12.setText(FlexEnt02.timeSerie);

            TextView sec13 = (TextView) dialog.findViewById(R.id.secs13);
            sec13.setText(FlexEnt02.timeSerie);

            TextView sec14 = (TextView) dialog.findViewById(R.id.secs14);
            sec14.setText(FlexEnt02.timeSerie);

            TextView sec15 = (TextView) dialog.findViewById(R.id.secs15);
            sec15.setText(FlexEnt02.timeSerie);

            dialog.show();
        }
    }
}
