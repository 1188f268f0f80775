package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String itemSubscribe) {
        return getPreferenceObject().getBoolean(itemSubscribe, false);
    }

    public boolean getPurchaseItemValueFromPref(String itemPurchase) {
        return getPreferenceObject().getBoolean(itemPurchase, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ((ImageView) findViewById(R.id.image)).setImageResource(Dia11.imagenFondo);

        findViewById(R.id.buttonInfoClases).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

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
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)&&!getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                &&!getSubscribeItemValueFromPref(SubsActivity.yearlyId)&&!getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    Intent vw = new Intent(getApplicationContext(), Dia11.class);
                    startActivity(vw);
                    mostrarAnuncioInt();
                }
            });
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            TextView ejerc = dialog.findViewById(R.id.text01);
            ejerc.setText(Dia11.ejercicio01);
            TextView ejerc2 = dialog.findViewById(R.id.text02);
            ejerc2.setText(Dia11.ejercicio02);
            TextView ejerc3 = dialog.findViewById(R.id.text03);
            ejerc3.setText(Dia11.ejercicio03);
            TextView ejerc4 = dialog.findViewById(R.id.text04);
            ejerc4.setText(Dia11.ejercicio04);
            TextView ejerc5 = dialog.findViewById(R.id.text05);
            ejerc5.setText(Dia11.ejercicio05);
            TextView ejerc6 = dialog.findViewById(R.id.text06);
            ejerc6.setText(Dia11.ejercicio06);
            TextView ejerc7 = dialog.findViewById(R.id.text07);
            ejerc7.setText(Dia11.ejercicio07);
            TextView ejerc8 = dialog.findViewById(R.id.text08);
            ejerc8.setText(Dia11.ejercicio08);
            TextView ejerc9 = dialog.findViewById(R.id.text09);
            ejerc9.setText(Dia11.ejercicio09);
            TextView ejerc10 = dialog.findViewById(R.id.text10);
            ejerc10.setText(Dia11.ejercicio10);
            TextView ejerc11 = dialog.findViewById(R.id.text11);
            ejerc11.setText(Dia11.ejercicio11);
            TextView ejerc12 = dialog.findViewById(R.id.text12);
            ejerc12.setText(Dia11.ejercicio12);
            TextView ejerc13 = dialog.findViewById(R.id.text13);
            ejerc13.setText(Dia11.ejercicio13);
            TextView ejerc14 = dialog.findViewById(R.id.text14);
            ejerc14.setText(Dia11.ejercicio14);
            TextView ejerc15 = dialog.findViewById(R.id.text15);
            ejerc15.setText(Dia11.ejercicio15);

            GifImageView gif = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia11.gif01).into(gif);
            GifImageView gif2 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia11.gif02).into(gif2);
            GifImageView gif3 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia11.gif03).into(gif3);
            GifImageView gif4 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia11.gif04).into(gif4);
            GifImageView gif5 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia11.gif05).into(gif5);
            GifImageView gif6 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia11.gif06).into(gif6);
            GifImageView gif7 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia11.gif07).into(gif7);
            GifImageView gif8 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia11.gif08).into(gif8);
            GifImageView gif9 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia11.gif09).into(gif9);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia11.gif10).into(gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia11.gif11).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia11.gif12).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia11.gif13).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia11.gif14).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia11.gif15).into(gif15);

            TextView tim = dialog.findViewById(R.id.secs01);
            tim.setText(Dia11.timeSerie);
            TextView tim2 = dialog.findViewById(R.id.secs02);
            tim2.setText(Dia11.timeSerie);
            TextView tim3 = dialog.findViewById(R.id.secs03);
            tim3.setText(Dia11.timeSerie);
            TextView tim4 = dialog.findViewById(R.id.secs04);
            tim4.setText(Dia11.timeSerie);
            TextView tim5 = dialog.findViewById(R.id.secs05);
            tim5.setText(Dia11.timeSerie);
            TextView tim6 = dialog.findViewById(R.id.secs06);
            tim6.setText(Dia11.timeSerie);
            TextView tim7 = dialog.findViewById(R.id.secs07);
            tim7.setText(Dia11.timeSerie);
            TextView tim8 = dialog.findViewById(R.id.secs08);
            tim8.setText(Dia11.timeSerie);
            TextView tim9 = dialog.findViewById(R.id.secs09);
            tim9.setText(Dia11.timeSerie);
            TextView tim10 = dialog.findViewById(R.id.secs10);
            tim10.setText(Dia11.timeSerie);
            TextView tim11 = dialog.findViewById(R.id.secs11);
            tim11.setText(Dia11.timeSerie);
            TextView tim12 = dialog.findViewById(R.id.secs12);
            tim12.setText(Dia11.timeSerie);
            TextView tim13 = dialog.findViewById(R.id.secs13);
            tim13.setText(Dia11.timeSerie);
            TextView tim14 = dialog.findViewById(R.id.secs14);
            tim14.setText(Dia11.timeSerie);
            TextView tim15 = dialog.findViewById(R.id.secs15);
            tim15.setText(Dia11.timeSerie);
            dialog.show();
        }
    }
}
