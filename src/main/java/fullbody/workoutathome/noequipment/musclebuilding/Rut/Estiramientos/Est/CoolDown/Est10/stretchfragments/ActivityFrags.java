package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.stretchfragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.CoolEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        M1 fragment = new M1();
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(CoolEnt10.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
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
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }

    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    ActivityFrags.this.finish();
                    Intent intent = new Intent(ActivityFrags.this.getApplicationContext(), CoolEnt10.class);
                    startActivity(intent);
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

    public static class DialogEnt {

        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView titulo01 = dialog.findViewById(R.id.text01);
            titulo01.setText(CoolEnt10.ejercicio01);
            TextView titulo02 = dialog.findViewById(R.id.text02);
            titulo02.setText(CoolEnt10.ejercicio02);
            TextView titulo03 = dialog.findViewById(R.id.text03);
            titulo03.setText(CoolEnt10.ejercicio03);
            TextView titulo04 = dialog.findViewById(R.id.text04);
            titulo04.setText(CoolEnt10.ejercicio04);
            TextView titulo05 = dialog.findViewById(R.id.text05);
            titulo05.setText(CoolEnt10.ejercicio05);
            TextView titulo06 = dialog.findViewById(R.id.text06);
            titulo06.setText(CoolEnt10.ejercicio06);
            TextView titulo07 = dialog.findViewById(R.id.text07);
            titulo07.setText(CoolEnt10.ejercicio07);
            TextView titulo08 = dialog.findViewById(R.id.text08);
            titulo08.setText(CoolEnt10.ejercicio08);
            TextView titulo09 = dialog.findViewById(R.id.text09);
            titulo09.setText(CoolEnt10.ejercicio09);
            TextView titulo10 = dialog.findViewById(R.id.text10);
            titulo10.setText(CoolEnt10.ejercicio10);
            TextView titulo11 = dialog.findViewById(R.id.text11);
            titulo11.setText(CoolEnt10.ejercicio11);
            TextView titulo12 = dialog.findViewById(R.id.text12);
            titulo12.setText(CoolEnt10.ejercicio12);
            TextView titulo13 = dialog.findViewById(R.id.text13);
            titulo13.setText(CoolEnt10.ejercicio13);
            TextView titulo14 = dialog.findViewById(R.id.text14);
            titulo14.setText(CoolEnt10.ejercicio14);
            TextView titulo15 = dialog.findViewById(R.id.text15);
            titulo15.setText(CoolEnt10.ejercicio15);

            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(CoolEnt10.gif01).into(gifImageView01);
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(CoolEnt10.gif02).into(gifImageView02);
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(CoolEnt10.gif03).into(gifImageView03);
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(CoolEnt10.gif04).into(gifImageView04);
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(CoolEnt10.gif05).into(gifImageView05);
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(CoolEnt10.gif06).into(gifImageView06);
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(CoolEnt10.gif07).into(gifImageView07);
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(CoolEnt10.gif08).into(gifImageView08);
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(CoolEnt10.gif09).into(gifImageView09);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(CoolEnt10.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(CoolEnt10.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(CoolEnt10.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(CoolEnt10.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(CoolEnt10.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(CoolEnt10.gif15).into(gifImageView15);

            TextView segundos01 = dialog.findViewById(R.id.secs01);
            segundos01.setText(CoolEnt10.timeSerie);
            TextView segundos02 = dialog.findViewById(R.id.secs02);
            segundos02.setText(CoolEnt10.timeSerie);
            TextView segundos03 = dialog.findViewById(R.id.secs03);
            segundos03.setText(CoolEnt10.timeSerie);
            TextView segundos04 = dialog.findViewById(R.id.secs04);
            segundos04.setText(CoolEnt10.timeSerie);
            TextView segundos05 = dialog.findViewById(R.id.secs05);
            segundos05.setText(CoolEnt10.timeSerie);
            TextView segundos06 = dialog.findViewById(R.id.secs06);
            segundos06.setText(CoolEnt10.timeSerie);
            TextView segundos07 = dialog.findViewById(R.id.secs07);
            segundos07.setText(CoolEnt10.timeSerie);
            TextView segundos08 = dialog.findViewById(R.id.secs08);
            segundos08.setText(CoolEnt10.timeSerie);
            TextView segundos09 = dialog.findViewById(R.id.secs09);
            segundos09.setText(CoolEnt10.timeSerie);
            TextView segundos10 = dialog.findViewById(R.id.secs10);
            segundos10.setText(CoolEnt10.timeSerie);
            TextView segundos11 = dialog.findViewById(R.id.secs11);
            segundos11.setText(CoolEnt10.timeSerie);
            TextView segundos12 = dialog.findViewById(R.id.secs12);
            segundos12.setText(CoolEnt10.timeSerie);
            TextView segundos13 = dialog.findViewById(R.id.secs13);
            segundos13.setText(CoolEnt10.timeSerie);
            TextView segundos14 = dialog.findViewById(R.id.secs14);
            segundos14.setText(CoolEnt10.timeSerie);
            TextView segundos15 = dialog.findViewById(R.id.secs15);
            segundos15.setText(CoolEnt10.timeSerie);

            dialog.show();
        }

    }

    private void mostrarAnuncioInt() {

        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)) {
        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }

    }

}
