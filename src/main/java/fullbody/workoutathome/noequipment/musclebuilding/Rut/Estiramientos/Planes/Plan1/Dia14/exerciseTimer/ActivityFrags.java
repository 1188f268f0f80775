package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.exerciseTimer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // Iniciar el primer fragmento
        M1 exerciseFragment = new M1();
        if (savedInstanceState == null) {
            loadFragment(exerciseFragment);
        }

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(Dia14.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView cerrar = findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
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
        new DialogCerrarRutina(this);
    }


    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context activity) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button si = dialog.findViewById(R.id.buttonSalir);
            Button no = dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            si.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia14.class));
                    mostrarAnuncioInt();

                }
            });

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void mostrarAnuncioInt() {
        if (!this.getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !this.getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !this.getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !this.getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    public static class DialogEnt {

        public DialogEnt(Context activity) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia14.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia14.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia14.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia14.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia14.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia14.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia14.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia14.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia14.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia14.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia14.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia14.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia14.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia14.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia14.ejercicio15);


            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            Glide.with(activity).load(Dia14.gif01).into(gifImageView);

            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            Glide.with(activity).load(Dia14.gif02).into(gifImageView2);

            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            Glide.with(activity).load(Dia14.gif03).into(gifImageView3);

            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            Glide.with(activity).load(Dia14.gif04).into(gifImageView4);

            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            Glide.with(activity).load(Dia14.gif05).into(gifImageView5);

            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            Glide.with(activity).load(Dia14.gif06).into(gifImageView6);

            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            Glide.with(activity).load(Dia14.gif07).into(gifImageView7);

            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            Glide.with(activity).load(Dia14.gif08).into(gifImageView8);

            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            Glide.with(activity).load(Dia14.gif09).into(gifImageView9);

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(activity).load(Dia14.gif10).into(gifImageView10);

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(activity).load(Dia14.gif11).into(gifImageView11);

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(activity).load(Dia14.gif12).into(gifImageView12);

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(activity).load(Dia14.gif13).into(gifImageView13);

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(activity).load(Dia14.gif14).into(gifImageView14);

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(activity).load(Dia14.gif15).into(gifImageView15);


            String series;
            series = Dia14.timeSerie;

            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(series);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(series);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(series);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(series);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(series);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(series);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(series);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(series);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(series);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(series);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(series);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(series);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(series);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(series);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(series);


            dialog.show();
        }
    }

}
