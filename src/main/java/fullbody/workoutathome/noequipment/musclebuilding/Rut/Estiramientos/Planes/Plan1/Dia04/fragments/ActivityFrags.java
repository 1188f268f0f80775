package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts one exercise day: it swaps the exercise and pause fragments into R.id.content_main, and on
 * leaving it may show an interstitial ad.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Every subscription and purchase flag is read from this one private preferences file. A flag
     * that was never written reads as false, so the user counts as not subscribed.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * The result is true only if this key was stored as true. A missing key gives false.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(key, false);
    }


    /**
     * This reads the same file in the same way as getSubscribeItemValueFromPref. It is kept as a
     * separate name for one-time purchase keys.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(key, false);
    }

    /**
     * This stays null until a load succeeds, and is set back to null when a load fails.
     * mostrarAnuncioInt checks for null before showing.
     */
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait, so a rotation does not recreate the activity and
        // restart the fragment's countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The day starts at the first exercise fragment, M1, when the activity is freshly created.
        // On recreation, the restored fragment is kept.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView image = findViewById(R.id.image);
        image.setImageResource(Dia04.imagenFondo);
        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // ANUNCIOS -------------------------------------
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // INTERSTITIAL-----------------------------------
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous. If the user leaves before onAdLoaded runs, mInterstitialAd is
        // still null and no ad is shown.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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
     * Each call replaces whatever fragment is in content_main, so only one exercise or pause
     * screen is present at a time.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    /**
     * Back never closes the screen directly. It always asks for confirmation through the same
     * dialog as the close button.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }
    /**
     * This is a bottom sheet listing all fifteen exercises of the day, each with its name,
     * animation and duration. It is shown as soon as the constructor runs, and the caller does not
     * need to keep the instance.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // The animation is set on the window attributes before show() is called, so it applies
            // to the first appearance.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView back_dialog = dialog.findViewById(R.id.buttonCerrar);
            back_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The views are filled in the same order, ejercicio01 to ejercicio15, and each one
            // maps to text01 to text15 in dialog_clases_no_equip.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia04.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia04.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia04.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia04.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia04.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia04.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia04.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia04.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia04.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia04.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia04.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia04.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia04.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia04.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia04.ejercicio15);

            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia04.gif01).into(gifImageView);
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia04.gif02).into(gifImageView02);
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia04.gif03).into(gifImageView03);
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia04.gif04).into(gifImageView04);
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia04.gif05).into(gifImageView05);
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia04.gif06).into(gifImageView06);
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia04.gif07).into(gifImageView07);
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia04.gif08).into(gifImageView08);
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia04.gif09).into(gifImageView09);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia04.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia04.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia04.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia04.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia04.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia04.gif15).into(gifImageView15);

            // Every row shows the same Dia04.timeSerie value, because all exercises on this day
            // last the same time.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia04.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia04.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia04.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia04.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia04.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia04.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia04.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia04.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia04.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia04.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia04.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia04.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia04.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia04.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia04.timeSerie);
            dialog.show();
        }
    }
    /**
     * This confirmation dialog decides whether the routine is abandoned. It is an inner class
     * because exiting has to finish the outer activity and may show its ad.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView back_dialog = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);
            back_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The steps run in this order: close the dialog, finish this screen, go back
                    // to the Dia04 screen, and then try to show the interstitial over it.
                    dialog.dismiss();
                    ActivityFrags.this.finish();
                    Intent intent = new Intent(getApplicationContext(), Dia04.class);
                    startActivity(intent);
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
     * The ad is shown only when none of the three subscription flags and the pro purchase flag is
     * set, and only if an ad has finished loading.
     */
    private void mostrarAnuncioInt() {
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId)&&!getSubscribeItemValueFromPref(SubsActivity.biyearlyId)&&!getSubscribeItemValueFromPref(SubsActivity.yearlyId)&&!getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
