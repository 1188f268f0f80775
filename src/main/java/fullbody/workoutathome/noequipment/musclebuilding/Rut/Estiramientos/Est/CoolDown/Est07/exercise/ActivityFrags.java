package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts one timed exercise of the CoolEnt07 cool-down routine. It shows the routine's background
 * image, an info sheet listing all fifteen exercises and a sheet for closing the routine, and it
 * preloads an interstitial ad that is shown only to users with no subscription or purchase flag
 * stored.
 */
public class ActivityFrags extends AppCompatActivity {


    /**
     * Stays null until the load callback delivers an ad, and is set back to null when loading
     * fails, so every use must check for null first.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Both lookups below read this one preferences file with mode 0 (private), so subscription and
     * purchase flags share a single key space.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * A product id that was never stored reads as false, which counts as "not subscribed" and lets
     * the ad be shown.
     */
    public boolean getSubscribeItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }
    /**
     * Reads the same file the same way as the subscription lookup; only the call sites pass
     * different ids.
     */
    public boolean getPurchaseItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked, so a rotation does not recreate the activity and start a second
        // fragment and timer.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The first screen is the exercise timer. It is loaded only on a fresh create, so on
        // recreation the fragment restored into content_main is kept.
        if (savedInstanceState == null) {
            loadFragment(new TimerFragment());
        }

        ImageView backpress = (ImageView) findViewById(R.id.image);
        backpress.setImageResource(CoolEnt07.imagenFondo);

        ImageView info = (ImageView) findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog by itself, so the returned object
                // does not need to be kept.
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView cerrar = findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the same closing sheet that the back button shows.
                DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        //Anuncio Int
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The ad is requested while the activity is created, so it has time to load before the
        // user leaves. If the load has not finished by then, no ad is shown.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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
     * Replaces rather than adds fragments and pushes nothing on the back stack. Back is therefore
     * handled only by onBackPressed.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Back never leaves directly and does not call super. The user must confirm through the sheet,
     * which is cancelable, so tapping outside it keeps the routine running.
     */
    @Override
    public void onBackPressed() {
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Bottom sheet that asks whether to quit the routine. Its close and continue buttons both only
     * dismiss it; the stop button leaves.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show, and the
            // MATCH_PARENT/WRAP_CONTENT layout with BOTTOM gravity turns the dialog into a
            // full-width bottom sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is set through the window attributes after setContentView so
            // that it applies when the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonClose = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonStop = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinue = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The sheet is dismissed before finish() so the dialog is not left attached to
                    // a finishing activity's window.
                    dialog.dismiss();

                    //Volver a la actividad
                    finish();
                    // Starts a fresh CoolEnt07 screen instead of returning to an existing one,
                    // because this activity is finishing.
                    Intent intent = new Intent(getApplicationContext(), CoolEnt07.class);
                    startActivity(intent);

                    // The ad is shown after the new activity has started, using this finishing
                    // activity as host.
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

    /**
     * Static, so it depends only on the Context it receives. It lists all fifteen exercises of
     * CoolEnt07, each with a name, an animation and a time; the layout must contain every id from
     * text01..text15, gif01..gif15 and secs01..secs15.
     */
    public static class DialogEnt {

        public DialogEnt(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonClose = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            text01.setText(CoolEnt07.ejercicio01);

            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(CoolEnt07.ejercicio02);

            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(CoolEnt07.ejercicio03);

            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(CoolEnt07.ejercicio04);

            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(CoolEnt07.ejercicio05);

            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(CoolEnt07.ejercicio06);

            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(CoolEnt07.ejercicio07);

            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(CoolEnt07.ejercicio08);

            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(CoolEnt07.ejercicio09);

            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(CoolEnt07.ejercicio10);

            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(CoolEnt07.ejercicio11);

            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(CoolEnt07.ejercicio12);

            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(CoolEnt07.ejercicio13);

            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(CoolEnt07.ejercicio14);

            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(CoolEnt07.ejercicio15);

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(CoolEnt07.gif01).into(gif01);

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(CoolEnt07.gif02).into(gif02);

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(CoolEnt07.gif03).into(gif03);

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(CoolEnt07.gif04).into(gif04);

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(CoolEnt07.gif05).into(gif05);

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(CoolEnt07.gif06).into(gif06);

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(CoolEnt07.gif07).into(gif07);

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(CoolEnt07.gif08).into(gif08);

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(CoolEnt07.gif09).into(gif09);

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(CoolEnt07.gif10).into(gif10);

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(CoolEnt07.gif11).into(gif11);

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(CoolEnt07.gif12).into(gif12);

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(CoolEnt07.gif13).into(gif13);

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(CoolEnt07.gif14).into(gif14);

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(CoolEnt07.gif15).into(gif15);

            // Every row shows the same CoolEnt07.timeSerie, because all exercises in this routine
            // share one duration.
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(CoolEnt07.timeSerie);

            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(CoolEnt07.timeSerie);

            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(CoolEnt07.timeSerie);

            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(CoolEnt07.timeSerie);

            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(CoolEnt07.timeSerie);

            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(CoolEnt07.timeSerie);

            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(CoolEnt07.timeSerie);

            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(CoolEnt07.timeSerie);

            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(CoolEnt07.timeSerie);

            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(CoolEnt07.timeSerie);

            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(CoolEnt07.timeSerie);

            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(CoolEnt07.timeSerie);

            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(CoolEnt07.timeSerie);

            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(CoolEnt07.timeSerie);

            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(CoolEnt07.timeSerie);

            dialog.show();
        }
    }

    /**
     * The ad is shown only when all four flags are false. A true value for any subscription or the
     * one-time purchase suppresses it.
     */
    private void mostrarAnuncioInt() {
        boolean subMonth = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean subBision = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean subYear = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean getPurchase = getPurchaseItemValueFromPref(SubsActivity.proId);
        if (!subMonth && !subBision && !subYear && !getPurchase) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }
}
