package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.countdown;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts one exercise screen of the Dia18 routine at a time in R.id.content_main, starting with M1,
 * and handles the info and close dialogs plus the interstitial ad shown on exit.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until the ad load callback succeeds, and is set back to null when loading fails;
     * callers must check it before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * The same preference file serves both subscription and one-off purchase flags, so the two
     * getters below read from one store.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false when the product id was never stored, so an unknown or missing flag counts as
     * not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String productId) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(productId, false);
    }//getSubscribeItemValueFromPref

    /**
     * Same lookup as the subscription getter, kept apart for one-off purchases; a missing key also
     * yields false.
     */
    public boolean getPurchaseItemValueFromPref(String productId) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(productId, false);
    }//getPurchaseItemValueFromPref

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked before inflating so the layout is built once in the final
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The first exercise fragment is committed before the background image and buttons are
        // wired; M1 inflates its own view, so it does not depend on those steps.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // Dia18.imagenFondo must be a drawable resource id, since it goes to setImageResource.
        imageView.setImageResource(Dia18.imagenFondo);



        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog builds and shows itself in its constructor, so no reference needs to
                // be kept.
                new DialogEnt(ActivityFrags.this);
            }
        });


        ImageView buttonCerrar = findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the back button, closing asks for confirmation instead of leaving at
                // once.
                DialogCerrarRutina dialogEnt = new DialogCerrarRutina(ActivityFrags.this);
            }
        });


        //Anuncio
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad is loaded right away but shown only when the user leaves through the close
        // dialog; if the user leaves before loading ends, no ad appears.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // this will be called if interstitial ad is successfully loaded.
                        // and we will store our interstitial ad in mInterstitialAd.
                        mInterstitialAd = interstitialAd;
                    }


                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // we are calling this method as null
                        // as our ad is failed to load.
                        mInterstitialAd = null;
                    }
                });


    }//onCreate

    /**
     * Uses replace, so only one exercise fragment sits in content_main; with no addToBackStack,
     * back goes to the activity, which asks for confirmation.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: super is not called, so the only way out is the exit button
        // in this dialog.
        DialogCerrarRutina dialogEnt = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Shows the interstitial only when none of the three subscriptions and no pro purchase is
     * flagged, and only if an ad has loaded.
     */
    private void mostrarAnuncioInt() {

        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Bottom sheet style dialog listing all fifteen exercises of the day, each with its name,
     * animation and the same time value.
     */
    public static class DialogEnt {
        public DialogEnt(Context c) {
            final Dialog d = new Dialog(c);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setCancelable(true);
            // The transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setContentView(R.layout.dialog_clases_no_equip);

            // setLayout and gravity must come after setContentView, because the window size is
            // decided by the inflated content.
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            d.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            d.getWindow().setGravity(Gravity.BOTTOM);

            ImageView btnCerrar = d.findViewById(R.id.buttonCerrar);
            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                }
            });



            // Each row assumes the layout defines text01 to text15; a missing id gives null here
            // and a crash on setText.
            TextView textView01 = (TextView) d.findViewById(R.id.text01);
            textView01.setText(Dia18.ejercicio01);

            TextView textView02 = (TextView) d.findViewById(R.id.text02);
            textView02.setText(Dia18.ejercicio02);

            TextView textView03 = (TextView) d.findViewById(R.id.text03);
            textView03.setText(Dia18.ejercicio03);

            TextView textView04 = (TextView) d.findViewById(R.id.text04);
            textView04.setText(Dia18.ejercicio04);

            TextView textView05 = (TextView) d.findViewById(R.id.text05);
            textView05.setText(Dia18.ejercicio05);

            TextView textView06 = (TextView) d.findViewById(R.id.text06);
            textView06.setText(Dia18.ejercicio06);

            TextView textView07 = (TextView) d.findViewById(R.id.text07);
            textView07.setText(Dia18.ejercicio07);

            TextView textView08 = (TextView) d.findViewById(R.id.text08);
            textView08.setText(Dia18.ejercicio08);

            TextView textView09 = (TextView) d.findViewById(R.id.text09);
            textView09.setText(Dia18.ejercicio09);

            TextView textView10 = (TextView) d.findViewById(R.id.text10);
            textView10.setText(Dia18.ejercicio10);

            TextView textView11 = (TextView) d.findViewById(R.id.text11);
            textView11.setText(Dia18.ejercicio11);

            TextView textView12 = (TextView) d.findViewById(R.id.text12);
            textView12.setText(Dia18.ejercicio12);

            TextView textView13 = (TextView) d.findViewById(R.id.text13);
            textView13.setText(Dia18.ejercicio13);

            TextView textView14 = (TextView) d.findViewById(R.id.text14);
            textView14.setText(Dia18.ejercicio14);

            TextView textView15 = (TextView) d.findViewById(R.id.text15);
            textView15.setText(Dia18.ejercicio15);



            // Glide is tied to the given context, so the loads stop with the activity that opened
            // the dialog.
            GifImageView gifImageView01 = d.findViewById(R.id.gif01);
            Glide.with(c)
                    .load(Dia18.gif01)
                    .into(gifImageView01);

            GifImageView gifImageView02 = d.findViewById(R.id.gif02);
            Glide.with(c)
                    .load(Dia18.gif02)
                    .into(gifImageView02);

            GifImageView gifImageView03 = d.findViewById(R.id.gif03);
            Glide.with(c)
                    .load(Dia18.gif03)
                    .into(gifImageView03);

            GifImageView gifImageView04 = d.findViewById(R.id.gif04);
            Glide.with(c)
                    .load(Dia18.gif04)
                    .into(gifImageView04);

            GifImageView gifImageView05 = d.findViewById(R.id.gif05);
            Glide.with(c)
                    .load(Dia18.gif05)
                    .into(gifImageView05);

            GifImageView gifImageView06 = d.findViewById(R.id.gif06);
            Glide.with(c)
                    .load(Dia18.gif06)
                    .into(gifImageView06);

            GifImageView gifImageView07 = d.findViewById(R.id.gif07);
            Glide.with(c)
                    .load(Dia18.gif07)
                    .into(gifImageView07);

            GifImageView gifImageView08 = d.findViewById(R.id.gif08);
            Glide.with(c)
                    .load(Dia18.gif08)
                    .into(gifImageView08);

            GifImageView gifImageView09 = d.findViewById(R.id.gif09);
            Glide.with(c)
                    .load(Dia18.gif09)
                    .into(gifImageView09);

            GifImageView gifImageView10 = d.findViewById(R.id.gif10);
            Glide.with(c)
                    .load(Dia18.gif10)
                    .into(gifImageView10);

            GifImageView gifImageView11 = d.findViewById(R.id.gif11);
            Glide.with(c)
                    .load(Dia18.gif11)
                    .into(gifImageView11);

            GifImageView gifImageView12 = d.findViewById(R.id.gif12);
            Glide.with(c)
                    .load(Dia18.gif12)
                    .into(gifImageView12);

            GifImageView gifImageView13 = d.findViewById(R.id.gif13);
            Glide.with(c)
                    .load(Dia18.gif13)
                    .into(gifImageView13);

            GifImageView gifImageView14 = d.findViewById(R.id.gif14);
            Glide.with(c)
                    .load(Dia18.gif14)
                    .into(gifImageView14);

            GifImageView gifImageView15 = d.findViewById(R.id.gif15);
            Glide.with(c)
                    .load(Dia18.gif15)
                    .into(gifImageView15);



            // Every row shows the same Dia18.timeSerie, because all exercises in this day share
            // one duration.
            TextView time01 = (TextView) d.findViewById(R.id.secs01);
            time01.setText(Dia18.timeSerie);

            TextView time02 = (TextView) d.findViewById(R.id.secs02);
            time02.setText(Dia18.timeSerie);

            TextView time03 = (TextView) d.findViewById(R.id.secs03);
            time03.setText(Dia18.timeSerie);

            TextView time04 = (TextView) d.findViewById(R.id.secs04);
            time04.setText(Dia18.timeSerie);

            TextView time05 = (TextView) d.findViewById(R.id.secs05);
            time05.setText(Dia18.timeSerie);

            TextView time06 = (TextView) d.findViewById(R.id.secs06);
            time06.setText(Dia18.timeSerie);

            TextView time07 = (TextView) d.findViewById(R.id.secs07);
            time07.setText(Dia18.timeSerie);

            TextView time08 = (TextView) d.findViewById(R.id.secs08);
            time08.setText(Dia18.timeSerie);

            TextView time09 = (TextView) d.findViewById(R.id.secs09);
            time09.setText(Dia18.timeSerie);

            TextView time10 = (TextView) d.findViewById(R.id.secs10);
            time10.setText(Dia18.timeSerie);

            TextView time11 = (TextView) d.findViewById(R.id.secs11);
            time11.setText(Dia18.timeSerie);

            TextView time12 = (TextView) d.findViewById(R.id.secs12);
            time12.setText(Dia18.timeSerie);

            TextView time13 = (TextView) d.findViewById(R.id.secs13);
            time13.setText(Dia18.timeSerie);

            TextView time14 = (TextView) d.findViewById(R.id.secs14);
            time14.setText(Dia18.timeSerie);

            TextView time15 = (TextView) d.findViewById(R.id.secs15);
            time15.setText(Dia18.timeSerie);

            d.show();
        }
    }

    /**
     * An inner class, not static, because the exit button must call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context c) {
            final Dialog d = new Dialog(c);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setCancelable(true);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setContentView(R.layout.dialog_cerrar_rutina);

            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            d.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            d.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = d.findViewById(R.id.buttonCerrar);
            Button buttonSalir = d.findViewById(R.id.buttonSalir);
            Button buttonContinuar = d.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                    // The activity is finished before Dia18 starts, so back from Dia18 does not
                    // come back to this routine.
                    finish();
                    Intent irFinishRutina = new Intent(getApplicationContext(), Dia18.class);
                    startActivity(irFinishRutina);
                    // The ad is shown last, over the Dia18 screen that was just started.
                    mostrarAnuncioInt();
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                }
            });

            d.show();
        }
    }

}
