package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.M02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    //Subscribe Check
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    //Anuncio Intersticial
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        Fragment fragment = new M1();
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }

        //IMAGEN DE FONDO
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource( M02Act.imagenFondo );


        //INFO CLASES
        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogEnt dialog = new DialogEnt(ActivityFrags.this);

            }
        });

        //BOTON CERRAR RUTINA
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        //ANUNCIO INTERSTICIAL
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}});
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getResources().getString( R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {mInterstitialAd = interstitialAd;}
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {mInterstitialAd = null;}});

    }


    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


    //DIALOGO CERRAR ENTRENAMIENTO
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            //BTN CLOSE
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //BTN EXIT
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), M02Act.class));
                    mostrarAnuncioInt();
                }
            });
            //BTN CONTINUAR
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
    //DIALOGO 'INFO CLASE'
    public static class DialogEnt {
        public DialogEnt(final Context context) {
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

            //TEXTO EJERCICIO
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText( M02Act.ejercicio01 );
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText( M02Act.ejercicio02 );
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText( M02Act.ejercicio03 );
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText( M02Act.ejercicio04 );
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText( M02Act.ejercicio05 );
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText( M02Act.ejercicio06 );
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText( M02Act.ejercicio07 );
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText( M02Act.ejercicio08 );
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText( M02Act.ejercicio09 );
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText( M02Act.ejercicio10 );
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText( M02Act.ejercicio11 );
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText( M02Act.ejercicio12 );
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText( M02Act.ejercicio13 );
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText( M02Act.ejercicio14 );
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText( M02Act.ejercicio15 );

            //IMAGEN GIF
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(M02Act.gif01).into(gifImageView01);
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(M02Act.gif02).into(gifImageView02);
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(M02Act.gif03).into(gifImageView03);
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(M02Act.gif04).into(gifImageView04);
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(M02Act.gif05).into(gifImageView05);

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(M02Act.gif06).into(gifImageView06);
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(M02Act.gif07).into(gifImageView07);
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(M02Act.gif08).into(gifImageView08);
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(M02Act.gif09).into(gifImageView09);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(M02Act.gif10).into(gifImageView10);

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(M02Act.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(M02Act.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(M02Act.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(M02Act.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(M02Act.gif15).into(gifImageView15);

            //SECONDS
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText( M02Act.timeSerie );
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText( M02Act.timeSerie );
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText( M02Act.timeSerie );
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText( M02Act.timeSerie );
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText( M02Act.timeSerie );
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText( M02Act.timeSerie );
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText( M02Act.timeSerie );
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText( M02Act.timeSerie );
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText( M02Act.timeSerie );
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText( M02Act.timeSerie );
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText( M02Act.timeSerie );
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText( M02Act.timeSerie );
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText( M02Act.timeSerie );
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText( M02Act.timeSerie );
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText( M02Act.timeSerie );


            dialog.show();
        }
    }


    @Override
    public void onBackPressed() {
        DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);
    }


    private void mostrarAnuncioInt() {
        if(getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

}
