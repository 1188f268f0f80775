package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.M07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        Fragment fragment = new M1();
        if (bundle == null) {
            loadFragment(fragment);
        }
        ImageView image = findViewById(R.id.image);
        image.setImageResource(M07Act.imagenFondo);
        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityFrags.DialogEnt dialogInfo = new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });
        ImageView buttonclose = findViewById(R.id.buttonClose);
        buttonclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // Anuncios
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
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

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(new View.OnClickListener() {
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
                    Intent colores = new Intent(getApplicationContext(), M07Act.class);
                    startActivity(colores);
                    // Anuncios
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
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView ejerciciotext01 = dialog.findViewById(R.id.text01);
            ejerciciotext01.setText(M07Act.ejercicio01);
            TextView ejerciciotext02 = dialog.findViewById(R.id.text02);
            ejerciciotext02.setText(M07Act.ejercicio02);
            TextView ejerciciotext03 = dialog.findViewById(R.id.text03);
            ejerciciotext03.setText(M07Act.ejercicio03);
            TextView ejerciciotext04 = dialog.findViewById(R.id.text04);
            ejerciciotext04.setText(M07Act.ejercicio04);
            TextView ejerciciotext05 = dialog.findViewById(R.id.text05);
            ejerciciotext05.setText(M07Act.ejercicio05);
            TextView ejerciciotext06 = dialog.findViewById(R.id.text06);
            ejerciciotext06.setText(M07Act.ejercicio06);
            TextView ejerciciotext07 = dialog.findViewById(R.id.text07);
            ejerciciotext07.setText(M07Act.ejercicio07);
            TextView ejerciciotext08 = dialog.findViewById(R.id.text08);
            ejerciciotext08.setText(M07Act.ejercicio08);
            TextView ejerciciotext09 = dialog.findViewById(R.id.text09);
            ejerciciotext09.setText(M07Act.ejercicio09);
            TextView ejerciciotext10 = dialog.findViewById(R.id.text10);
            ejerciciotext10.setText(M07Act.ejercicio10);
            TextView ejerciciotext11 = dialog.findViewById(R.id.text11);
            ejerciciotext11.setText(M07Act.ejercicio11);
            TextView ejerciciotext12 = dialog.findViewById(R.id.text12);
            ejerciciotext12.setText(M07Act.ejercicio12);
            TextView ejerciciotext13 = dialog.findViewById(R.id.text13);
            ejerciciotext13.setText(M07Act.ejercicio13);
            TextView ejerciciotext14 = dialog.findViewById(R.id.text14);
            ejerciciotext14.setText(M07Act.ejercicio14);
            TextView ejerciciotext15 = dialog.findViewById(R.id.text15);
            ejerciciotext15.setText(M07Act.ejercicio15);
            GifImageView gif01View = dialog.findViewById(R.id.gif01);
            Glide.with(context)
                    .load(M07Act.gif01)
                    .into(gif01View);
            GifImageView gif02View = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(M07Act.gif02)
                    .into(gif02View);
            GifImageView gif03View = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(M07Act.gif03)
                    .into(gif03View);
            GifImageView gif04View = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(M07Act.gif04)
                    .into(gif04View);
            GifImageView gif05View = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(M07Act.gif05)
                    .into(gif05View);
            GifImageView gif06View = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(M07Act.gif06)
                    .into(gif06View);
            GifImageView gif07View = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(M07Act.gif07)
                    .into(gif07View);
            GifImageView gif08View = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(M07Act.gif08)
                    .into(gif08View);
            GifImageView gif09View = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(M07Act.gif09)
                    .into(gif09View);
            GifImageView gif10View = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(M07Act.gif10)
                    .into(gif10View);
            GifImageView gif11View = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(M07Act.gif11)
                    .into(gif11View);
            GifImageView gif12View = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(M07Act.gif12)
                    .into(gif12View);
            GifImageView gif13View = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(M07Act.gif13)
                    .into(gif13View);
            GifImageView gif14View = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(M07Act.gif14)
                    .into(gif14View);
            GifImageView gif15View = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(M07Act.gif15)
                    .into(gif15View);
            // Time Series
            TextView segundos01 = dialog.findViewById(R.id.secs01);
            segundos01.setText(M07Act.timeSerie);
            TextView segundos02 = dialog.findViewById(R.id.secs02);
            segundos02.setText(M07Act.timeSerie);
            TextView segundos03 = dialog.findViewById(R.id.secs03);
            segundos03.setText(M07Act.timeSerie);
            TextView segundos04 = dialog.findViewById(R.id.secs04);
            segundos04.setText(M07Act.timeSerie);
            TextView segundos05 = dialog.findViewById(R.id.secs05);
            segundos05.setText(M07Act.timeSerie);
            TextView segundos06 = dialog.findViewById(R.id.secs06);
            segundos06.setText(M07Act.timeSerie);
            TextView segundos07 = dialog.findViewById(R.id.secs07);
            segundos07.setText(M07Act.timeSerie);
            TextView segundos08 = dialog.findViewById(R.id.secs08);
            segundos08.setText(M07Act.timeSerie);
            TextView segundos09 = dialog.findViewById(R.id.secs09);
            segundos09.setText(M07Act.timeSerie);
            TextView segundos10 = dialog.findViewById(R.id.secs10);
            segundos10.setText(M07Act.timeSerie);
            TextView segundos11 = dialog.findViewById(R.id.secs11);
            segundos11.setText(M07Act.timeSerie);
            TextView segundos12 = dialog.findViewById(R.id.secs12);
            segundos12.setText(M07Act.timeSerie);
            TextView segundos13 = dialog.findViewById(R.id.secs13);
            segundos13.setText(M07Act.timeSerie);
            TextView segundos14 = dialog.findViewById(R.id.secs14);
            segundos14.setText(M07Act.timeSerie);
            TextView segundos15 = dialog.findViewById(R.id.secs15);
            segundos15.setText(M07Act.timeSerie);
            dialog.show();
        }
    }
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
