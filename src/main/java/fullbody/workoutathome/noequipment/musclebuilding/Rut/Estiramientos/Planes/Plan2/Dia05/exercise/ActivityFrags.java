package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.exercise;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String itemKey) {
        return getPreferenceObject().getBoolean(itemKey, false);
    }

    public boolean getPurchaseItemValueFromPref(String itemKey) {
        return getPreferenceObject().getBoolean(itemKey, false);
    }
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imagen_fondo = findViewById(R.id.image);
        imagen_fondo.setImageResource(Dia05.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(view -> {
            new DialogEnt(ActivityFrags.this);
        });

        ImageView imgBut = findViewById(R.id.buttonClose);
        imgBut.setOnClickListener(view -> {
            new DialogCerrarRutina(ActivityFrags.this);
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        //  INTERSTITIAL AD

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id),adRequest,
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
    // DIALOG

    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageView_cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            imageView_cerrar.setOnClickListener(view -> dialog.dismiss());

            buttonSalir.setOnClickListener(view -> {
                dialog.dismiss();
                finish();
                Intent intent = new Intent(getApplicationContext(), Dia05.class);
                startActivity(intent);
                mostrarAnuncioInt();
            });

            buttonContinuar.setOnClickListener(view -> dialog.dismiss());
            dialog.show();
        }
    }

    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageView = dialog.findViewById(R.id.buttonCerrar);
            imageView.setOnClickListener(view -> dialog.dismiss());

            String text01 = (Dia05.ejercicio01);
            TextView ejercicio01 = dialog.findViewById(R.id.text01);
            ejercicio01.setText(text01);

            String text02 = (Dia05.ejercicio02);
            TextView ejercicio02 = dialog.findViewById(R.id.text02);
            ejercicio02.setText(text02);

            String text03 = (Dia05.ejercicio03);
            TextView ejercicio03 = dialog.findViewById(R.id.text03);
            ejercicio03.setText(text03);

            String text04 = (Dia05.ejercicio04);
            TextView ejercicio04 = dialog.findViewById(R.id.text04);
            ejercicio04.setText(text04);

            String text05 = (Dia05.ejercicio05);
            TextView ejercicio05 = dialog.findViewById(R.id.text05);
            ejercicio05.setText(text05);

            String text06 = (Dia05.ejercicio06);
            TextView ejercicio06 = dialog.findViewById(R.id.text06);
            ejercicio06.setText(text06);

            String text07 = (Dia05.ejercicio07);
            TextView ejercicio07 = dialog.findViewById(R.id.text07);
            ejercicio07.setText(text07);

            String text08 = (Dia05.ejercicio08);
            TextView ejercicio08 = dialog.findViewById(R.id.text08);
            ejercicio08.setText(text08);

            String text09 = (Dia05.ejercicio09);
            TextView ejercicio09 = dialog.findViewById(R.id.text09);
            ejercicio09.setText(text09);

            String text10 = (Dia05.ejercicio10);
            TextView ejercicio10 = dialog.findViewById(R.id.text10);
            ejercicio10.setText(text10);

            String text11 = (Dia05.ejercicio11);
            TextView ejercicio11 = dialog.findViewById(R.id.text11);
            ejercicio11.setText(text11);

            String text12 = (Dia05.ejercicio12);
            TextView ejercicio12 = dialog.findViewById(R.id.text12);
            ejercicio12.setText(text12);

            String text13 = (Dia05.ejercicio13);
            TextView ejercicio13 = dialog.findViewById(R.id.text13);
            ejercicio13.setText(text13);

            String text14 = (Dia05.ejercicio14);
            TextView ejercicio14 = dialog.findViewById(R.id.text14);
            ejercicio14.setText(text14);

            String text15 = (Dia05.ejercicio15);
            TextView ejercicio15 = dialog.findViewById(R.id.text15);
            ejercicio15.setText(text15);

            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia05.gif01).into(gifImageView01);

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia05.gif02).into(gifImageView02);

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia05.gif03).into(gifImageView03);

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia05.gif04).into(gifImageView04);

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia05.gif05).into(gifImageView05);

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia05.gif06).into(gifImageView06);

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia05.gif07).into(gifImageView07);

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia05.gif08).into(gifImageView08);

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia05.gif09).into(gifImageView09);

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia05.gif10).into(gifImageView10);

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia05.gif11).into(gifImageView11);

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia05.gif12).into(gifImageView12);

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia05.gif13).into(gifImageView13);

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia05.gif14).into(gifImageView14);

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia05.gif15).into(gifImageView15);

            String tiempo15S = Dia05.timeSerie;
            TextView tiempo01Text = dialog.findViewById(R.id.secs01);
            tiempo01Text.setText(tiempo15S);

            TextView tiempo02Text = dialog.findViewById(R.id.secs02);
            tiempo02Text.setText(tiempo15S);

            TextView tiempo03Text = dialog.findViewById(R.id.secs03);
            tiempo03Text.setText(tiempo15S);

            TextView tiempo04Text = dialog.findViewById(R.id.secs04);
            tiempo04Text.setText(tiempo15S);

            TextView tiempo05Text = dialog.findViewById(R.id.secs05);
            tiempo05Text.setText(tiempo15S);

            TextView tiempo06Text = dialog.findViewById(R.id.secs06);
            tiempo06Text.setText(tiempo15S);

            TextView tiempo07Text = dialog.findViewById(R.id.secs07);
            tiempo07Text.setText(tiempo15S);

            TextView tiempo08Text = dialog.findViewById(R.id.secs08);
            tiempo08Text.setText(tiempo15S);

            TextView tiempo09Text = dialog.findViewById(R.id.secs09);
            tiempo09Text.setText(tiempo15S);

            TextView tiempo10Text = dialog.findViewById(R.id.secs10);
            tiempo10Text.setText(tiempo15S);

            TextView tiempo11Text = dialog.findViewById(R.id.secs11);
            tiempo11Text.setText(tiempo15S);

            TextView tiempo12Text = dialog.findViewById(R.id.secs12);
            tiempo12Text.setText(tiempo15S);

            TextView tiempo13Text = dialog.findViewById(R.id.secs13);
            tiempo13Text.setText(tiempo15S);

            TextView tiempo14Text = dialog.findViewById(R.id.secs14);
            tiempo14Text.setText(tiempo15S);

            TextView tiempo15Text = dialog.findViewById(R.id.secs15);
            tiempo15Text.setText(tiempo15S);

            dialog.show();
        }
    }
    
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    private void mostrarAnuncioInt() {

        boolean sc = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean sc1 = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean sc2 = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean sc3 = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!sc && !sc1 && !sc2 && !sc3) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);}}
    }
}
