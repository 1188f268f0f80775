package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.frags;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }


    public boolean getSubscribeItemValueFromPref(String sku) {
        return getPreferenceObject().getBoolean(sku, false);
    }

    public boolean getPurchaseItemValueFromPref(String sku) {
        return getPreferenceObject().getBoolean(sku, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView back = findViewById(R.id.image);
        back.setImageResource(EstMusc03.imagenFondo);


        findViewById(R.id.buttonInfoClases).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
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
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);
            cerrar.setOnClickListener(new View.OnClickListener() {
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
                    startActivity(new Intent(getApplicationContext(), EstMusc03.class));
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



    public static class DialogEnt{
        public DialogEnt(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            text01.setText(EstMusc03.ejercicio01);

            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(EstMusc03.ejercicio02);

            TextView text03= (TextView) dialog.findViewById(R.id.text03);
            text03.setText(EstMusc03.ejercicio03);

            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(EstMusc03.ejercicio04);

            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(EstMusc03.ejercicio05);

            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(EstMusc03.ejercicio06);

            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(EstMusc03.ejercicio07);

            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(EstMusc03.ejercicio08);

            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(EstMusc03.ejercicio09);

            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(EstMusc03.ejercicio10);

            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(EstMusc03.ejercicio11);

            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(EstMusc03.ejercicio12);

            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(EstMusc03.ejercicio13);

            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(EstMusc03.ejercicio14);

            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(EstMusc03.ejercicio15);

            GifImageView gifImageTwo01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(EstMusc03.gif01).into(gifImageTwo01);

            GifImageView gifImageTwo02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(EstMusc03.gif02).into(gifImageTwo02);

            GifImageView gifImageTwo03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(EstMusc03.gif03).into(gifImageTwo03);

            GifImageView gifImageTwo04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(EstMusc03.gif04).into(gifImageTwo04);

            GifImageView gifImageTwo05= dialog.findViewById(R.id.gif05);
            Glide.with(context).load(EstMusc03.gif05).into(gifImageTwo05);


            GifImageView gifImageTwo06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(EstMusc03.gif06).into(gifImageTwo06);

            GifImageView gifImageTwo07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(EstMusc03.gif07).into(gifImageTwo07);

            GifImageView gifImageTwo08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(EstMusc03.gif08).into(gifImageTwo08);

            GifImageView gifImageTwo09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(EstMusc03.gif09).into(gifImageTwo09);

            GifImageView gifImageTwo10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(EstMusc03.gif10).into(gifImageTwo10);

            GifImageView gifImageTwo11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(EstMusc03.gif11).into(gifImageTwo11);

            GifImageView gifImageTwo12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(EstMusc03.gif12).into(gifImageTwo12);

            GifImageView gifImageTwo13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(EstMusc03.gif13).into(gifImageTwo13);

            GifImageView gifImageTwo14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(EstMusc03.gif14).into(gifImageTwo14);

            GifImageView gifImageTwo15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(EstMusc03.gif15).into(gifImageTwo15);

            TextView secs01= (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(EstMusc03.timeSerie);

            TextView secs02= (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(EstMusc03.timeSerie);

            TextView secs03= (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(EstMusc03.timeSerie);

            TextView secs04= (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(EstMusc03.timeSerie);

            TextView secs05= (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(EstMusc03.timeSerie);

            TextView secs06= (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(EstMusc03.timeSerie);

            TextView secs07= (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(EstMusc03.timeSerie);

            TextView secs08= (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(EstMusc03.timeSerie);

            TextView secs09= (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(EstMusc03.timeSerie);

            TextView secs10= (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(EstMusc03.timeSerie);

            TextView secs11= (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(EstMusc03.timeSerie);

            TextView secs12= (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(EstMusc03.timeSerie);

            TextView secs13= (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(EstMusc03.timeSerie);

            TextView secs14= (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(EstMusc03.timeSerie);

            TextView secs15= (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(EstMusc03.timeSerie);


            dialog.show();

        }
    }
    private void mostrarAnuncioInt(){
        // Mostrar el anuncio solo si el usuario no tiene suscripción ni compra PRO
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId)&&!getSubscribeItemValueFromPref(SubsActivity.biyearlyId)&&!getSubscribeItemValueFromPref(SubsActivity.yearlyId)&&!getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }
}
