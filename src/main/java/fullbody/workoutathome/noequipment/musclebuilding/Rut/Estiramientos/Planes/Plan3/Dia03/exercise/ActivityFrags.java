package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String sub) {
        return getPreferenceObject().getBoolean(sub, false);
    }
    public boolean getPurchaseItemValueFromPref(String pur) {
        return getPreferenceObject().getBoolean(pur, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        //imagen
        ImageView image = findViewById(R.id.image);
        image.setImageResource(
                Dia03.imagenFondo
        );

        ImageView btnInfo = findViewById(R.id.buttonInfoClases);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        //close button, asks before ending the routine
        ImageView btnEnd = findViewById(R.id.buttonClose);
        btnEnd.setOnClickListener(new View.OnClickListener() {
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
        AdRequest adRequest = new AdRequest.Builder().build();
        String INTERSTITIAL_AD_UNIT_ID = getResources().getString(R.string.interstitial_ad_unit_id);

        InterstitialAd.load(this, INTERSTITIAL_AD_UNIT_ID, adRequest,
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
            // to remove title bar
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // to transparent the background of dialog
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // its our custom dialog
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            //to set the animation from bottom of screen
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

//close button
            ImageView boton_cerrar = dialog.findViewById(R.id.buttonCerrar);

//Lógica para X
            boton_cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

    //textview
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(
                    Dia03.ejercicio01
            );

            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(
                    Dia03.ejercicio02
            );

            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(
                    Dia03.ejercicio03
            );

            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(
                    Dia03.ejercicio04
            );

            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(
                    Dia03.ejercicio05
            );

            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(
                    Dia03.ejercicio06
            );

            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(
                    Dia03.ejercicio07
            );

            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(
                    Dia03.ejercicio08
            );

            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(
                    Dia03.ejercicio09
            );

            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(
                    Dia03.ejercicio10
            );

            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(
                    Dia03.ejercicio11
            );

            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(
                    Dia03.ejercicio12
            );

            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(
                    Dia03.ejercicio13
            );

            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(
                    Dia03.ejercicio14
            );

            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(
                    Dia03.ejercicio15
            );
            //gif
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia03.gif01).into(gif01);

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia03.gif02).into(gif02);

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia03.gif03).into(gif03);

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia03.gif04).into(gif04);

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia03.gif05).into(gif05);

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia03.gif06).into(gif06);

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia03.gif07).into(gif07);

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia03.gif08).into(gif08);

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia03.gif09).into(gif09);

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia03.gif10).into(gif10);

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia03.gif11).into(gif11);

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia03.gif12).into(gif12);

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia03.gif13).into(gif13);

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia03.gif14).into(gif14);

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia03.gif15).into(gif15);
            //seconds per exercise

            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(
                    Dia03.timeSerie
            );
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(
                    Dia03.timeSerie
            );
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(
                    Dia03.timeSerie
            );
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(
                    Dia03.timeSerie
            );
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(
                    Dia03.timeSerie
            );
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(
                    Dia03.timeSerie
            );
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(
                    Dia03.timeSerie
            );
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(
                    Dia03.timeSerie
            );
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(
                    Dia03.timeSerie
            );
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(
                    Dia03.timeSerie
            );
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(
                    Dia03.timeSerie
            );
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(
                    Dia03.timeSerie
            );
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(
                    Dia03.timeSerie
            );
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(
                    Dia03.timeSerie
            );
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(
                    Dia03.timeSerie
            );

            dialog.show();
        }
    }
    public void loadFragment(Fragment fragment) {
// create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
// create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
// replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }
    //Create Popup to close
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            // to remove title bar
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // to transparent the background of dialog
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // its our custom dialog
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            //to set the animation from bottom of screen
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Buttons
            ImageView boton_cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button btnEnd = dialog.findViewById(R.id.buttonSalir);
            Button btnSeguir = dialog.findViewById(R.id.buttonContinuar);

//Logic of popup buttons
            boton_cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    Intent myIntent = new Intent(getApplicationContext(), Dia03.class);
                    startActivity(myIntent);
                    // Show interstitial ad
                    mostrarAnuncioInt();

                }
            });
            btnSeguir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //dialog
            dialog.show();
        }
    }
    private void mostrarAnuncioInt() {
        if ( !getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) { // No se muestra si tiene suscripción
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
