package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String str) {
        return getPreferenceObject().getBoolean(str, false);
    }

    public boolean getPurchaseItemValueFromPref(String str) {
        return getPreferenceObject().getBoolean(str, false);
    }

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        Fragment exerciseFragment = new M1();
        if (savedInstanceState == null) {
            loadFragment(exerciseFragment);
        }

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(Dia06ActTime.imagenFondo);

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
                new DialogCerrarRutina(ActivityFrags.this);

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
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);

    }

    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context mContext) {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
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
                    startActivity(new Intent(getApplicationContext(), Dia06ActTime.class));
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

    private void mostrarAnuncioInt() {
        // Only show the ad to users without a subscription or purchase.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    public static class DialogEnt {

        public DialogEnt(Context mContext) {

            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);



            ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia06ActTime.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia06ActTime.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia06ActTime.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia06ActTime.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia06ActTime.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia06ActTime.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia06ActTime.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia06ActTime.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia06ActTime.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia06ActTime.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia06ActTime.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia06ActTime.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia06ActTime.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia06ActTime.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia06ActTime.ejercicio15);

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(mContext)
                    .load(Dia06ActTime.gif01)
                    .into(gif01);

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(mContext)
                    .load(Dia06ActTime.gif02)
                    .into(gif02);

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(mContext)
                    .load(Dia06ActTime.gif03)
                    .into(gif03);

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(mContext)
                    .load(Dia06ActTime.gif04)
                    .into(gif04);

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(mContext)
                    .load(Dia06ActTime.gif05)
                    .into(gif05);

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(mContext)
                    .load(Dia06ActTime.gif06)
                    .into(gif06);

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(mContext)
                    .load(Dia06ActTime.gif07)
                    .into(gif07);

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(mContext)
                    .load(Dia06ActTime.gif08)
                    .into(gif08);

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(mContext)
                    .load(Dia06ActTime.gif09)
                    .into(gif09);

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(mContext)
                    .load(Dia06ActTime.gif10)
                    .into(gif10);

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(mContext)
                    .load(Dia06ActTime.gif11)
                    .into(gif11);

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(mContext)
                    .load(Dia06ActTime.gif12)
                    .into(gif12);

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(mContext)
                    .load(Dia06ActTime.gif13)
                    .into(gif13);

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(mContext)
                    .load(Dia06ActTime.gif14)
                    .into(gif14);

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(mContext)
                    .load(Dia06ActTime.gif15)
                    .into(gif15);


            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia06ActTime.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia06ActTime.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia06ActTime.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia06ActTime.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia06ActTime.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia06ActTime.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia06ActTime.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia06ActTime.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia06ActTime.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia06ActTime.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia06ActTime.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia06ActTime.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia06ActTime.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia06ActTime.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia06ActTime.timeSerie);

            dialog.show();
        }
    }
}
