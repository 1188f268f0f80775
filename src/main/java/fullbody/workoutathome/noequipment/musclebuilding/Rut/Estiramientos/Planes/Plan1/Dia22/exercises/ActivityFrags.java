package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.w.M1;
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

        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(Dia22.imagenFondo);

        ImageView info = (ImageView) findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogEnt dialogEx = new DialogEnt(ActivityFrags.this);
            }
        });
        ImageView close = (ImageView) findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        //Compatibilidad con ADS
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        //Cargar Intersticial
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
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

            ImageView btnCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button btSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button btnContinue = (Button) dialog.findViewById(R.id.buttonContinuar);

            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia22.class));
                    mostrarAnuncioInt();
                }
            });
            btnContinue.setOnClickListener(new View.OnClickListener() {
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

            ImageView btnCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView name01 = (TextView) dialog.findViewById(R.id.text01);
            name01.setText(Dia22.ejercicio01);
            TextView name02 = (TextView) dialog.findViewById(R.id.text02);
            name02.setText(Dia22.ejercicio02);
            TextView name03 = (TextView) dialog.findViewById(R.id.text03);
            name03.setText(Dia22.ejercicio03);
            TextView name04 = (TextView) dialog.findViewById(R.id.text04);
            name04.setText(Dia22.ejercicio04);
            TextView name05 = (TextView) dialog.findViewById(R.id.text05);
            name05.setText(Dia22.ejercicio05);
            TextView name06 = (TextView) dialog.findViewById(R.id.text06);
            name06.setText(Dia22.ejercicio06);
            TextView name07 = (TextView) dialog.findViewById(R.id.text07);
            name07.setText(Dia22.ejercicio07);
            TextView name08 = (TextView) dialog.findViewById(R.id.text08);
            name08.setText(Dia22.ejercicio08);
            TextView name09 = (TextView) dialog.findViewById(R.id.text09);
            name09.setText(Dia22.ejercicio09);
            TextView name10 = (TextView) dialog.findViewById(R.id.text10);
            name10.setText(Dia22.ejercicio10);
            TextView name11 = (TextView) dialog.findViewById(R.id.text11);
            name11.setText(Dia22.ejercicio11);
            TextView name12 = (TextView) dialog.findViewById(R.id.text12);
            name12.setText(Dia22.ejercicio12);
            TextView name13 = (TextView) dialog.findViewById(R.id.text13);
            name13.setText(Dia22.ejercicio13);
            TextView name14 = (TextView) dialog.findViewById(R.id.text14);
            name14.setText(Dia22.ejercicio14);
            TextView name15 = (TextView) dialog.findViewById(R.id.text15);
            name15.setText(Dia22.ejercicio15);

            GifImageView gifImageView1 = (GifImageView)dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia22.gif01).into(gifImageView1);
            GifImageView gifImageView2 = (GifImageView)dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia22.gif02).into(gifImageView2);
            GifImageView gifImageView3 = (GifImageView)dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia22.gif03).into(gifImageView3);
            GifImageView gifImageView4 = (GifImageView)dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia22.gif04).into(gifImageView4);
            GifImageView gifImageView5 = (GifImageView)dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia22.gif05).into(gifImageView5);
            GifImageView gifImageView6 = (GifImageView)dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia22.gif06).into(gifImageView6);
            GifImageView gifImageView7 = (GifImageView)dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia22.gif07).into(gifImageView7);
            GifImageView gifImageView8 = (GifImageView)dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia22.gif08).into(gifImageView8);
            GifImageView gifImageView9 = (GifImageView)dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia22.gif09).into(gifImageView9);
            GifImageView gifImageView10 = (GifImageView)dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia22.gif10).into(gifImageView10);
            GifImageView gifImageView11 = (GifImageView)dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia22.gif11).into(gifImageView11);
            GifImageView gifImageView12 = (GifImageView)dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia22.gif12).into(gifImageView12);
            GifImageView gifImageView13 = (GifImageView)dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia22.gif13).into(gifImageView13);
            GifImageView gifImageView14 = (GifImageView)dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia22.gif14).into(gifImageView14);
            GifImageView gifImageView15 = (GifImageView)dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia22.gif15).into(gifImageView15);

            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(Dia22.timeSerie);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(Dia22.timeSerie);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(Dia22.timeSerie);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(Dia22.timeSerie);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(Dia22.timeSerie);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(Dia22.timeSerie);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(Dia22.timeSerie);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(Dia22.timeSerie);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(Dia22.timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Dia22.timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Dia22.timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Dia22.timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Dia22.timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Dia22.timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Dia22.timeSerie);


            dialog.show();
        }
    }

    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }
}
