package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.M7_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts one routine's exercise screens: starts on M1 in content_main, shows the routine list and
 * exit dialogs, and holds the interstitial shown on exit.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until the load callback succeeds, and is set back to null if loading fails, so
     * every use must check for null.
     */
    private InterstitialAd mInterstitialAd;

    public ActivityFrags() {
    }

    /**
     * Subscription and purchase flags are read from this private preferences file; the key owners
     * elsewhere must write to the same file name.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }
    /**
     * Returns false when the key was never stored, so a user with no saved flag is treated as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Reads the same file with the same false default as the subscription lookup; only the key
     * passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is locked before the layout is set, so the screen is built for one orientation
        // only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The first exercise fragment is attached at once, so content_main must exist in the
        // layout set just above.
        M1 fragment = new M1();
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }

        ImageView imageView = findViewById(R.id.image);
        // The background comes from a static field of M7_1Activity, so that field must hold a
        // valid drawable id before this screen opens.
        imageView.setImageResource(M7_1Activity.imagenFondo);

        ImageView buttonInfoClases = (ImageView) findViewById(R.id.buttonInfoClases) ;
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);

            }
        });

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The completion listener is empty; the interstitial load below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        // Loading is asynchronous; if the user exits before onAdLoaded runs, mInterstitialAd is
        // still null and no ad is shown.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequestInterstitial,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd; }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) { mInterstitialAd = null; }
                });

    }

    /**
     * Replaces whatever fragment is in content_main with no back stack entry, so Back never steps
     * to an earlier fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Back opens the exit confirmation instead of closing the activity directly.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    /**
     * The ad is shown only when all three subscription flags and the pro purchase flag are false,
     * and only if an ad has loaded.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            if (mInterstitialAd != null) {mInterstitialAd.show(this);}
        }
    }
    /**
     * Bottom sheet style dialog asking whether to leave the routine; it is built and shown as soon
     * as it is constructed.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show; the layout is then
            // stretched to full width.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageView = dialog.findViewById(R.id.buttonCerrar) ;

            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonCont = (Button) dialog.findViewById(R.id.buttonContinuar);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: the dialog is dismissed before finish so it is not left
                    // attached to a finishing activity, then the routine screen is opened, then
                    // the ad is tried.
                    dialog.dismiss();
                    finish();
                    Intent intent = new Intent(getApplicationContext(), M7_1Activity.class);
                    startActivity(intent);
                    // show is passed this activity even though finish has already been called on
                    // it.
                    mostrarAnuncioInt();
                }
            });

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
     * Static dialog listing the fifteen exercises, their GIFs and one shared duration text; it
     * needs only a Context, not the outer activity.
     */
    public static class DialogEnt{
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageView = dialog.findViewById(R.id.buttonCerrar) ;

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView text01 = dialog.findViewById(R.id.text01);
            // Each of the fifteen rows reads a static field of M7_1Activity; a null field leaves
            // that row's text empty.
            text01.setText(M7_1Activity.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(M7_1Activity.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(M7_1Activity.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(M7_1Activity.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(M7_1Activity.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(M7_1Activity.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(M7_1Activity.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(M7_1Activity.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(M7_1Activity.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(M7_1Activity.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(M7_1Activity.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(M7_1Activity.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(M7_1Activity.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(M7_1Activity.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(M7_1Activity.ejercicio15);

            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            // Glide loads each GIF into the matching view, bound to the given context's lifecycle.
            Glide.with(context).load(M7_1Activity.gif01).into(gifImageView01);
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(M7_1Activity.gif02).into(gifImageView02);
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(M7_1Activity.gif03).into(gifImageView03);
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(M7_1Activity.gif04).into(gifImageView04);
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(M7_1Activity.gif05).into(gifImageView05);
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(M7_1Activity.gif06).into(gifImageView06);
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(M7_1Activity.gif07).into(gifImageView07);
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(M7_1Activity.gif08).into(gifImageView08);
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(M7_1Activity.gif09).into(gifImageView09);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(M7_1Activity.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(M7_1Activity.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(M7_1Activity.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(M7_1Activity.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(M7_1Activity.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(M7_1Activity.gif15).into(gifImageView15);

            // Every row shows the same timeSerie value, since all exercises in this routine share
            // one duration.
            TextView sec01 = dialog.findViewById(R.id.secs01);
            sec01.setText(M7_1Activity.timeSerie);
            TextView sec02 = dialog.findViewById(R.id.secs02);
            sec02.setText(M7_1Activity.timeSerie);
            TextView sec03 = dialog.findViewById(R.id.secs03);
            sec03.setText(M7_1Activity.timeSerie);
            TextView sec04 = dialog.findViewById(R.id.secs04);
            sec04.setText(M7_1Activity.timeSerie);
            TextView sec05 = dialog.findViewById(R.id.secs05);
            sec05.setText(M7_1Activity.timeSerie);
            TextView sec06 = dialog.findViewById(R.id.secs06);
            sec06.setText(M7_1Activity.timeSerie);
            TextView sec07 = dialog.findViewById(R.id.secs07);
            sec07.setText(M7_1Activity.timeSerie);
            TextView sec08 = dialog.findViewById(R.id.secs08);
            sec08.setText(M7_1Activity.timeSerie);
            TextView sec09 = dialog.findViewById(R.id.secs09);
            sec09.setText(M7_1Activity.timeSerie);
            TextView sec10 = dialog.findViewById(R.id.secs10);
            sec10.setText(M7_1Activity.timeSerie);
            TextView sec11 = dialog.findViewById(R.id.secs11);
            sec11.setText(M7_1Activity.timeSerie);
            TextView sec12 = dialog.findViewById(R.id.secs12);
            sec12.setText(M7_1Activity.timeSerie);
            TextView sec13 = dialog.findViewById(R.id.secs13);
            sec13.setText(M7_1Activity.timeSerie);
            TextView sec14 = dialog.findViewById(R.id.secs14);
            sec14.setText(M7_1Activity.timeSerie);
            TextView sec15 = dialog.findViewById(R.id.secs15);
            sec15.setText(M7_1Activity.timeSerie);

            dialog.show();
        }
    }
}
