package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    private SharedPreferences sharedPreferences() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    public boolean getSubscribeItemValueFromPref(String itemTitle) {
        return sharedPreferences().getBoolean(itemTitle, false);
    }

    public boolean getPurchaseItemValueFromPref(String itemTitle) {
        return sharedPreferences().getBoolean(itemTitle, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imagenFondo = findViewById(R.id.image);
        imagenFondo.setImageResource(Dia12.imagenFondo);

        ImageView buttonClases = findViewById(R.id.buttonInfoClases);
        buttonClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // Init ADS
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

            ImageView btnSheet = dialog.findViewById(R.id.buttonCerrar);

            btnSheet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView titulo01 = dialog.findViewById(R.id.text01);
            TextView titulo02 = dialog.findViewById(R.id.text02);
            TextView titulo03 = dialog.findViewById(R.id.text03);
            TextView titulo04 = dialog.findViewById(R.id.text04);
            TextView titulo05 = dialog.findViewById(R.id.text05);
            TextView titulo06 = dialog.findViewById(R.id.text06);
            TextView titulo07 = dialog.findViewById(R.id.text07);
            TextView titulo08 = dialog.findViewById(R.id.text08);
            TextView titulo09 = dialog.findViewById(R.id.text09);
            TextView titulo10 = dialog.findViewById(R.id.text10);
            TextView titulo11 = dialog.findViewById(R.id.text11);
            TextView titulo12 = dialog.findViewById(R.id.text12);
            TextView titulo13 = dialog.findViewById(R.id.text13);
            TextView titulo14 = dialog.findViewById(R.id.text14);
            TextView titulo15 = dialog.findViewById(R.id.text15);

            titulo01.setText(Dia12.ejercicio01);
            titulo02.setText(Dia12.ejercicio02);
            titulo03.setText(Dia12.ejercicio03);
            titulo04.setText(Dia12.ejercicio04);
            titulo05.setText(Dia12.ejercicio05);
            titulo06.setText(Dia12.ejercicio06);
            titulo07.setText(Dia12.ejercicio07);
            titulo08.setText(Dia12.ejercicio08);
            titulo09.setText(Dia12.ejercicio09);
            titulo10.setText(Dia12.ejercicio10);
            titulo11.setText(Dia12.ejercicio11);
            titulo12.setText(Dia12.ejercicio12);
            titulo13.setText(Dia12.ejercicio13);
            titulo14.setText(Dia12.ejercicio14);
            titulo15.setText(Dia12.ejercicio15);

            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            Glide.with(context)
                    .load(Dia12.gif01)
                    .into(gifImageView01);

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(Dia12.gif02)
                    .into(gifImageView02);

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(Dia12.gif03)
                    .into(gifImageView03);

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(Dia12.gif04)
                    .into(gifImageView04);

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(Dia12.gif05)
                    .into(gifImageView05);

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(Dia12.gif06)
                    .into(gifImageView06);

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(Dia12.gif07)
                    .into(gifImageView07);

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(Dia12.gif08)
                    .into(gifImageView08);

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(Dia12.gif09)
                    .into(gifImageView09);

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(Dia12.gif10)
                    .into(gifImageView10);

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(Dia12.gif11)
                    .into(gifImageView11);

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(Dia12.gif12)
                    .into(gifImageView12);

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(Dia12.gif13)
                    .into(gifImageView13);

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(Dia12.gif14)
                    .into(gifImageView14);

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(Dia12.gif15)
                    .into(gifImageView15);


            TextView tiempo01 = dialog.findViewById(R.id.secs01);
            TextView tiempo02 = dialog.findViewById(R.id.secs02);
            TextView tiempo03 = dialog.findViewById(R.id.secs03);
            TextView tiempo04 = dialog.findViewById(R.id.secs04);
            TextView tiempo05 = dialog.findViewById(R.id.secs05);
            TextView tiempo06 = dialog.findViewById(R.id.secs06);
            TextView tiempo07 = dialog.findViewById(R.id.secs07);
            TextView tiempo08 = dialog.findViewById(R.id.secs08);
            TextView tiempo09 = dialog.findViewById(R.id.secs09);
            TextView tiempo10 = dialog.findViewById(R.id.secs10);
            TextView tiempo11 = dialog.findViewById(R.id.secs11);
            TextView tiempo12 = dialog.findViewById(R.id.secs12);
            TextView tiempo13 = dialog.findViewById(R.id.secs13);
            TextView tiempo14 = dialog.findViewById(R.id.secs14);
            TextView tiempo15 = dialog.findViewById(R.id.secs15);

            tiempo01.setText(Dia12.timeSerie);
            tiempo02.setText(Dia12.timeSerie);
            tiempo03.setText(Dia12.timeSerie);
            tiempo04.setText(Dia12.timeSerie);
            tiempo05.setText(Dia12.timeSerie);
            tiempo06.setText(Dia12.timeSerie);
            tiempo07.setText(Dia12.timeSerie);
            tiempo08.setText(Dia12.timeSerie);
            tiempo09.setText(Dia12.timeSerie);
            tiempo10.setText(Dia12.timeSerie);
            tiempo11.setText(Dia12.timeSerie);
            tiempo12.setText(Dia12.timeSerie);
            tiempo13.setText(Dia12.timeSerie);
            tiempo14.setText(Dia12.timeSerie);
            tiempo15.setText(Dia12.timeSerie);

            dialog.show();
        }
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

            ImageView btnSheet = dialog.findViewById(R.id.buttonCerrar);
            Button btnYes = dialog.findViewById(R.id.buttonSalir);
            Button btnNo = dialog.findViewById(R.id.buttonContinuar);

            btnSheet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia12.class));
                    mostrarAnuncioInt();
                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    // Fragments management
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
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)
        ) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

}
