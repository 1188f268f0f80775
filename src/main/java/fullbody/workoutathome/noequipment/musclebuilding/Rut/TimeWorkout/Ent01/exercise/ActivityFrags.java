package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.Time01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w.M1;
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
        Fragment fragmentEjerc = new M1();
        if (savedInstanceState == null) {
            loadFragment(fragmentEjerc);
        }

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(Time01Act.imagenFondo);

        ImageView buttonClases = findViewById(R.id.buttonInfoClases);
        buttonClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonC = findViewById(R.id.buttonClose);
        buttonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityFrags vis = ActivityFrags.this;
                new ActivityFrags.DialogCerrarRutina(vis);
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
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        new ActivityFrags.DialogCerrarRutina(this);
    }


    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            final Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            final Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                        startActivity(new Intent(getApplicationContext(), Time01Act.class));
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

    private void mostrarAnuncioInt() {

        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) { //interstitial
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }








    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonC = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView ejer01 = (TextView) dialog.findViewById(R.id.text01);
            ejer01.setText(Time01Act.ejercicio01);

            TextView ejer02 = (TextView) dialog.findViewById(R.id.text02);
            ejer02.setText(Time01Act.ejercicio02);

            TextView ejer03 = (TextView) dialog.findViewById(R.id.text03);
            ejer03.setText(Time01Act.ejercicio03);

            TextView ejer04 = (TextView) dialog.findViewById(R.id.text04);
            ejer04.setText(Time01Act.ejercicio04);

            TextView ejer05 = (TextView) dialog.findViewById(R.id.text05);
            ejer05.setText(Time01Act.ejercicio05);

            TextView ejer06 = (TextView) dialog.findViewById(R.id.text06);
            ejer06.setText(Time01Act.ejercicio06);

            TextView ejer07 = (TextView) dialog.findViewById(R.id.text07);
            ejer07.setText(Time01Act.ejercicio07);

            TextView ejer08 = (TextView) dialog.findViewById(R.id.text08);
            ejer08.setText(Time01Act.ejercicio08);

            TextView ejer09 = (TextView) dialog.findViewById(R.id.text09);
            ejer09.setText(Time01Act.ejercicio09);

            TextView ejer10 = (TextView) dialog.findViewById(R.id.text10);
            ejer10.setText(Time01Act.ejercicio10);

            TextView ejer11 = (TextView) dialog.findViewById(R.id.text11);
            ejer11.setText(Time01Act.ejercicio11);

            TextView ejer12 = (TextView) dialog.findViewById(R.id.text12);
            ejer12.setText(Time01Act.ejercicio12);

            TextView ejer13 = (TextView) dialog.findViewById(R.id.text13);
            ejer13.setText(Time01Act.ejercicio13);

            TextView ejer14 = (TextView) dialog.findViewById(R.id.text14);
            ejer14.setText(Time01Act.ejercicio14);

            TextView ejer15 = (TextView) dialog.findViewById(R.id.text15);
            ejer15.setText(Time01Act.ejercicio15);


            ///GIF-VIDEO
            GifImageView gifView1  = (GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Time01Act.gif01).into(gifView1);

            GifImageView gifView2  = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Time01Act.gif02).into(gifView2);

            GifImageView gifView3  = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Time01Act.gif03).into(gifView3);

            GifImageView gifView4  = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Time01Act.gif04).into(gifView4);

            GifImageView gifView5  = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Time01Act.gif05).into(gifView5);

            GifImageView gifView6  = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Time01Act.gif06).into(gifView6);

            GifImageView gifView7  = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Time01Act.gif07).into(gifView7);

            GifImageView gifView8  = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Time01Act.gif08).into(gifView8);

            GifImageView gifView9  = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Time01Act.gif09).into(gifView9);

            GifImageView gifView10  = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Time01Act.gif10).into(gifView10);

            GifImageView gifView11  = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Time01Act.gif11).into(gifView11);

            GifImageView gifView12  = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Time01Act.gif12).into(gifView12);

            GifImageView gifView13  = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Time01Act.gif13).into(gifView13);

            GifImageView gifView14  = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Time01Act.gif14).into(gifView14);

            GifImageView gifView15  = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Time01Act.gif15).into(gifView15);


            TextView text01 = (TextView) dialog.findViewById(R.id.secs01);
            text01.setText(Time01Act.timeSerie);

            TextView text02 = (TextView) dialog.findViewById(R.id.secs02);
            text02.setText(Time01Act.timeSerie);

            TextView text03 = (TextView) dialog.findViewById(R.id.secs03);
            text03.setText(Time01Act.timeSerie);

            TextView text04 = (TextView) dialog.findViewById(R.id.secs04);
            text04.setText(Time01Act.timeSerie);

            TextView text05 = (TextView) dialog.findViewById(R.id.secs05);
            text05.setText(Time01Act.timeSerie);

            TextView text06 = (TextView) dialog.findViewById(R.id.secs06);
            text06.setText(Time01Act.timeSerie);

            TextView text07 = (TextView) dialog.findViewById(R.id.secs07);
            text07.setText(Time01Act.timeSerie);

            TextView text08 = (TextView) dialog.findViewById(R.id.secs08);
            text08.setText(Time01Act.timeSerie);

            TextView text09 = (TextView) dialog.findViewById(R.id.secs09);
            text09.setText(Time01Act.timeSerie);

            TextView text10 = (TextView) dialog.findViewById(R.id.secs10);
            text10.setText(Time01Act.timeSerie);

            TextView text11 = (TextView) dialog.findViewById(R.id.secs11);
            text11.setText(Time01Act.timeSerie);

            TextView text12 = (TextView) dialog.findViewById(R.id.secs12);
            text12.setText(Time01Act.timeSerie);

            TextView text13 = (TextView) dialog.findViewById(R.id.secs13);
            text13.setText(Time01Act.timeSerie);

            TextView text14 = (TextView) dialog.findViewById(R.id.secs14);
            text14.setText(Time01Act.timeSerie);

            TextView text15 = (TextView) dialog.findViewById(R.id.secs15);
            text15.setText(Time01Act.timeSerie);

            dialog.show();
        }
    }
}
