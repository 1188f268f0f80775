package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.M2_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts one exercise at a time in R.id.content_main, starting with M1, and owns the interstitial
 * ad shown when the routine is left early.
 */
public class ActivityFrags extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;

    /**
     * Subscription and purchase flags both live in this one private file, keyed by the product id.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }
    /**
     * Reads false when the key was never written, so a user with no stored flag is treated as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }
    /**
     * Reads the same file and default as the subscription lookup; only the key differs.
     */
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced here, before the layout is inflated.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // The first exercise is shown before the ad code runs, so the screen does not depend on ad
        // initialization.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // M2_2Activity.imagenFondo must already hold a valid drawable id when this activity
        // starts.
        imageView.setImageResource(M2_2Activity.imagenFondo);
        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor builds and shows the dialog itself, so the reference is not
                // needed afterwards.
                DialogEnt dialog = new DialogEnt(ActivityFrags.this);
            }
        });
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same pattern as the info dialog: constructing it is what shows it.
                DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; mInterstitialAd stays null until onAdLoaded runs, and
        // mostrarAnuncioInt checks for that.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    // A failed load leaves the field null, so no ad is shown later on.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Replace rather than add, so only one exercise fragment lives in the container at a time.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Bottom sheet style dialog that lists all fifteen exercises of the routine with their name,
     * animation and series time.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show through instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Width must be set after setContentView; otherwise the dialog keeps its default
            // narrow width.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            // Changes the window attributes object in place, so the animation applies without
            // calling setAttributes again.
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView dialogButton = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Each text, gif and secs id from 01 to 15 must exist in dialog_clases_no_equip, or
            // findViewById returns null and setText throws.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(M2_2Activity.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(M2_2Activity.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(M2_2Activity.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(M2_2Activity.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(M2_2Activity.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(M2_2Activity.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(M2_2Activity.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(M2_2Activity.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(M2_2Activity.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(M2_2Activity.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(M2_2Activity.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(M2_2Activity.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(M2_2Activity.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(M2_2Activity.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(M2_2Activity.ejercicio15);
            // Cargar los GIFs
            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(context).load(M2_2Activity.gif01).into(gifImageView01);

            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(M2_2Activity.gif02).into(gifImageView02);

            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(M2_2Activity.gif03).into(gifImageView03);

            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(M2_2Activity.gif04).into(gifImageView04);

            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(M2_2Activity.gif05).into(gifImageView05);

            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(M2_2Activity.gif06).into(gifImageView06);

            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(M2_2Activity.gif07).into(gifImageView07);

            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(M2_2Activity.gif08).into(gifImageView08);

            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(M2_2Activity.gif09).into(gifImageView09);

            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(M2_2Activity.gif10).into(gifImageView10);

            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(M2_2Activity.gif11).into(gifImageView11);

            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(M2_2Activity.gif12).into(gifImageView12);

            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(M2_2Activity.gif13).into(gifImageView13);

            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(M2_2Activity.gif14).into(gifImageView14);

            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(M2_2Activity.gif15).into(gifImageView15);

            // Every row shows the same value because one series time applies to the whole routine.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(M2_2Activity.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(M2_2Activity.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(M2_2Activity.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(M2_2Activity.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(M2_2Activity.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(M2_2Activity.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(M2_2Activity.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(M2_2Activity.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(M2_2Activity.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(M2_2Activity.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(M2_2Activity.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(M2_2Activity.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(M2_2Activity.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(M2_2Activity.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(M2_2Activity.timeSerie);
            dialog.show();
        }
    }

    /**
     * Non-static inner class, because the exit button needs this activity's finish, startActivity
     * and ad.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonBack = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinue = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
            // Exit path: closes the dialog and this activity, goes back to the routine overview,
            // then tries to show the interstitial.
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    // finish only schedules the teardown, so the calls that follow still run in
                    // this activity.
                    finish();

                    Intent intent = new Intent(getApplicationContext(), M2_2Activity.class);
                    startActivity(intent);

                    // The ad is shown only on this exit path, never when the user continues the
                    // workout.
                    mostrarAnuncioInt();
                }
            });
            buttonContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always asks for confirmation through the same dialog the
        // close button uses.
        DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Shows the interstitial only when none of the four stored flags is true and an ad has
     * finished loading; otherwise it does nothing.
     */
    private void mostrarAnuncioInt() {
        // Solo muestra el anuncio si no hay ninguna suscripción ni compra activa
        boolean isMonthlySubscribed = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean isBiYearlySubscribed = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean isYearlySubscribed = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean isAppBought = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!isMonthlySubscribed && !isBiYearlySubscribed && !isYearlySubscribed && !isAppBought) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }
}
