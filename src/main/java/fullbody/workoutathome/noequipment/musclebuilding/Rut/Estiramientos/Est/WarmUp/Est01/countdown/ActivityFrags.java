package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.countdown;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.WaEnt01;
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
        //Configuracion de la pantalla
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        //Definicion de imagenes de acuerdo a la actividad
        ImageView img = findViewById(R.id.image);
        img.setImageResource(WaEnt01.imagenFondo);
        //Boton informativo
        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });
        //Boton para cerrar
        ImageView buttonC = findViewById(R.id.buttonClose);
        buttonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        //Anuncios de Google Ads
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


    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

    //Dialog para cerrar la actividad
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);
            final Dialog finalDialog = dialog;
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalDialog.dismiss();
                }
            });
            // Salir de la rutina
            final Dialog finalDialog1 = dialog;
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cerrar el diálogo
                    finalDialog1.dismiss();

                    // Finalizar la actividad actual
                    finish();
                    ActivityFrags.this.startActivity(new Intent(ActivityFrags.this.getApplicationContext(), WaEnt01.class));

                    mostrarAnuncioInt();
                }
            });
            // Cancelar
            final Dialog finalDialog2 = dialog;
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalDialog2.dismiss();
                }
            });
            dialog.show();
        }
    }//Fin Dialog para cerrar la actividad

    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
        return;
    }

    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            //VARIABLES PARA CERRAR EL DIALOGO
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            //NOMBRE DE LA ACTIVIDAD
            TextView textTitulo = dialog.findViewById(R.id.text01);
            textTitulo.setText(WaEnt01.ejercicio01);
            TextView textTitulo02 = dialog.findViewById(R.id.text02);
            textTitulo02.setText(WaEnt01.ejercicio02);
            TextView textTitulo03 = dialog.findViewById(R.id.text03);
            textTitulo03.setText(WaEnt01.ejercicio03);
            TextView textTitulo04 = dialog.findViewById(R.id.text04);
            textTitulo04.setText(WaEnt01.ejercicio04);
            TextView textTitulo05 = dialog.findViewById(R.id.text05);
            textTitulo05.setText(WaEnt01.ejercicio05);
            TextView textTitulo06 = dialog.findViewById(R.id.text06);
            textTitulo06.setText(WaEnt01.ejercicio06);
            TextView textTitulo07 = dialog.findViewById(R.id.text07);
            textTitulo07.setText(WaEnt01.ejercicio07);
            TextView textTitulo08 = dialog.findViewById(R.id.text08);
            textTitulo08.setText(WaEnt01.ejercicio08);
            TextView textTitulo09 = dialog.findViewById(R.id.text09);
            textTitulo09.setText(WaEnt01.ejercicio09);
            TextView textTitulo10 = dialog.findViewById(R.id.text10);
            textTitulo10.setText(WaEnt01.ejercicio10);
            TextView textTitulo11 = dialog.findViewById(R.id.text11);
            textTitulo11.setText(WaEnt01.ejercicio11);
            TextView textTitulo012 = dialog.findViewById(R.id.text12);
            textTitulo012.setText(WaEnt01.ejercicio12);
            TextView textTitulo013 = dialog.findViewById(R.id.text13);
            textTitulo013.setText(WaEnt01.ejercicio13);
            TextView textTitulo014 = dialog.findViewById(R.id.text14);
            textTitulo014.setText(WaEnt01.ejercicio14);
            TextView textTitulo015 = dialog.findViewById(R.id.text15);
            textTitulo015.setText(WaEnt01.ejercicio15);

            //GIFS
            //Gif 01
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            Glide.with(context) //passing the reference of the activity or fragment
                    .load(WaEnt01.gif01)//passing the gif to load
                    .into(gifImageView01);//target view where you want to load the Gif
            //Gif 02
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context) //passing the reference of the activity or fragment
                    .load(WaEnt01.gif02)//passing the gif to load
                    .into(gifImageView02);//target view where you want to load the Gif
            //Gif 03
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context) //passing the reference of the activity or fragment
                    .load(WaEnt01.gif03)//passing the gif to load
                    .into(gifImageView03);//target view where you want to load the Gif
            //Gif 04
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context) //passing the reference of the activity or fragment
                    .load(WaEnt01.gif04)//passing the gif to load
                    .into(gifImageView04);//target view where you want to load the Gif
            //Gif 05
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context) //passing the reference of the activity or fragment
                    .load(WaEnt01.gif05)//passing the gif to load
                    .into(gifImageView05);//target view where you want to load the Gif
            //Gif 06
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context) //passing the reference of the activity or fragment
                    .load(WaEnt01.gif06)//passing the gif to load
                    .into(gifImageView06);//target view where you want to load the Gif
            //Gif 07
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context) //passing the reference of the activity or fragment
                    .load(WaEnt01.gif07)//passing the gif to load
                    .into(gifImageView07);//target view where you want to load the Gif
            //Gif 08
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context) //passing the reference of the activity or fragment
                    .load(WaEnt01.gif08)//passing the gif to load
                    .into(gifImageView08);//target view where you want to load the Gif
            //Gif 09
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context) //passing the reference of the activity or fragment
                    .load(WaEnt01.gif09)//passing the gif to load
                    .into(gifImageView09);//target view where you want to load the Gif
            //Gif 10
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context) //passing the reference of the activity or fragment
                    .load(WaEnt01.gif10)//passing the gif to load
                    .into(gifImageView10);//target view where you want to load the Gif
            //Gif 11
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context) //passing the reference of the activity or fragment
                    .load(WaEnt01.gif11)//passing the gif to load
                    .into(gifImageView11);//target view where you want to load the Gif
            //Gif 12
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context) //passing the reference of the activity or fragment
                    .load(WaEnt01.gif12)//passing the gif to load
                    .into(gifImageView12);//target view where you want to load the Gif
            //Gif 13
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context) //passing the reference of the activity or fragment
                    .load(WaEnt01.gif13)//passing the gif to load
                    .into(gifImageView13);//target view where you want to load the Gif
            //Gif 14
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context) //passing the reference of the activity or fragment
                    .load(WaEnt01.gif14)//passing the gif to load
                    .into(gifImageView14);//target view where you want to load the Gif
            //Gif 15
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context) //passing the reference of the activity or fragment
                    .load(WaEnt01.gif15)//passing the gif to load
                    .into(gifImageView15);//target view where you want to load the Gif

            //SEGUNDOS
            //SECS01
            TextView timeSerie01 = dialog.findViewById(R.id.secs01);
            timeSerie01.setText(WaEnt01.timeSerie);
            //SECS02
            TextView timeSerie02 = dialog.findViewById(R.id.secs02);
            timeSerie02.setText(WaEnt01.timeSerie);
            //SECS03
            TextView timeSerie03 = dialog.findViewById(R.id.secs03);
            timeSerie03.setText(WaEnt01.timeSerie);
            //SECS04
            TextView timeSerie04 = dialog.findViewById(R.id.secs04);
            timeSerie04.setText(WaEnt01.timeSerie);
            //SECS05
            TextView timeSerie05 = dialog.findViewById(R.id.secs05);
            timeSerie05.setText(WaEnt01.timeSerie);
            //SECS06
            TextView timeSerie06 = dialog.findViewById(R.id.secs06);
            timeSerie06.setText(WaEnt01.timeSerie);
            //SECS07
            TextView timeSerie07 = dialog.findViewById(R.id.secs07);
            timeSerie07.setText(WaEnt01.timeSerie);
            //SECS08
            TextView timeSerie08 = dialog.findViewById(R.id.secs08);
            timeSerie08.setText(WaEnt01.timeSerie);
            //SECS09
            TextView timeSerie09 = dialog.findViewById(R.id.secs09);
            timeSerie09.setText(WaEnt01.timeSerie);
            //SECS10
            TextView timeSerie10 = dialog.findViewById(R.id.secs10);
            timeSerie10.setText(WaEnt01.timeSerie);
            //SECS11
            TextView timeSerie11 = dialog.findViewById(R.id.secs11);
            timeSerie11.setText(WaEnt01.timeSerie);
            //SECS12
            TextView timeSerie12 = dialog.findViewById(R.id.secs12);
            timeSerie12.setText(WaEnt01.timeSerie);
            //SECS13
            TextView timeSerie13 = dialog.findViewById(R.id.secs13);
            timeSerie13.setText(WaEnt01.timeSerie);
            //SECS14
            TextView timeSerie14 = dialog.findViewById(R.id.secs14);
            timeSerie14.setText(WaEnt01.timeSerie);
            //SECS15
            TextView timeSerie15 = dialog.findViewById(R.id.secs15);
            timeSerie15.setText(WaEnt01.timeSerie);

            dialog.show();
        }
    }//Fin dialog clases

    // Muestra el anuncio solo si no hay suscripcion ni compra activa
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                getPurchaseItemValueFromPref(SubsActivity.proId))
        {} else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }
}
