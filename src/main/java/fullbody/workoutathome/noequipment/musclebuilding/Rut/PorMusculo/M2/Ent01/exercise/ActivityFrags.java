package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.M2_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {


        return getSharedPreferences("MyPrf2023_1", 0);


    }

    public boolean getSubscribeItemValueFromPref(String itemName) {


        return getPreferenceObject().getBoolean(itemName, false);


    }

    public boolean getPurchaseItemValueFromPref(String itemName) {


        return getPreferenceObject().getBoolean(itemName, false);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Establecer la orientación predeterminada a vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

// Obtener la referencia a la imagen en el layout
        ImageView imageView = findViewById(R.id.image);

// Establecer la imagen por ID
        imageView.setImageResource(M2_1Activity.imagenFondo);
        findViewById(R.id.buttonInfoClases).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest1 = new AdRequest.Builder().build();
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest1, new InterstitialAdLoadCallback() {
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
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Mostrar el diálogo para cerrar la rutina
        new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);

    }

    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)) {


        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);

            }
        }
    }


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
            // set values for custom dialog components - text, image and button
            ImageView closeButton = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            salir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), M2_1Activity.class));
                    mostrarAnuncioInt();
                }
            });
            continuar.setOnClickListener(new View.OnClickListener() {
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
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView closeButton = dialog.findViewById(R.id.buttonCerrar);


            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //TITLE
            TextView title1 = dialog.findViewById(R.id.text01);
            title1.setText(M2_1Activity.ejercicio01);
            TextView title2 = dialog.findViewById(R.id.text02);
            title2.setText(M2_1Activity.ejercicio02);
            TextView title3 = dialog.findViewById(R.id.text03);
            title3.setText(M2_1Activity.ejercicio03);
            TextView title4 = dialog.findViewById(R.id.text04);
            title4.setText(M2_1Activity.ejercicio04);
            TextView title5 = dialog.findViewById(R.id.text05);
            title5.setText(M2_1Activity.ejercicio05);
            TextView title6 = dialog.findViewById(R.id.text06);
            title6.setText(M2_1Activity.ejercicio06);
            TextView title7 = dialog.findViewById(R.id.text07);
            title7.setText(M2_1Activity.ejercicio07);
            TextView title8 = dialog.findViewById(R.id.text08);
            title8.setText(M2_1Activity.ejercicio08);
            TextView title9 = dialog.findViewById(R.id.text09);
            title9.setText(M2_1Activity.ejercicio09);
            TextView title10 = dialog.findViewById(R.id.text10);
            title10.setText(M2_1Activity.ejercicio10);
            TextView title11 = dialog.findViewById(R.id.text11);
            title11.setText(M2_1Activity.ejercicio11);
            TextView title12 = dialog.findViewById(R.id.text12);
            title12.setText(M2_1Activity.ejercicio12);
            TextView title13 = dialog.findViewById(R.id.text13);
            title13.setText(M2_1Activity.ejercicio13);
            TextView title14 = dialog.findViewById(R.id.text14);
            title14.setText(M2_1Activity.ejercicio14);
            TextView title15 = dialog.findViewById(R.id.text15);
            title15.setText(M2_1Activity.ejercicio15);

            //GIFS

            GifImageView gifViewTool1 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load((M2_1Activity.gif01)).into(gifViewTool1);
            GifImageView gifViewTool2 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load((M2_1Activity.gif02)).into(gifViewTool2);
            GifImageView gifViewTool3 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load((M2_1Activity.gif03)).into(gifViewTool3);
            GifImageView gifViewTool4 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load((M2_1Activity.gif04)).into(gifViewTool4);
            GifImageView gifViewTool5 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load((M2_1Activity.gif05)).into(gifViewTool5);
            GifImageView gifViewTool6 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load((M2_1Activity.gif06)).into(gifViewTool6);
            GifImageView gifViewTool7 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load((M2_1Activity.gif07)).into(gifViewTool7);
            GifImageView gifViewTool8 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load((M2_1Activity.gif08)).into(gifViewTool8);
            GifImageView gifViewTool9 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load((M2_1Activity.gif09)).into(gifViewTool9);
            GifImageView gifViewTool10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load((M2_1Activity.gif10)).into(gifViewTool10);
            GifImageView gifViewTool11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load((M2_1Activity.gif11)).into(gifViewTool11);
            GifImageView gifViewTool12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load((M2_1Activity.gif12)).into(gifViewTool12);
            GifImageView gifViewTool13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load((M2_1Activity.gif13)).into(gifViewTool13);
            GifImageView gifViewTool14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load((M2_1Activity.gif14)).into(gifViewTool14);
            GifImageView gifViewTool15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load((M2_1Activity.gif15)).into(gifViewTool15);

            //TEXTSECS
            TextView textseries = dialog.findViewById(R.id.secs01);
            textseries.setText(M2_1Activity.timeSerie);
            TextView textseries2 = dialog.findViewById(R.id.secs02);
            textseries2.setText(M2_1Activity.timeSerie);
            TextView textseries3 = dialog.findViewById(R.id.secs03);
            textseries3.setText(M2_1Activity.timeSerie);
            TextView textseries4 = dialog.findViewById(R.id.secs04);
            textseries4.setText(M2_1Activity.timeSerie);
            TextView textseries5 = dialog.findViewById(R.id.secs05);
            textseries5.setText(M2_1Activity.timeSerie);
            TextView textseries6 = dialog.findViewById(R.id.secs06);
            textseries6.setText(M2_1Activity.timeSerie);
            TextView textseries7 = dialog.findViewById(R.id.secs07);
            textseries7.setText(M2_1Activity.timeSerie);
            TextView textseries8 = dialog.findViewById(R.id.secs08);
            textseries8.setText(M2_1Activity.timeSerie);
            TextView textseries9 = dialog.findViewById(R.id.secs09);
            textseries9.setText(M2_1Activity.timeSerie);
            TextView textseries10 = dialog.findViewById(R.id.secs10);
            textseries10.setText(M2_1Activity.timeSerie);
            TextView textseries11 = dialog.findViewById(R.id.secs11);
            textseries11.setText(M2_1Activity.timeSerie);
            TextView textseries12 = dialog.findViewById(R.id.secs12);
            textseries12.setText(M2_1Activity.timeSerie);
            TextView textseries13 = dialog.findViewById(R.id.secs13);
            textseries13.setText(M2_1Activity.timeSerie);
            TextView textseries14 = dialog.findViewById(R.id.secs14);
            textseries14.setText(M2_1Activity.timeSerie);
            TextView textseries15 = dialog.findViewById(R.id.secs15);
            textseries15.setText(M2_1Activity.timeSerie);




            dialog.show();

        }

    }
}
