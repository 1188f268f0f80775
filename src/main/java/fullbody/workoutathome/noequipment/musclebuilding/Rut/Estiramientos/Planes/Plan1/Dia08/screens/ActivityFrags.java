package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        // All purchase and subscription flags are read from this one preferences file, opened in
        // private mode (0).
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false when the key has never been written, so a missing entry counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Uses the same file and the same lookup as the subscription check; the two differ only in
     * which id the caller passes.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Establecer la orientación de la actividad en vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout must be set before the first fragment is loaded, because the transaction
        // needs the R.id.content_main container to exist.
        setContentView(R.layout.activity_clase_ejercicio);
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(Dia08.imagenFondo);

        ImageView infoButton = findViewById(R.id.buttonInfoClases);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityFrags im = null;
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The empty listener means nothing waits on initialization; the ad load below is started
        // straight away instead.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad arrives asynchronously. Until onAdLoaded runs, and after any failure,
        // mInterstitialAd stays null and no ad can be shown.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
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
     * Replace rather than add, so only one exercise or pause fragment is in the container at a
     * time. Nothing is put on the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Back does not call super. Pressing it only opens the exit confirmation, so the routine is
     * closed through the dialog's exit button alone.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    //classes detail
    public static class DialogEnt {

        /**
         * The dialog is built and shown from the constructor, so creating an instance is enough to
         * display it. The instance itself is not kept.
         */
        public DialogEnt(Context context) {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show through instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show() so that it applies
            // to the opening transition.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView buttonX = dialog.findViewById(R.id.buttonCerrar);

            buttonX.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            final TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia08.ejercicio01);
            final TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia08.ejercicio02);
            final TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia08.ejercicio03);
            final TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia08.ejercicio04);
            final TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia08.ejercicio05);
            final TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia08.ejercicio06);
            final TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia08.ejercicio07);
            final TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia08.ejercicio08);
            final TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia08.ejercicio09);
            final TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia08.ejercicio10);
            final TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia08.ejercicio11);
            final TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia08.ejercicio12);
            final TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia08.ejercicio13);
            final TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia08.ejercicio14);
            final TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia08.ejercicio15);

            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia08.gif01).into(gifImageView01);
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia08.gif02).into(gifImageView02);
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia08.gif03).into(gifImageView03);
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia08.gif04).into(gifImageView04);
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia08.gif05).into(gifImageView05);
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia08.gif06).into(gifImageView06);
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia08.gif07).into(gifImageView07);
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia08.gif08).into(gifImageView08);
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia08.gif09).into(gifImageView09);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia08.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia08.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia08.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia08.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia08.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia08.gif15).into(gifImageView15);

            // Every row shows the same Dia08.timeSerie value, because all exercises share one
            // duration.
            final TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia08.timeSerie);
            final TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia08.timeSerie);
            final TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia08.timeSerie);
            final TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia08.timeSerie);
            final TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia08.timeSerie);
            final TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia08.timeSerie);
            final TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia08.timeSerie);
            final TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia08.timeSerie);
            final TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia08.timeSerie);
            final TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia08.timeSerie);
            final TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia08.timeSerie);
            final TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia08.timeSerie);
            final TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia08.timeSerie);
            final TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia08.timeSerie);
            final TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia08.timeSerie);

            dialog.show();
        }
    }

    /**
     * Exit confirmation. It is a non-static inner class so that its buttons can call finish(),
     * startActivity() and mostrarAnuncioInt() on the enclosing activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView buttonX = dialog.findViewById(R.id.buttonCerrar);
            final Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            final Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonX.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Order matters. The dialog is dismissed first, then this activity is finished and the
            // day screen is started, and the interstitial is requested last with this activity
            // still available as its host.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia08.class));
                    mostrarAnuncioInt();
                }
            });

            // Continue only closes the dialog. The timer state in the fragment is left as it is.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Shows the interstitial only when none of the three subscription flags and no pro purchase
     * flag are set. Any single true flag suppresses it.
     */
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
        } else {
            // The ad may not have loaded yet, or it may have failed. In both cases nothing is
            // shown and exiting carries on normally.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }
}
