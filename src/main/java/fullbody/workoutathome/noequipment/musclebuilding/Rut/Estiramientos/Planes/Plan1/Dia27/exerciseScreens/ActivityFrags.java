package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.exerciseScreens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts one exercise screen of the day-26 routine; the fragment swapped into content_main drives
 * the countdown, while this activity owns the dialogs and the interstitial shown on leaving.
 */
public class ActivityFrags extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    /**
     * Subscription and purchase flags live in this named file, not the default preferences the
     * fragment reads for "voz" and "pito"; both must be written under these keys elsewhere for the
     * ad gate to see them.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * A key never stored reads as false, so a user with no saved flags is treated as not
     * subscribed and gets the ad.
     */
    public boolean getSubscribeItemValueFromPref(String str) {
        return getPreferenceObject().getBoolean(str, false);
    }
    /**
     * Same lookup as the subscription getter with the same false default; the two are kept apart
     * only by the keys passed in.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced so a rotation does not recreate the activity, which would rebuild the
        // fragment and restart its countdown from the full duration.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The first fragment is loaded only on a fresh onCreate, so on a recreation the saved
        // fragment state is restored rather than replaced.
        Fragment fragment = new M1();
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }

        ImageView imageView = findViewById(R.id.image);
        // The background comes from a static field on the day class, so this screen shows whatever
        // image that class holds when it is opened.
        imageView.setImageResource(Dia27.imagenFondo);


         /* Show dialog */
        ((ImageView) findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            new ActivityFrags.DialogEnt(ActivityFrags.this);
            }});

        /* Close Menu */
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
        }});
        /* Initialize Mobile Ads SDK */
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}});
        /* Ad load request */
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, so mInterstitialAd stays null until onAdLoaded runs; leaving
        // before then shows no ad.
        InterstitialAd.load(this,this.getResources().getString(R. string. interstitial_ad_unit_id),adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd; }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing the field on failure keeps the null check in mostrarAnuncioInt
                        // the only guard against showing a missing ad.
                        mInterstitialAd = null;}});
    }

    /**
     * Uses replace, not add, so the view holds a single exercise or pause fragment at a time;
     * commit is asynchronous and fails if the activity state is already saved.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); transaction.commit();
    }

    /**
     * Back never leaves directly; it always opens the confirm dialog, which is the only path out
     * to the day screen.
     */
    @Override
    public void onBackPressed() {
        new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Bottom sheet style confirm dialog built and shown in the constructor; creating the object is
     * the whole call, and the instance is not kept.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show; setLayout must
            // come after setContentView or the decor resets the size.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView close = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button salir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button continuar = (Button) dialog.findViewById(R.id.buttonContinuar);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { dialog.dismiss();}});

             /* Startup to Day activity class and call the function to display the Ad. */
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is dismiss, finish, start the day activity, then the ad; the
                    // interstitial is shown over the new screen, and this finishing activity is
                    // passed as its host.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(),Dia27.class));
                    mostrarAnuncioInt();
                }});

             /* Turn off the Dialog */
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { dialog.dismiss();}});
            dialog.show();}}

    /**
     * Shows the interstitial only when none of the three subscriptions nor the pro purchase is
     * flagged in preferences, and only if a load has already completed.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this); } }}

    /**  Dialog  */
    public static class DialogEnt {
        /**
         * Static so it holds no reference to the activity beyond the passed context; it lists all
         * fifteen exercises of the day with their gifs and a shared time.
         */
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The layout must hold ids text01 to text15, gif01 to gif15 and secs01 to secs15, or
            // the matching findViewById returns null and setText or into throws.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { dialog.dismiss(); }
            });
            /**Text*/
            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia27.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia27.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia27.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia27.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia27.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia27.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia27.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia27.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia27.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia27.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia27.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia27.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia27.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia27.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia27.ejercicio15);

            /**Gif*/
            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Glide is tied to the context, so loads stop when that activity is destroyed.
            Glide.with(context).load(Dia27.gif01).into(gifImageView01);
            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia27.gif02).into(gifImageView02);
            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia27.gif03).into(gifImageView03);
            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia27.gif04).into(gifImageView04);
            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia27.gif05).into(gifImageView05);
            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia27.gif06).into(gifImageView06);
            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia27.gif07).into(gifImageView07);
            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia27.gif08).into(gifImageView08);
            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia27.gif09).into(gifImageView09);
            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia27.gif10).into(gifImageView10);
            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia27.gif11).into(gifImageView11);
            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia27.gif12).into(gifImageView12);
            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia27.gif13).into(gifImageView13);
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia27.gif14).into(gifImageView14);
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia27.gif15).into(gifImageView15);
            /**Time*/
            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia27.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia27.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia27.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia27.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia27.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia27.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia27.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia27.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia27.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia27.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia27.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia27.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia27.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia27.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia27.timeSerie);

            dialog.show();}}

}
