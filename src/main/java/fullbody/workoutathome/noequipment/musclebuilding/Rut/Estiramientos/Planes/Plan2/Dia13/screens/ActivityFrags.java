package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    public boolean getSubscribeItemValueFromPref(String value) {
        return getPreferenceObject().getBoolean(value, false);
    }

    public boolean getPurchaseItemValueFromPref(String value) {
        return getPreferenceObject().getBoolean(value, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bloquear la orientación en modo vertical (portrait)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Load the initial fragment into the container
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView toolbar = findViewById(R.id.image);
        toolbar.setImageResource(Dia13.imagenFondo);

        ImageView clases = findViewById(R.id.buttonInfoClases);
        clases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogEnt infoModel = new ActivityFrags.DialogEnt(ActivityFrags.this);

            }
        });

        ImageView cerrar = findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);

            }
        });

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    public void loadFragment(Fragment fragment) {
        // Begin the fragment transaction
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace the existing fragment in the container with the new fragment
        transaction.replace(R.id.content_main, fragment);
        // Commit the transaction to apply the changes
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Mostrar un cuadro de diálogo personalizado para confirmar la acción de volver atrás
        DialogCerrarRutina cerrarRutina = new DialogCerrarRutina(this);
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
                    startActivity(new Intent(getApplicationContext(), Dia13.class));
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

            TextView nombreText01 = dialog.findViewById(R.id.text01);
            nombreText01.setText(Dia13.ejercicio01);
            TextView nombreText02 = dialog.findViewById(R.id.text02);
            nombreText02.setText(Dia13.ejercicio02);
            TextView nombreText03 = dialog.findViewById(R.id.text03);
            nombreText03.setText(Dia13.ejercicio03);
            TextView nombreText04 = dialog.findViewById(R.id.text04);
            nombreText04.setText(Dia13.ejercicio04);
            TextView nombreText05 = dialog.findViewById(R.id.text05);
            nombreText05.setText(Dia13.ejercicio05);
            TextView nombreText06 = dialog.findViewById(R.id.text06);
            nombreText06.setText(Dia13.ejercicio06);
            TextView nombreText07 = dialog.findViewById(R.id.text07);
            nombreText07.setText(Dia13.ejercicio07);
            TextView nombreText08 = dialog.findViewById(R.id.text08);
            nombreText08.setText(Dia13.ejercicio08);
            TextView nombreText09 = dialog.findViewById(R.id.text09);
            nombreText09.setText(Dia13.ejercicio09);
            TextView nombreText10 = dialog.findViewById(R.id.text10);
            nombreText10.setText(Dia13.ejercicio10);
            TextView nombreText11 = dialog.findViewById(R.id.text11);
            nombreText11.setText(Dia13.ejercicio11);
            TextView nombreText12 = dialog.findViewById(R.id.text12);
            nombreText12.setText(Dia13.ejercicio12);
            TextView nombreText13 = dialog.findViewById(R.id.text13);
            nombreText13.setText(Dia13.ejercicio13);
            TextView nombreText14 = dialog.findViewById(R.id.text14);
            nombreText14.setText(Dia13.ejercicio14);
            TextView nombreText15 = dialog.findViewById(R.id.text15);
            nombreText15.setText(Dia13.ejercicio15);

            GifImageView contentTutorial01 = dialog.findViewById(R.id.gif01);
            Glide.with(context)
                    .load(Dia13.gif01)
                    .into(contentTutorial01);

            GifImageView contentTutorial02 = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(Dia13.gif02)
                    .into(contentTutorial02);

            GifImageView contentTutorial03 = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(Dia13.gif03)
                    .into(contentTutorial03);

            GifImageView contentTutorial04 = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(Dia13.gif04)
                    .into(contentTutorial04);

            GifImageView contentTutorial05 = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(Dia13.gif05)
                    .into(contentTutorial05);

            GifImageView contentTutorial06 = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(Dia13.gif06)
                    .into(contentTutorial06);

            GifImageView contentTutorial07 = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(Dia13.gif07)
                    .into(contentTutorial07);

            GifImageView contentTutorial08 = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(Dia13.gif08)
                    .into(contentTutorial08);

            GifImageView contentTutorial09 = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(Dia13.gif09)
                    .into(contentTutorial09);

            GifImageView contentTutorial10 = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(Dia13.gif10)
                    .into(contentTutorial10);

            GifImageView contentTutorial11 = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(Dia13.gif11)
                    .into(contentTutorial11);

            GifImageView contentTutorial12 = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(Dia13.gif12)
                    .into(contentTutorial12);

            GifImageView contentTutorial13 = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(Dia13.gif13)
                    .into(contentTutorial13);

            GifImageView contentTutorial14 = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(Dia13.gif14)
                    .into(contentTutorial14);
            GifImageView contentTutorial15 = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(Dia13.gif15)
                    .into(contentTutorial15);

            TextView secsText01 = dialog.findViewById(R.id.secs01);
            secsText01.setText(Dia13.timeSerie);
            TextView secsText02 = dialog.findViewById(R.id.secs02);
            secsText02.setText(Dia13.timeSerie);
            TextView secsText03 = dialog.findViewById(R.id.secs03);
            secsText03.setText(Dia13.timeSerie);
            TextView secsText04 = dialog.findViewById(R.id.secs04);
            secsText04.setText(Dia13.timeSerie);
            TextView secsText05 = dialog.findViewById(R.id.secs05);
            secsText05.setText(Dia13.timeSerie);
            TextView secsText06 = dialog.findViewById(R.id.secs06);
            secsText06.setText(Dia13.timeSerie);
            TextView secsText07 = dialog.findViewById(R.id.secs07);
            secsText07.setText(Dia13.timeSerie);
            TextView secsText08 = dialog.findViewById(R.id.secs08);
            secsText08.setText(Dia13.timeSerie);
            TextView secsText09 = dialog.findViewById(R.id.secs09);
            secsText09.setText(Dia13.timeSerie);
            TextView secsText10 = dialog.findViewById(R.id.secs10);
            secsText10.setText(Dia13.timeSerie);
            TextView secsText11 = dialog.findViewById(R.id.secs11);
            secsText11.setText(Dia13.timeSerie);
            TextView secsText12 = dialog.findViewById(R.id.secs12);
            secsText12.setText(Dia13.timeSerie);
            TextView secsText13 = dialog.findViewById(R.id.secs13);
            secsText13.setText(Dia13.timeSerie);
            TextView secsText14 = dialog.findViewById(R.id.secs14);
            secsText14.setText(Dia13.timeSerie);
            TextView secsText15 = dialog.findViewById(R.id.secs15);
            secsText15.setText(Dia13.timeSerie);

            dialog.show();

        }
    }


    private void mostrarAnuncioInt() {
        // Comprobar si el usuario compró un producto
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            // Mostrar el anuncio de tipo InterstitialAd
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }


}
