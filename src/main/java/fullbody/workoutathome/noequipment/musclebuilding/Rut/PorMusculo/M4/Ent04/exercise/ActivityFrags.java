package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.M4_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M1;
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
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(M4_4Activity.imagenFondo);
        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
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
        InterstitialAd.load(ActivityFrags.this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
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
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context activity) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonSalir = dialog.findViewById(R.id.buttonCerrar);
            Button buttonHoy = dialog.findViewById(R.id.buttonSalir);
            Button buttonSolo = dialog.findViewById(R.id.buttonContinuar);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            buttonHoy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), M4_4Activity.class));
                    mostrarAnuncioInt();
                }
            });
            buttonSolo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    static public class DialogEnt {
        public DialogEnt(Context activity) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            final ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            TextView textView01 = dialog.findViewById(R.id.text01);
            textView01.setText(M4_4Activity.ejercicio01);
            TextView textView02 = dialog.findViewById(R.id.text02);
            textView02.setText(M4_4Activity.ejercicio02);
            TextView textView03 = dialog.findViewById(R.id.text03);
            textView03.setText(M4_4Activity.ejercicio03);
            TextView textView04 = dialog.findViewById(R.id.text04);
            textView04.setText(M4_4Activity.ejercicio04);
            TextView textView05 = dialog.findViewById(R.id.text05);
            textView05.setText(M4_4Activity.ejercicio05);
            TextView textView06 = dialog.findViewById(R.id.text06);
            textView06.setText(M4_4Activity.ejercicio06);
            TextView textView07 = dialog.findViewById(R.id.text07);
            textView07.setText(M4_4Activity.ejercicio07);
            TextView textView08 = dialog.findViewById(R.id.text08);
            textView08.setText(M4_4Activity.ejercicio08);
            TextView textView09 = dialog.findViewById(R.id.text09);
            textView09.setText(M4_4Activity.ejercicio09);
            TextView textView10 = dialog.findViewById(R.id.text10);
            textView10.setText(M4_4Activity.ejercicio10);
            TextView textView11 = dialog.findViewById(R.id.text11);
            textView11.setText(M4_4Activity.ejercicio11);
            TextView textView12 = dialog.findViewById(R.id.text12);
            textView12.setText(M4_4Activity.ejercicio12);
            TextView textView13 = dialog.findViewById(R.id.text13);
            textView13.setText(M4_4Activity.ejercicio13);
            TextView textView14 = dialog.findViewById(R.id.text14);
            textView14.setText(M4_4Activity.ejercicio14);
            TextView textView15 = dialog.findViewById(R.id.text15);
            textView15.setText(M4_4Activity.ejercicio15);
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            Glide.with(activity).load(M4_4Activity.gif01).into(gifImageView01);
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(activity).load(M4_4Activity.gif02).into(gifImageView02);
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(activity).load(M4_4Activity.gif03).into(gifImageView03);
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(activity).load(M4_4Activity.gif04).into(gifImageView04);
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(activity).load(M4_4Activity.gif05).into(gifImageView05);
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(activity).load(M4_4Activity.gif06).into(gifImageView06);
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(activity).load(M4_4Activity.gif07).into(gifImageView07);
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(activity).load(M4_4Activity.gif08).into(gifImageView08);
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(activity).load(M4_4Activity.gif09).into(gifImageView09);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(activity).load(M4_4Activity.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(activity).load(M4_4Activity.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(activity).load(M4_4Activity.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(activity).load(M4_4Activity.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(activity).load(M4_4Activity.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(activity).load(M4_4Activity.gif15).into(gifImageView15);
            final TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(M4_4Activity.timeSerie);
            final TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(M4_4Activity.timeSerie);
            final TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(M4_4Activity.timeSerie);
            final TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(M4_4Activity.timeSerie);
            final TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(M4_4Activity.timeSerie);
            final TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(M4_4Activity.timeSerie);
            final TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(M4_4Activity.timeSerie);
            final TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(M4_4Activity.timeSerie);
            final TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(M4_4Activity.timeSerie);
            final TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(M4_4Activity.timeSerie);
            final TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(M4_4Activity.timeSerie);
            final TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(M4_4Activity.timeSerie);
            final TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(M4_4Activity.timeSerie);
            final TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(M4_4Activity.timeSerie);
            final TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(M4_4Activity.timeSerie);
            dialog.show();
        }
    }
    // Shows the interstitial only to users without a subscription or pro purchase
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
