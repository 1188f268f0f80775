package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.Ent05Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    // App Preference value
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    // Get subscription item value from preference
    public boolean getSubscribeItemValueFromPref(String itemSku) {
        return getPreferenceObject().getBoolean(itemSku, false);
    }

    // Get the pruchase item value from preference
    public boolean getPurchaseItemValueFromPref(String itemSku) {
        return getPreferenceObject().getBoolean(itemSku, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //ASEGURAMOS SIEMPRE ORIENTACION VERTICAL
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        //IMAGEN DE FONDO
        ImageView im = findViewById(R.id.image);
        im.setImageResource(Ent05Activity.imagenFondo);

        //BOTON INFO QUE LLAMA AL DIALOG Ejercicios
        ImageView buttonDialogClases = (ImageView) findViewById(R.id.buttonInfoClases);
        //ESTO TE MUESTRA EL DIALOG
        buttonDialogClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        //BOTON CERRAR QUE LLAMA AL DIALOG CERRAR
        ImageView buttonCerrarClases = (ImageView) findViewById(R.id.buttonClose);
        //ESTO TE MUESTRA EL DIALOG
        buttonCerrarClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // ADS PUB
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

    //Metodo para cargar el fragment
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    //GESTION TECLA ATRAS
    @Override
    public void onBackPressed() {
        new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }


    //CODIGO PARA DIALOG CERRAR
    //ES DE TIPO PRIVADO, ESTO SIGNIFICA QUE SOLO LA ACTIVITY ACTUAL TIENE PERMISOS PARA
    //UTILIZARLO, SI QUEREMOS QUE CUALQUIER OTRA TENGA ACCESO PUES CAMBIAMOS A PUBLIC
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

            //IDENTIFICACION COMPONENTES DEL XML
            ImageView buttonDialogCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button salir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button continuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonDialogCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //INSTRUCCION PARA ELIMINAR EL DIALOG
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //INSTRUCCION PARA CERRAR EL DIALOG
                    dialog.dismiss();
                    //FINALIZAR ACTIVITY ACTUAL
                    ActivityFrags.this.finish();
                    //INICIAR UN INTENT, CON ESTA INSTRUCCION INICIAMOS LA ACTIVITY DEL ENTRENAMIENTO
                    Intent intent = new Intent(getApplicationContext(), Ent05Activity.class);
                    startActivity(intent);
                    mostrarAnuncioInt();
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //INSTRUCCION PARA CERRAR EL DIALOG
                    dialog.dismiss();
                }
            });
            // MOSTRAR EL DIALOG
            dialog.show();
        }

    }

    //CODIGO PARA DIALOG ENTRENAMIENTOS
    //ES DE TIPO PUBLICO, ESTO SIGNIFICA QUE CUALQUIER ACTIVITY TENGA ACCESO PARA
    //UTILIZARLO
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

            //ID BOTON CERRAR DIALOG Y CODIGO
            ImageView buttonDialogCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonDialogCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //INSTRUCCION PARA ELIMINAR EL DIALOG
                    dialog.dismiss();
                }
            });

            /* QUE ESCRIBIMOS EN LOS TXT */
            TextView textView01 = dialog.findViewById(R.id.text01);
            textView01.setText(Ent05Activity.ejercicio01);
            TextView textView02 = dialog.findViewById(R.id.text02);
            textView02.setText(Ent05Activity.ejercicio02);
            TextView textView03 = dialog.findViewById(R.id.text03);
            textView03.setText(Ent05Activity.ejercicio03);
            TextView textView04 = dialog.findViewById(R.id.text04);
            textView04.setText(Ent05Activity.ejercicio04);
            TextView textView05 = dialog.findViewById(R.id.text05);
            textView05.setText(Ent05Activity.ejercicio05);
            TextView textView06 = dialog.findViewById(R.id.text06);
            textView06.setText(Ent05Activity.ejercicio06);
            TextView textView07 = dialog.findViewById(R.id.text07);
            textView07.setText(Ent05Activity.ejercicio07);
            TextView textView08 = dialog.findViewById(R.id.text08);
            textView08.setText(Ent05Activity.ejercicio08);
            TextView textView09 = dialog.findViewById(R.id.text09);
            textView09.setText(Ent05Activity.ejercicio09);
            TextView textView10 = dialog.findViewById(R.id.text10);
            textView10.setText(Ent05Activity.ejercicio10);
            TextView textView11 = dialog.findViewById(R.id.text11);
            textView11.setText(Ent05Activity.ejercicio11);
            TextView textView12 = dialog.findViewById(R.id.text12);
            textView12.setText(Ent05Activity.ejercicio12);
            TextView textView13 = dialog.findViewById(R.id.text13);
            textView13.setText(Ent05Activity.ejercicio13);
            TextView textView14 = dialog.findViewById(R.id.text14);
            textView14.setText(Ent05Activity.ejercicio14);
            TextView textView15 = dialog.findViewById(R.id.text15);
            textView15.setText(Ent05Activity.ejercicio15);

            //AÑADIR GIF
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Ent05Activity.gif01).into(gifImageView01);
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Ent05Activity.gif02).into(gifImageView02);
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Ent05Activity.gif03).into(gifImageView03);
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Ent05Activity.gif04).into(gifImageView04);
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Ent05Activity.gif05).into(gifImageView05);
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Ent05Activity.gif06).into(gifImageView06);
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Ent05Activity.gif07).into(gifImageView07);
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Ent05Activity.gif08).into(gifImageView08);
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Ent05Activity.gif09).into(gifImageView09);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Ent05Activity.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Ent05Activity.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Ent05Activity.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Ent05Activity.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Ent05Activity.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Ent05Activity.gif15).into(gifImageView15);

            //ESCRIBIR EL TIEMPO QUE DURA EL EJERCICIO
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Ent05Activity.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Ent05Activity.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Ent05Activity.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Ent05Activity.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Ent05Activity.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Ent05Activity.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Ent05Activity.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Ent05Activity.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Ent05Activity.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Ent05Activity.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Ent05Activity.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Ent05Activity.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Ent05Activity.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Ent05Activity.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Ent05Activity.timeSerie);

            dialog.show();
        }
    }

    //ADS PUPLICIDAD
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {

        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
