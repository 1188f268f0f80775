package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.exercises;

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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    //** ADS **
    private InterstitialAd mInterstitialAd;

    //** SUBS **
    private SharedPreferences getPreferenceObject(){
        // Subscription and in-app purchase flags share one preferences file opened in private mode
        // (0); a key never written reads as false, so the user counts as not subscribed.
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Returns false when the item was never stored, so ads stay enabled until a subscription flag
     * is written as true.
     */
    public boolean getSubscribeItemValueFromPref(String itemName) {
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(itemName, false);
    }
    //** INAPP **
    public boolean getPurchaseItemValueFromPref(String itemName) {
        // Reads the same file and default as the subscription lookup; the two are separated only
        // by which keys the callers pass.
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(itemName, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced before the layout is set, so the exercise screen is only ever built
        // in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The first exercise fragment is placed in content_main before the other views are wired;
        // the timer inside it starts as soon as its view is created.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView image = findViewById(R.id.image);
        image.setImageResource(Dia23.imagenFondo);

        ImageView fabInfo = findViewById(R.id.buttonInfoClases);
        // Each tap builds and shows a fresh info dialog; nothing keeps or reuses an earlier one.
        fabInfo.setOnClickListener(view -> new DialogEnt(ActivityFrags.this));

        ImageView fabCerrar = findViewById(R.id.buttonClose);
        // The close icon and the back button open the same confirmation dialog, so leaving the
        // routine always goes through it.
        fabCerrar.setOnClickListener(view -> new DialogCerrarRutina(ActivityFrags.this));

        //** ADS **
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, (InitializationStatus initializationStatus) -> {});
        AdRequest adRequest = new AdRequest.Builder().build();
        // The interstitial loads once per activity creation. On failure the field stays null and
        // the ad is simply not shown later.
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
        //** ADS **

    }
    /**
     * Replaces whatever fragment sits in content_main without adding to the back stack, so back
     * never returns to an earlier exercise fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }
    /**
     * Back is overridden to ask for confirmation instead of closing the activity; super is not
     * called, so only the dialog's exit button ends the routine.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }
    //** ADS **
    private void mostrarAnuncioInt() {
        // The ad is skipped if any of the monthly, biyearly or yearly subscriptions or the pro
        // purchase is stored as true.
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Null until the load callback succeeds, and set back to null on load failure, so an
            // exit before loading finishes shows no ad.
            if (mInterstitialAd != null)
                mInterstitialAd.show(this);
        }
    }

    /**
     * Inner, not static, because the exit button calls finish, startActivity and mostrarAnuncioInt
     * on this activity. Constructing it shows the dialog at once.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            // The no-title feature must be requested before setContentView, or the window rejects
            // it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show, with no default
            // dialog frame around it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Full width and bottom gravity make the dialog appear as a bottom sheet; the layout
            // is sized after setContentView so the content view exists.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // finish runs before the day screen starts, so this activity is not left
                    // beneath it.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia23.class));

                    // The ad is shown after starting the day screen, so it appears over the newly
                    // started activity rather than this one.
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
    //** Info **
    public static class DialogEnt {

        /**
         * Static, so it can be built from any Context. The dialog lists all fifteen exercises of
         * this day with name, animation and duration.
         */
        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //** INFO **
            TextView desc01 = (TextView) dialog.findViewById(R.id.text01);
            // Each text, gif and secs view id pairs with the Dia23 field of the same number;
            // adding or removing an exercise means changing the layout and these lines together.
            desc01.setText(Dia23.ejercicio01);
            TextView desc02 = (TextView) dialog.findViewById(R.id.text02);
            desc02.setText(Dia23.ejercicio02);
            TextView desc03 = (TextView) dialog.findViewById(R.id.text03);
            desc03.setText(Dia23.ejercicio03);
            TextView desc04 = (TextView) dialog.findViewById(R.id.text04);
            desc04.setText(Dia23.ejercicio04);
            TextView desc05 = (TextView) dialog.findViewById(R.id.text05);
            desc05.setText(Dia23.ejercicio05);
            TextView desc06 = (TextView) dialog.findViewById(R.id.text06);
            desc06.setText(Dia23.ejercicio06);
            TextView desc07 = (TextView) dialog.findViewById(R.id.text07);
            desc07.setText(Dia23.ejercicio07);
            TextView desc08 = (TextView) dialog.findViewById(R.id.text08);
            desc08.setText(Dia23.ejercicio08);
            TextView desc09 = (TextView) dialog.findViewById(R.id.text09);
            desc09.setText(Dia23.ejercicio09);
            TextView desc10 = (TextView) dialog.findViewById(R.id.text10);
            desc10.setText(Dia23.ejercicio10);
            TextView desc11 = (TextView) dialog.findViewById(R.id.text11);
            desc11.setText(Dia23.ejercicio11);
            TextView desc12 = (TextView) dialog.findViewById(R.id.text12);
            desc12.setText(Dia23.ejercicio12);
            TextView desc13 = (TextView) dialog.findViewById(R.id.text13);
            desc13.setText(Dia23.ejercicio13);
            TextView desc14 = (TextView) dialog.findViewById(R.id.text14);
            desc14.setText(Dia23.ejercicio14);
            TextView desc15 = (TextView) dialog.findViewById(R.id.text15);
            desc15.setText(Dia23.ejercicio15);

            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Glide is bound to the dialog's context, so these loads follow that context's
            // lifecycle.
            Glide.with(context).load(Dia23.gif01).into(gif01);
            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia23.gif02).into(gif02);
            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia23.gif03).into(gif03);
            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia23.gif04).into(gif04);
            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia23.gif05).into(gif05);
            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia23.gif06).into(gif06);
            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia23.gif07).into(gif07);
            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia23.gif08).into(gif08);
            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia23.gif09).into(gif09);
            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia23.gif10).into(gif10);
            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia23.gif11).into(gif11);
            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia23.gif12).into(gif12);
            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia23.gif13).into(gif13);
            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia23.gif14).into(gif14);
            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia23.gif15).into(gif15);

            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie value; all exercises of this day share one
            // duration.
            secs01.setText(Dia23.timeSerie);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(Dia23.timeSerie);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(Dia23.timeSerie);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(Dia23.timeSerie);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(Dia23.timeSerie);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(Dia23.timeSerie);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(Dia23.timeSerie);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(Dia23.timeSerie);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(Dia23.timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Dia23.timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Dia23.timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Dia23.timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Dia23.timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Dia23.timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Dia23.timeSerie);

            dialog.show();
        }
    }
}
