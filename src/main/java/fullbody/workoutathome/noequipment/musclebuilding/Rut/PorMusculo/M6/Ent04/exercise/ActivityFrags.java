package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.exercise;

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
import android.view.WindowManager;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Screen that hosts one exercise step at a time inside content_main, starting with M1, and shows
 * the interstitial ad only when the user leaves the routine without a subscription or purchase.
 */
public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    /**
     * Both purchase lookups read this one preference file, so the key names must match those
     * written under SubsActivity's ids.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    public  boolean getSubscribeItemValueFromPref(String subId){
        return  getPreferenceObject().getBoolean(subId, false);
    }
    public boolean getPurchaseItemValueFromPref(String proId){
        return getPreferenceObject().getBoolean(proId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The first step is always M1; each step fragment then replaces itself with the next.
        M1 fragment = new M1();
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }

        //añadir imagen de fondo
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(M6_4Activity.imagenFondo);

        //abrir dialogo con ejercicios
        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

        //abrir dialogo que cierra rutina
        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });

        //inicia anuncio interstitial
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });

        AdRequest adRequest1 = new AdRequest.Builder().build();
        String AD_UNIT_ID = getResources().getString(R.string.interstitial_ad_unit_id);
        // Loading starts right after initialize is called, without waiting for its callback, so an
        // exit before loading completes shows no ad.
        InterstitialAd.load(this,AD_UNIT_ID, adRequest1, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until an ad is loaded
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clearing the reference on failure keeps mostrarAnuncioInt from showing an ad
                // left over from an earlier load.
                mInterstitialAd = null;
            }
        });
    }//onCreate(Bundle savedInstanceState)

    //inicia fragmento
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Plain commit throws if called after state is saved, so steps must be switched only while
        // the activity is active.
        fragmentTransaction.commit(); // save the changes

    }

    //abre dialogo que cierra rutina
    @Override
    public void onBackPressed() {
        // Back never leaves the screen directly; the user must confirm in the exit dialog.
        new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }
    /**
     * Bottom sheet asking whether to leave the routine; close and continue only dismiss it.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context){
            final Dialog d = new Dialog(context);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setCancelable(true);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setContentView(R.layout.dialog_cerrar_rutina);
            d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            d.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            d.getWindow().setGravity(Gravity.BOTTOM);

            ImageView b = d.findViewById(R.id.buttonCerrar);
            Button b2 = d.findViewById(R.id.buttonSalir);
            Button b3 = d.findViewById(R.id.buttonContinuar);

            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    d.dismiss();
                }
            });
            // Exit closes this screen, returns to the routine list and then offers the ad, so the
            // ad appears over the list.
            b2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    d.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), M6_4Activity.class));
                    mostrarAnuncioInt();
                }
            });
            b3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    d.dismiss();
                }
            });

            d.show();
        }
    }

    //muestra anunccio interstitial
    private void mostrarAnuncioInt(){
        // The ad is shown only when none of the three subscription flags and the one-time purchase
        // flag is set in MyPrf2023_1; a missing key counts as not bought.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)&&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)&&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId)&&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // The ad may still be loading or may have failed, in which case the reference is null
            // and nothing is shown.
            if(mInterstitialAd != null){
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    //abre el dialogo y va añadiendo los nombre, gifs y series a los ejercicios
    public static class DialogEnt {
        public DialogEnt( Context context) {
            final Dialog d = new Dialog(context);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setCancelable(true);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setContentView(R.layout.dialog_clases_no_equip);
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            d.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            d.getWindow().setGravity(Gravity.BOTTOM);

            ImageView b = d.findViewById(R.id.buttonCerrar);
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    d.dismiss();
                }
            });

            TextView tv1 = d.findViewById(R.id.text01);
            tv1.setText(M6_4Activity.ejercicio01);
            TextView tv2 = d.findViewById(R.id.text02);
            tv2.setText(M6_4Activity.ejercicio02);
            TextView tv3 = d.findViewById(R.id.text03);
            tv3.setText(M6_4Activity.ejercicio03);
            TextView tv4 = d.findViewById(R.id.text04);
            tv4.setText(M6_4Activity.ejercicio04);
            TextView tv5 = d.findViewById(R.id.text05);
            tv5.setText(M6_4Activity.ejercicio05);
            TextView tv6 = d.findViewById(R.id.text06);
            tv6.setText(M6_4Activity.ejercicio06);
            TextView tv7 = d.findViewById(R.id.text07);
            tv7.setText(M6_4Activity.ejercicio07);
            TextView tv8 = d.findViewById(R.id.text08);
            tv8.setText(M6_4Activity.ejercicio08);
            TextView tv9 = d.findViewById(R.id.text09);
            tv9.setText(M6_4Activity.ejercicio09);
            TextView tv10 = d.findViewById(R.id.text10);
            tv10.setText(M6_4Activity.ejercicio10);
            TextView tv11 = d.findViewById(R.id.text11);
            tv11.setText(M6_4Activity.ejercicio11);
            TextView tv12 = d.findViewById(R.id.text12);
            tv12.setText(M6_4Activity.ejercicio12);
            TextView tv13 = d.findViewById(R.id.text13);
            tv13.setText(M6_4Activity.ejercicio13);
            TextView tv14 = d.findViewById(R.id.text14);
            tv14.setText(M6_4Activity.ejercicio14);
            TextView tv15 = d.findViewById(R.id.text15);
            tv15.setText(M6_4Activity.ejercicio15);

            GifImageView iv01 = d.findViewById(R.id.gif01);
            Glide.with(context)
                    .load(M6_4Activity.gif01)
                    .into(iv01);
            GifImageView iv02 = d.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(M6_4Activity.gif02)
                    .into(iv02);
            GifImageView iv03 = d.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(M6_4Activity.gif03)
                    .into(iv03);
            GifImageView iv04 = d.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(M6_4Activity.gif04)
                    .into(iv04);
            GifImageView iv05 = d.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(M6_4Activity.gif05)
                    .into(iv05);
            GifImageView iv06 = d.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(M6_4Activity.gif06)
                    .into(iv06);
            GifImageView iv07 = d.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(M6_4Activity.gif07)
                    .into(iv07);
            GifImageView iv08 = d.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(M6_4Activity.gif08)
                    .into(iv08);
            GifImageView iv09 = d.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(M6_4Activity.gif09)
                    .into(iv09);
            GifImageView iv10 = d.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(M6_4Activity.gif10)
                    .into(iv10);
            GifImageView iv11 = d.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(M6_4Activity.gif11)
                    .into(iv11);
            GifImageView iv12 = d.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(M6_4Activity.gif12)
                    .into(iv12);
            GifImageView iv13 = d.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(M6_4Activity.gif13)
                    .into(iv13);
            GifImageView iv14 = d.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(M6_4Activity.gif14)
                    .into(iv14);
            GifImageView iv15 = d.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(M6_4Activity.gif15)
                    .into(iv15);

            // Every exercise shows the same series time, because the routine has one shared
            // duration.
            TextView sec01 = d.findViewById(R.id.secs01);
            sec01.setText(M6_4Activity.timeSerie);
            TextView sec02 = d.findViewById(R.id.secs02);
            sec02.setText(M6_4Activity.timeSerie);
            TextView sec03 = d.findViewById(R.id.secs03);
            sec03.setText(M6_4Activity.timeSerie);
            TextView sec04 = d.findViewById(R.id.secs04);
            sec04.setText(M6_4Activity.timeSerie);
            TextView sec05 = d.findViewById(R.id.secs05);
            sec05.setText(M6_4Activity.timeSerie);
            TextView sec06 = d.findViewById(R.id.secs06);
            sec06.setText(M6_4Activity.timeSerie);
            TextView sec07 = d.findViewById(R.id.secs07);
            sec07.setText(M6_4Activity.timeSerie);
            TextView sec08 = d.findViewById(R.id.secs08);
            sec08.setText(M6_4Activity.timeSerie);
            TextView sec09 = d.findViewById(R.id.secs09);
            sec09.setText(M6_4Activity.timeSerie);
            TextView sec10 = d.findViewById(R.id.secs10);
            sec10.setText(M6_4Activity.timeSerie);
            TextView sec11 = d.findViewById(R.id.secs11);
            sec11.setText(M6_4Activity.timeSerie);
            TextView sec12 = d.findViewById(R.id.secs12);
            sec12.setText(M6_4Activity.timeSerie);
            TextView sec13 = d.findViewById(R.id.secs13);
            sec13.setText(M6_4Activity.timeSerie);
            TextView sec14 = d.findViewById(R.id.secs14);
            sec14.setText(M6_4Activity.timeSerie);
            TextView sec15 = d.findViewById(R.id.secs15);
            sec15.setText(M6_4Activity.timeSerie);

            d.show();
        }
    }

}//class
