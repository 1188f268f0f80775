/*
 * Runs one Ent06 workout session. onCreate locks portrait, places M1 in content_main, sets the
 * header image and starts loading an interstitial ad. The info button opens DialogEnt, a bottom
 * sheet listing fifteen exercises. The close button and the back key both open DialogCerrarRutina,
 * whose exit button finishes this activity, starts Ent06Activity and then calls mostrarAnuncioInt.
 * mInterstitialAd is the one piece of state shared between the ad load callback and that exit
 * path.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.Ent06Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts the Ent06 exercise fragments in content_main, starting with M1. It
 * loads one interstitial ad, which is shown only on exit and only to users with no subscription or
 * purchase.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Null until onAdLoaded runs, and reset to null if loading fails, so a show attempt before or
     * without a loaded ad does nothing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is Context.MODE_PRIVATE; the file name must match wherever the subscription flags are
     * written, or every lookup falls back to false.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Returns false for a missing key, so a user with no stored flag is treated as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().
                getBoolean(key, false);
    }
    /**
     * Same lookup as getSubscribeItemValueFromPref, kept as a separate entry point for the
     * one-time purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().
                getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is set before setContentView so the layout is inflated for portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        Fragment fragment = new M1();
        // On recreation the fragment manager restores whatever fragment was showing, so M1 is only
        // loaded on a fresh start; without this check a rotation or process restore would reset
        // the workout to the first exercise.
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }

        ImageView sliderImg = findViewById(R.id.image);
        // Reads a static field of Ent06Activity, so that screen must have set it before this
        // activity starts.
        sliderImg.setImageResource(Ent06Activity.imagenFondo);

        ImageView imageView = findViewById(R.id.buttonInfoClases);
        // The DialogEnt constructor builds and shows the dialog itself; the reference is kept only
        // for that side effect.
        imageView.setOnClickListener(view -> {
            DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
        });

        ImageView buttonCerrar = findViewById(R.id.buttonClose);
        // Same exit confirmation that onBackPressed opens.
        buttonCerrar.setOnClickListener(view -> {
            DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
        });

        // Inicializar el SDK de AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Crear una solicitud de anuncio intersticial
        AdRequest adRequest = new AdRequest.Builder().build();

        // Cargar el anuncio intersticial
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Kept for mostrarAnuncioInt, which runs only when the user leaves through the
                // exit dialog.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    /**
     * replace drops whatever fragment is in content_main, and nothing is added to the back stack,
     * so fragments never pile up. commit is asynchronous and the swap happens on a later frame.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * super is not called, so the back key never closes the activity directly; leaving only
     * happens through the dialog's exit button.
     */
    @Override
    public void onBackPressed() {
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Inner rather than static so its buttons can call this activity's finish, startActivity and
     * mostrarAnuncioInt.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width, height wrapped to content, anchored at the bottom, with the shared slide
            // animation style, so the dialog appears as a bottom sheet.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These IDs must exist in dialog_cerrar_rutina; a missing one returns null and the
            // setOnClickListener calls below throw.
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
                    // finish only marks the activity to close at the end of this click, so the
                    // startActivity and mostrarAnuncioInt calls after it still run.
                    finish();

                    // The application context is used for the Intent because this activity is
                    // already finishing.
                    startActivity(new Intent(getApplicationContext(), Ent06Activity.class));
                    // Called after navigation has started; if no ad has loaded yet, the user
                    // simply lands on Ent06Activity.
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
     * Static and given only a Context, so any screen can open it; all content comes from
     * Ent06Activity's static fields.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The text01 to text15 IDs must exist in dialog_clases_no_equip, or findViewById
            // returns null and setText throws.
            TextView t01 = dialog.findViewById(R.id.text01);
            t01.setText(Ent06Activity.ejercicio01);

            TextView t02 = dialog.findViewById(R.id.text02);
            t02.setText(Ent06Activity.ejercicio02);

            TextView t03 = dialog.findViewById(R.id.text03);
            t03.setText(Ent06Activity.ejercicio03);

            TextView t04 = dialog.findViewById(R.id.text04);
            t04.setText(Ent06Activity.ejercicio04);

            TextView t05 = dialog.findViewById(R.id.text05);
            t05.setText(Ent06Activity.ejercicio05);

            TextView t06 = dialog.findViewById(R.id.text06);
            t06.setText(Ent06Activity.ejercicio06);

            TextView t07 = dialog.findViewById(R.id.text07);
            t07.setText(Ent06Activity.ejercicio07);

            TextView t08 = dialog.findViewById(R.id.text08);
            t08.setText(Ent06Activity.ejercicio08);

            TextView t09 = dialog.findViewById(R.id.text09);
            t09.setText(Ent06Activity.ejercicio09);

            TextView t10 = dialog.findViewById(R.id.text10);
            t10.setText(Ent06Activity.ejercicio10);

            TextView t11 = dialog.findViewById(R.id.text11);
            t11.setText(Ent06Activity.ejercicio11);

            TextView t12 = dialog.findViewById(R.id.text12);
            t12.setText(Ent06Activity.ejercicio12);

            TextView t13 = dialog.findViewById(R.id.text13);
            t13.setText(Ent06Activity.ejercicio13);

            TextView t14 = dialog.findViewById(R.id.text14);
            t14.setText(Ent06Activity.ejercicio14);

            TextView t15 = dialog.findViewById(R.id.text15);
            t15.setText(Ent06Activity.ejercicio15);

            // Glide loads each GIF asynchronously against the given context, so a dialog closed
            // early does not wait for the images.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Ent06Activity.gif01).into(gifImageView01);
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Ent06Activity.gif02).into(gifImageView02);
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Ent06Activity.gif03).into(gifImageView03);
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Ent06Activity.gif04).into(gifImageView04);
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Ent06Activity.gif05).into(gifImageView05);
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Ent06Activity.gif06).into(gifImageView06);
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Ent06Activity.gif07).into(gifImageView07);
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Ent06Activity.gif08).into(gifImageView08);
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Ent06Activity.gif09).into(gifImageView09);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Ent06Activity.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Ent06Activity.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Ent06Activity.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Ent06Activity.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Ent06Activity.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Ent06Activity.gif15).into(gifImageView15);

            // Every row shows the same timeSerie value, because all exercises in this workout
            // share one work duration.
            TextView s01 = dialog.findViewById(R.id.secs01);
            s01.setText(Ent06Activity.timeSerie);
            TextView s02 = dialog.findViewById(R.id.secs02);
            s02.setText(Ent06Activity.timeSerie);
            TextView s03 = dialog.findViewById(R.id.secs03);
            s03.setText(Ent06Activity.timeSerie);
            TextView s04 = dialog.findViewById(R.id.secs04);
            s04.setText(Ent06Activity.timeSerie);
            TextView s05 = dialog.findViewById(R.id.secs05);
            s05.setText(Ent06Activity.timeSerie);
            TextView s06 = dialog.findViewById(R.id.secs06);
            s06.setText(Ent06Activity.timeSerie);
            TextView s07 = dialog.findViewById(R.id.secs07);
            s07.setText(Ent06Activity.timeSerie);
            TextView s08 = dialog.findViewById(R.id.secs08);
            s08.setText(Ent06Activity.timeSerie);
            TextView s09 = dialog.findViewById(R.id.secs09);
            s09.setText(Ent06Activity.timeSerie);
            TextView s10 = dialog.findViewById(R.id.secs10);
            s10.setText(Ent06Activity.timeSerie);
            TextView s11 = dialog.findViewById(R.id.secs11);
            s11.setText(Ent06Activity.timeSerie);
            TextView s12 = dialog.findViewById(R.id.secs12);
            s12.setText(Ent06Activity.timeSerie);
            TextView s13 = dialog.findViewById(R.id.secs13);
            s13.setText(Ent06Activity.timeSerie);
            TextView s14 = dialog.findViewById(R.id.secs14);
            s14.setText(Ent06Activity.timeSerie);
            TextView s15 = dialog.findViewById(R.id.secs15);
            s15.setText(Ent06Activity.timeSerie);

            // The dialog is shown only after all views are filled, so it never appears half
            // populated.
            dialog.show();
        }
    }

    /**
     * Shows the ad only when all four flags read false: monthly, biyearly, yearly and pro. For
     * example, a stored yearly flag of true skips the ad even when one has loaded.
     */
    private void mostrarAnuncioInt(){
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
