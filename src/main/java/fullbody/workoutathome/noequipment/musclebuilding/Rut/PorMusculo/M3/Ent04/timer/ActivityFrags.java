package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.timer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.M3_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject()
    {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String key)
    {
        return getPreferenceObject().getBoolean(key,false);
    }

    public boolean getPurchaseItemValueFromPref(String key)
    {
        return getPreferenceObject().getBoolean(key,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);


        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView btnImage = findViewById(R.id.image);

        btnImage.setImageResource(M3_4Activity.imagenFondo);

        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityFrags.DialogCerrarRutina dialogCerrarRutina = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });

        //intersticial ad

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

    }


    public void loadFragment(Fragment fragment){

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    @Override
    public void onBackPressed() {
            ActivityFrags.DialogCerrarRutina dialogCerrarRutina = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), M3_4Activity.class));
                    mostrarAnuncioInt();

                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }



    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            ((TextView) dialog.findViewById(R.id.text01)).setText(M3_4Activity.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(M3_4Activity.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(M3_4Activity.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(M3_4Activity.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(M3_4Activity.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(M3_4Activity.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(M3_4Activity.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(M3_4Activity.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(M3_4Activity.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(M3_4Activity.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(M3_4Activity.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(M3_4Activity.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(M3_4Activity.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(M3_4Activity.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(M3_4Activity.ejercicio15);

            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(M3_4Activity.gif01).into(gifImageView01);
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(M3_4Activity.gif02).into(gifImageView02);
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(M3_4Activity.gif03).into(gifImageView03);
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(M3_4Activity.gif04).into(gifImageView04);
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(M3_4Activity.gif05).into(gifImageView05);
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(M3_4Activity.gif06).into(gifImageView06);
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(M3_4Activity.gif07).into(gifImageView07);
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(M3_4Activity.gif08).into(gifImageView08);
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(M3_4Activity.gif09).into(gifImageView09);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(M3_4Activity.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(M3_4Activity.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(M3_4Activity.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(M3_4Activity.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(M3_4Activity.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(M3_4Activity.gif15).into(gifImageView15);

            ((TextView) dialog.findViewById(R.id.secs01)).setText(M3_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(M3_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(M3_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(M3_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(M3_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(M3_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(M3_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(M3_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(M3_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(M3_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(M3_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(M3_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(M3_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(M3_4Activity.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(M3_4Activity.timeSerie);

            dialog.show();

        }

    }

    private void mostrarAnuncioInt() {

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
