package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String val) {
        return getPreferenceObject().getBoolean(val, false);
    }

    public boolean getPurchaseItemValueFromPref(String val) {
        return getPreferenceObject().getBoolean(val, false);
    }


    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ((ImageView) findViewById(R.id.image)).setImageResource(
                Dia07.imagenFondo
        );

        ((ImageView) findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCerrarRutina dialognivel = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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


    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    public static class DialogEnt {
        public DialogEnt(Context context) {


            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView close = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ((TextView) dialog.findViewById(R.id.text01)).setText(
                    Dia07.ejercicio01
            );
            ((TextView) dialog.findViewById(R.id.text02)).setText(
                    Dia07.ejercicio02
            );
            ((TextView) dialog.findViewById(R.id.text03)).setText(
                    Dia07.ejercicio03
            );
            ((TextView) dialog.findViewById(R.id.text04)).setText(
                    Dia07.ejercicio04
            );
            ((TextView) dialog.findViewById(R.id.text05)).setText(
                    Dia07.ejercicio05
            );
            ((TextView) dialog.findViewById(R.id.text06)).setText(
                    Dia07.ejercicio06
            );
            ((TextView) dialog.findViewById(R.id.text07)).setText(
                    Dia07.ejercicio07
            );
            ((TextView) dialog.findViewById(R.id.text08)).setText(
                    Dia07.ejercicio08
            );
            ((TextView) dialog.findViewById(R.id.text09)).setText(
                    Dia07.ejercicio09
            );
            ((TextView) dialog.findViewById(R.id.text10)).setText(
                    Dia07.ejercicio10
            );
            ((TextView) dialog.findViewById(R.id.text11)).setText(
                    Dia07.ejercicio11
            );
            ((TextView) dialog.findViewById(R.id.text12)).setText(
                    Dia07.ejercicio12
            );
            ((TextView) dialog.findViewById(R.id.text13)).setText(
                    Dia07.ejercicio13
            );
            ((TextView) dialog.findViewById(R.id.text14)).setText(
                    Dia07.ejercicio14
            );
            ((TextView) dialog.findViewById(R.id.text15)).setText(
                    Dia07.ejercicio15
            );

            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(context).load(
                    Dia07.gif01
            ).into(gifImageView01);

            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(
                    Dia07.gif02
            ).into(gifImageView02);

            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(
                    Dia07.gif03
            ).into(gifImageView03);

            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(
                    Dia07.gif04
            ).into(gifImageView04);

            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(
                    Dia07.gif05
            ).into(gifImageView05);

            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(
                    Dia07.gif06
            ).into(gifImageView06);

            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(
                    Dia07.gif07
            ).into(gifImageView07);

            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(
                    Dia07.gif08
            ).into(gifImageView08);

            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(
                    Dia07.gif09
            ).into(gifImageView09);

            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(
                    Dia07.gif10
            ).into(gifImageView10);

            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(
                    Dia07.gif11
            ).into(gifImageView11);

            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(
                    Dia07.gif12
            ).into(gifImageView12);

            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(
                    Dia07.gif13
            ).into(gifImageView13);

            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(
                    Dia07.gif14
            ).into(gifImageView14);

            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(
                    Dia07.gif15
            ).into(gifImageView15);

            ((TextView) dialog.findViewById(R.id.secs01))
                    .setText(Dia07.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02))
                    .setText(Dia07.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03))
                    .setText(Dia07.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04))
                    .setText(Dia07.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05))
                    .setText(Dia07.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06))
                    .setText(Dia07.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07))
                    .setText(Dia07.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08))
                    .setText(Dia07.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09))
                    .setText(Dia07.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10))
                    .setText(Dia07.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11))
                    .setText(Dia07.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12))
                    .setText(Dia07.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13))
                    .setText(Dia07.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14))
                    .setText(Dia07.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15))
                    .setText(Dia07.timeSerie);

            dialog.show();
        }

    }

    @Override
    public void onBackPressed() {
        DialogCerrarRutina dialognivel = new DialogCerrarRutina(ActivityFrags.this);
    }


    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonsalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttoncontinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonsalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Dia07.class);
                    startActivity(intent);
                    mostrarAnuncioInt();
                }
            });

            buttoncontinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }

    private void mostrarAnuncioInt() {

        if (      !getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)
        )
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
    }


}
