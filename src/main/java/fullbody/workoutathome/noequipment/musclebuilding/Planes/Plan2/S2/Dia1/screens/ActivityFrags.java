package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.screens;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Screen for one exercise session of this day: it hosts the exercise fragments in
 * R.id.content_main, starting with M1, and keeps one interstitial ad ready for when the user
 * leaves the routine.
 */
public class ActivityFrags extends AppCompatActivity {
    private InterstitialAd feedAd;
    /**
     * Both flags below read the same preferences file; a key that was never written counts as
     * false, which means the user is treated as neither subscribed nor a buyer.
     */
    private SharedPreferences getPreferenceObject() {return getSharedPreferences("MyPrf2023_1", 0); }
    /**
     * Returns true only if a true value is stored under productId; absent keys give false.
     */
    public boolean getSubscribeItemValueFromPref(String productId) { return getPreferenceObject().getBoolean(productId, false); }
    /**
     * Same lookup as the subscription check, so a subscription and a one-off purchase only differ
     * by the key passed in.
     */
    public boolean getPurchaseItemValueFromPref(String productId) { return getPreferenceObject().getBoolean(productId, false); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forcing portrait keeps the activity from being recreated on rotation, which would
        // rebuild M1 and restart its countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // The first fragment is M1 on a fresh create. When the activity is recreated from saved
        // state, the restored fragment is kept.
        M1 fragment = new M1();
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }

        ImageView imageView = findViewById(R.id.image);
        // The background comes from a static field on Dia01ActTime, so that screen must have set
        // it before this activity starts.
        imageView.setImageResource(Dia01ActTime.imagenFondo);

        ImageView iv1 = findViewById(R.id.buttonInfoClases);
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { new DialogEnt(ActivityFrags.this); }
        });

        ImageView iv2 = findViewById(R.id.buttonClose);
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { new DialogCerrarRutina(ActivityFrags.this); }
        });

        // The initialization callback does nothing; the ad load below is sent without waiting for
        // it to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // If the load fails, or has not finished when the user exits, feedAd stays null and no ad
        // is shown.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {feedAd = interstitialAd; }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) { feedAd = null; }});
    }

    /**
     * Each call replaces the current fragment in R.id.content_main and does not add to the back
     * stack, so Back never returns to an earlier exercise.
     */
    public void loadFragment(Fragment fragment) {FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); ft.replace(R.id.content_main, fragment); ft.commit(); }

    // Dialogo Salir Rutina.
    private class DialogCerrarRutina {
        /**
         * Bottom sheet dialog asking whether to leave the routine; it builds and shows itself in
         * the constructor, so creating one is all a caller needs to do.
         */
        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog can be dismissed with Back or by touching outside it, which works the
            // same as the close or continue buttons.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // windowAnimations is set on the live attributes object before show(), so the enter
            // animation takes effect.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView bt1 = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button dialogButton2 = (Button) dialog.findViewById(R.id.buttonSalir);
            Button dialogButton3 = (Button) dialog.findViewById(R.id.buttonContinuar);

            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { dialog.dismiss(); }
            });
            dialogButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: the dialog is dismissed before finish() so it is not attached
                    // to a finishing window. The day screen is started, then the ad is shown on
                    // this activity.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia01ActTime.class));
                    // The ad is shown only when mostrarAnuncioInt's preference checks pass and an
                    // ad has loaded.
                    mostrarAnuncioInt();
                }});
            dialogButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { dialog.dismiss(); }});
            dialog.show();
        }}
    /**
     * Back never closes the activity directly; it always asks through the exit dialog.
     */
    @Override
    public void onBackPressed() { new DialogCerrarRutina(this); }

    // Dialogo Ejercicios.
    public static class DialogEnt {
        /**
         * Static, so it needs only a Context. It lists all fifteen exercises of the day with name,
         * gif and duration, all read from Dia01ActTime's static fields.
         */
        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The layout must contain text01..text15, gif01..gif15 and secs01..secs15, or the
            // lookups below return null and setText or into() throws.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView bt1 = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { dialog.dismiss(); }
            });

            final TextView text01 = dialog.findViewById(R.id.text01); text01.setText(Dia01ActTime.ejercicio01);
            final TextView text02 = dialog.findViewById(R.id.text02); text02.setText(Dia01ActTime.ejercicio02);
            final TextView text03 = dialog.findViewById(R.id.text03); text03.setText(Dia01ActTime.ejercicio03);
            final TextView text04 = dialog.findViewById(R.id.text04); text04.setText(Dia01ActTime.ejercicio04);
            final TextView text05 = dialog.findViewById(R.id.text05); text05.setText(Dia01ActTime.ejercicio05);
            final TextView text06 = dialog.findViewById(R.id.text06); text06.setText(Dia01ActTime.ejercicio06);
            final TextView text07 = dialog.findViewById(R.id.text07); text07.setText(Dia01ActTime.ejercicio07);
            final TextView text08 = dialog.findViewById(R.id.text08); text08.setText(Dia01ActTime.ejercicio08);
            final TextView text09 = dialog.findViewById(R.id.text09); text09.setText(Dia01ActTime.ejercicio09);
            final TextView text10 = dialog.findViewById(R.id.text10); text10.setText(Dia01ActTime.ejercicio10);
            final TextView text11 = dialog.findViewById(R.id.text11); text11.setText(Dia01ActTime.ejercicio11);
            final TextView text12 = dialog.findViewById(R.id.text12); text12.setText(Dia01ActTime.ejercicio12);
            final TextView text13 = dialog.findViewById(R.id.text13); text13.setText(Dia01ActTime.ejercicio13);
            final TextView text14 = dialog.findViewById(R.id.text14); text14.setText(Dia01ActTime.ejercicio14);
            final TextView text15 = dialog.findViewById(R.id.text15); text15.setText(Dia01ActTime.ejercicio15);

            // Glide loads each gif into its view; the loading is tied to the given context's
            // lifecycle.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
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

            // Every exercise shows the same value, Dia01ActTime.timeSerie, as its duration.
            final TextView secs01 = dialog.findViewById(R.id.secs01); secs01.setText(Dia01ActTime.timeSerie);
            final TextView secs02 = dialog.findViewById(R.id.secs02); secs02.setText(Dia01ActTime.timeSerie);
            final TextView secs03 = dialog.findViewById(R.id.secs03); secs03.setText(Dia01ActTime.timeSerie);
            final TextView secs04 = dialog.findViewById(R.id.secs04); secs04.setText(Dia01ActTime.timeSerie);
            final TextView secs05 = dialog.findViewById(R.id.secs05); secs05.setText(Dia01ActTime.timeSerie);
            final TextView secs06 = dialog.findViewById(R.id.secs06); secs06.setText(Dia01ActTime.timeSerie);
            final TextView secs07 = dialog.findViewById(R.id.secs07); secs07.setText(Dia01ActTime.timeSerie);
            final TextView secs08 = dialog.findViewById(R.id.secs08); secs08.setText(Dia01ActTime.timeSerie);
            final TextView secs09 = dialog.findViewById(R.id.secs09); secs09.setText(Dia01ActTime.timeSerie);
            final TextView secs10 = dialog.findViewById(R.id.secs10); secs10.setText(Dia01ActTime.timeSerie);
            final TextView secs11 = dialog.findViewById(R.id.secs11); secs11.setText(Dia01ActTime.timeSerie);
            final TextView secs12 = dialog.findViewById(R.id.secs12); secs12.setText(Dia01ActTime.timeSerie);
            final TextView secs13 = dialog.findViewById(R.id.secs13); secs13.setText(Dia01ActTime.timeSerie);
            final TextView secs14 = dialog.findViewById(R.id.secs14); secs14.setText(Dia01ActTime.timeSerie);
            final TextView secs15 = dialog.findViewById(R.id.secs15); secs15.setText(Dia01ActTime.timeSerie);
            dialog.show();
        }}

    /**
     * Shows the interstitial only if none of the monthly, biyearly or yearly subscription flags
     * and no pro purchase flag is stored as true.
     */
    private void mostrarAnuncioInt() {
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (feedAd != null) {feedAd.show(this); } }}
}
