package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.Ent17Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }

    public boolean getPurchaseItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Bloquear la orientacion vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Poner la vista
        setContentView(R.layout.activity_clase_ejercicio);

        //Cargar el primer Fragmento
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        int imagenFondo = Ent17Activity.imagenFondo;
        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        //Info Ejercicios
        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mostrar Dialogo con la info
                new DialogEnt(ActivityFrags.this);
            }
        });

        //Close
        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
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
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {

        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            //Dialogo
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //Setear la vista del dialogo
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            //Setear tamaño del dialogo
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Ent17Activity.class));
                    mostrarAnuncioInt();
                }
            });

            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            //Mostrar el dialogo
            dialog.show();
        }
    }

    public static class DialogEnt {
        public DialogEnt(Context context) {
            //Dialogo
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //Setear la vista del dialogo
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            //Setear tamaño del dialogo
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Cerrar el dialog
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView ejercicio1 = dialog.findViewById(R.id.text01);
            ejercicio1.setText(Ent17Activity.ejercicio01);

            TextView ejercicio2 = dialog.findViewById(R.id.text02);
            ejercicio2.setText(Ent17Activity.ejercicio02);

            TextView ejercicio3 = dialog.findViewById(R.id.text03);
            ejercicio3.setText(Ent17Activity.ejercicio03);

            TextView ejercicio4 = dialog.findViewById(R.id.text04);
            ejercicio4.setText(Ent17Activity.ejercicio04);

            TextView ejercicio5 = dialog.findViewById(R.id.text05);
            ejercicio5.setText(Ent17Activity.ejercicio05);

            TextView ejercicio6 = dialog.findViewById(R.id.text06);
            ejercicio6.setText(Ent17Activity.ejercicio06);

            TextView ejercicio7 = dialog.findViewById(R.id.text07);
            ejercicio7.setText(Ent17Activity.ejercicio07);

            TextView ejercicio8 = dialog.findViewById(R.id.text08);
            ejercicio8.setText(Ent17Activity.ejercicio08);

            TextView ejercicio9 = dialog.findViewById(R.id.text09);
            ejercicio9.setText(Ent17Activity.ejercicio09);

            TextView ejercicio10 = dialog.findViewById(R.id.text10);
            ejercicio10.setText(Ent17Activity.ejercicio10);

            TextView ejercicio11 = dialog.findViewById(R.id.text11);
            ejercicio11.setText(Ent17Activity.ejercicio11);

            TextView ejercicio12 = dialog.findViewById(R.id.text12);
            ejercicio12.setText(Ent17Activity.ejercicio12);

            TextView ejercicio13 = dialog.findViewById(R.id.text13);
            ejercicio13.setText(Ent17Activity.ejercicio13);

            TextView ejercicio14 = dialog.findViewById(R.id.text14);
            ejercicio14.setText(Ent17Activity.ejercicio14);

            TextView ejercicio15 = dialog.findViewById(R.id.text15);
            ejercicio15.setText(Ent17Activity.ejercicio15);

            GifImageView gif1 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Ent17Activity.gif01).into(gif1);

            GifImageView gif2 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Ent17Activity.gif02).into(gif2);

            GifImageView gif3 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Ent17Activity.gif03).into(gif3);

            GifImageView gif4 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Ent17Activity.gif04).into(gif4);

            GifImageView gif5 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Ent17Activity.gif05).into(gif5);

            GifImageView gif6 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Ent17Activity.gif06).into(gif6);

            GifImageView gif7 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Ent17Activity.gif07).into(gif7);

            GifImageView gif8 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Ent17Activity.gif08).into(gif8);

            GifImageView gif9 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Ent17Activity.gif09).into(gif9);

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Ent17Activity.gif10).into(gif10);

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Ent17Activity.gif11).into(gif11);

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Ent17Activity.gif12).into(gif12);

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Ent17Activity.gif13).into(gif13);

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Ent17Activity.gif14).into(gif14);

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Ent17Activity.gif15).into(gif15);

            TextView secs1 = dialog.findViewById(R.id.secs01);
            secs1.setText(Ent17Activity.timeSerie);

            TextView secs2 = dialog.findViewById(R.id.secs02);
            secs2.setText(Ent17Activity.timeSerie);

            TextView secs3 = dialog.findViewById(R.id.secs03);
            secs3.setText(Ent17Activity.timeSerie);

            TextView secs4 = dialog.findViewById(R.id.secs04);
            secs4.setText(Ent17Activity.timeSerie);

            TextView secs5 = dialog.findViewById(R.id.secs05);
            secs5.setText(Ent17Activity.timeSerie);

            TextView secs6 = dialog.findViewById(R.id.secs06);
            secs6.setText(Ent17Activity.timeSerie);

            TextView secs7 = dialog.findViewById(R.id.secs07);
            secs7.setText(Ent17Activity.timeSerie);

            TextView secs8 = dialog.findViewById(R.id.secs08);
            secs8.setText(Ent17Activity.timeSerie);

            TextView secs9 = dialog.findViewById(R.id.secs09);
            secs9.setText(Ent17Activity.timeSerie);

            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Ent17Activity.timeSerie);

            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Ent17Activity.timeSerie);

            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Ent17Activity.timeSerie);

            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Ent17Activity.timeSerie);

            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Ent17Activity.timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Ent17Activity.timeSerie);

            //Mostrar el dialogo
            dialog.show();

        }
    }
}
