package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts one exercise step of this routine: shows the timer fragment, the exercise list dialog and
 * the leave-routine dialog, and may show one interstitial ad on leaving.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until the ad loads, and goes back to null if loading fails, so every use must
     * check for null first.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Subscription and purchase flags are read from this named preferences file in private mode
     * (0), not from the default preferences that the timer fragment reads.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences(
                "MyPrf2023_1", 0);
    }

    /**
     * A key that was never stored reads as false, so a flag counts as owned only once it has been
     * written as true.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Reads the same file and default as the subscription lookup; the two methods differ only in
     * name.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait, which also means rotation does not recreate the activity
        // and restart the timer fragment.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // The exercise countdown starts inside the fragment's view creation, so attaching the
        // fragment here begins the first timed set.
        Fragment newFragment = new ExerciseTimerFragment();
        if (savedInstanceState == null) {
            loadFragment(newFragment);
        }

        ImageView icon = findViewById(R.id.image);
        // The background image comes from a static field of Dia28, so it shows whatever that field
        // holds when this activity is created.
        icon.setImageResource(Dia28.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonCerrar = findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        //Interstitial

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The ad load starts at once, so an ad can already be loaded by the time the user leaves
        // the routine.
        AdRequest adRequest = new AdRequest.Builder().build();

        String adProBand = getResources().getString(R.string.interstitial_ad_unit_id);

        InterstitialAd.load(this, adProBand,adRequest,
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

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Back does not leave straight away; it opens the same confirm dialog as the close button, and
     * only "exit" there finishes the activity.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Bottom-anchored confirm dialog; "exit" is the only one of its three buttons that leaves the
     * routine.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show, and the width and
            // gravity below make it a full-width sheet at the bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before finish() so it does not outlive the activity.
                    // The ad is shown last, over the day screen that was just started, and only if
                    // it has loaded.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia28.class));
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
     * Shows the interstitial only when none of the three subscriptions or the one-time purchase is
     * flagged. With no ad loaded it silently does nothing, and there is no retry.
     */
    private void mostrarAnuncioInt(){

        boolean existEntry0 = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean existEntry1 = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean existEntry2 = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean existEntry3 = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!existEntry0 && !existEntry1 && !existEntry2 && !existEntry3) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }

        }

    }

    /**
     * Static so it holds no reference to the activity; everything it shows comes from the context
     * argument and from static Dia28 fields.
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

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Fifteen fixed rows. The layout must contain every text, gif and secs view id used
            // here, or findViewById returns null and setText throws.
            TextView nombre01 = dialog.findViewById(R.id.text01);
            nombre01.setText(Dia28.ejercicio01);

            TextView nombre02 = dialog.findViewById(R.id.text02);
            nombre02.setText(Dia28.ejercicio02);

            TextView nombre03 = dialog.findViewById(R.id.text03);
            nombre03.setText(Dia28.ejercicio03);

            TextView nombre04 = dialog.findViewById(R.id.text04);
            nombre04.setText(Dia28.ejercicio04);

            TextView nombre05 = dialog.findViewById(R.id.text05);
            nombre05.setText(Dia28.ejercicio05);

            TextView nombre06 = dialog.findViewById(R.id.text06);
            nombre06.setText(Dia28.ejercicio06);

            TextView nombre07 = dialog.findViewById(R.id.text07);
            nombre07.setText(Dia28.ejercicio07);

            TextView nombre08 = dialog.findViewById(R.id.text08);
            nombre08.setText(Dia28.ejercicio08);

            TextView nombre09 = dialog.findViewById(R.id.text09);
            nombre09.setText(Dia28.ejercicio09);

            TextView nombre10 = dialog.findViewById(R.id.text10);
            nombre10.setText(Dia28.ejercicio10);

            TextView nombre11 = dialog.findViewById(R.id.text11);
            nombre11.setText(Dia28.ejercicio11);

            TextView nombre12 = dialog.findViewById(R.id.text12);
            nombre12.setText(Dia28.ejercicio12);

            TextView nombre13 = dialog.findViewById(R.id.text13);
            nombre13.setText(Dia28.ejercicio13);

            TextView nombre14 = dialog.findViewById(R.id.text14);
            nombre14.setText(Dia28.ejercicio14);

            TextView nombre15 = dialog.findViewById(R.id.text15);
            nombre15.setText(Dia28.ejercicio15);

            GifImageView gifClase01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia28.gif01).into(gifClase01);

            GifImageView gifClase02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia28.gif02).into(gifClase02);

            GifImageView gifClase03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia28.gif03).into(gifClase03);

            GifImageView gifClase04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia28.gif04).into(gifClase04);

            GifImageView gifClase05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia28.gif05).into(gifClase05);

            GifImageView gifClase06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia28.gif06).into(gifClase06);

            GifImageView gifClase07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia28.gif07).into(gifClase07);

            GifImageView gifClase08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia28.gif08).into(gifClase08);

            GifImageView gifClase09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia28.gif09).into(gifClase09);

            GifImageView gifClase10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia28.gif10).into(gifClase10);

            GifImageView gifClase11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia28.gif11).into(gifClase11);

            GifImageView gifClase12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia28.gif12).into(gifClase12);

            GifImageView gifClase13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia28.gif13).into(gifClase13);

            GifImageView gifClase14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia28.gif14).into(gifClase14);

            GifImageView gifClase15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia28.gif15).into(gifClase15);

            // Every row shows the same time value, Dia28.timeSerie, because all exercises of this
            // day share one set length.
            TextView secsClase01 = dialog.findViewById(R.id.secs01);
            secsClase01.setText(Dia28.timeSerie);
            TextView secsClase02 = dialog.findViewById(R.id.secs02);
            secsClase02.setText(Dia28.timeSerie);
            TextView secsClase03 = dialog.findViewById(R.id.secs03);
            secsClase03.setText(Dia28.timeSerie);
            TextView secsClase04 = dialog.findViewById(R.id.secs04);
            secsClase04.setText(Dia28.timeSerie);
            TextView secsClase05 = dialog.findViewById(R.id.secs05);
            secsClase05.setText(Dia28.timeSerie);
            TextView secsClase06 = dialog.findViewById(R.id.secs06);
            secsClase06.setText(Dia28.timeSerie);
            TextView secsClase07 = dialog.findViewById(R.id.secs07);
            secsClase07.setText(Dia28.timeSerie);
            TextView secsClase08 = dialog.findViewById(R.id.secs08);
            secsClase08.setText(Dia28.timeSerie);
            TextView secsClase09 = dialog.findViewById(R.id.secs09);
            secsClase09.setText(Dia28.timeSerie);
            TextView secsClase10 = dialog.findViewById(R.id.secs10);
            secsClase10.setText(Dia28.timeSerie);
            TextView secsClase11 = dialog.findViewById(R.id.secs11);
            secsClase11.setText(Dia28.timeSerie);
            TextView secsClase12 = dialog.findViewById(R.id.secs12);
            secsClase12.setText(Dia28.timeSerie);
            TextView secsClase13 = dialog.findViewById(R.id.secs13);
            secsClase13.setText(Dia28.timeSerie);
            TextView secsClase14 = dialog.findViewById(R.id.secs14);
            secsClase14.setText(Dia28.timeSerie);
            TextView secsClase15 = dialog.findViewById(R.id.secs15);
            secsClase15.setText(Dia28.timeSerie);

            dialog.show();
        }
    }

}
