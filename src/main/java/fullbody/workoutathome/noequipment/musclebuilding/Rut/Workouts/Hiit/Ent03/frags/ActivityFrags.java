package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.frags;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.Hiit03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.w.M1;

public class ActivityFrags extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        final ImageView ivFondo = findViewById(R.id.image);
        ivFondo.setImageResource(Hiit03Act.imagenFondo);

        final ImageView infoClases = findViewById(R.id.buttonInfoClases);
        infoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        final ImageView cerrar = findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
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

    public void loadFragment(Fragment fragment){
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
        private DialogCerrarRutina(Context ctx) {
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);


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
                    startActivity(new Intent(getApplicationContext(), Hiit03Act.class));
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

    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String itemId) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(itemId, false);
    }

    public boolean getPurchaseItemValueFromPref(String itemId) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(itemId, false);
    }

    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    public static class DialogEnt {

        public DialogEnt(Context ctx) {

            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_clases_no_equip_hiit);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v10) {
                    dialog.dismiss();
                }
            });

            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Hiit03Act.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Hiit03Act.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Hiit03Act.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Hiit03Act.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Hiit03Act.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Hiit03Act.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Hiit03Act.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Hiit03Act.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Hiit03Act.ejercicio09);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Hiit03Act.ejercicio15);


            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(ctx)
                    .load(Hiit03Act.gif01)
                    .into(gif01);

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(ctx)
                    .load(Hiit03Act.gif02)
                    .into(gif02);

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(ctx)
                    .load(Hiit03Act.gif03)
                    .into(gif03);

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(ctx)
                    .load(Hiit03Act.gif04)
                    .into(gif04);

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(ctx)
                    .load(Hiit03Act.gif05)
                    .into(gif05);

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(ctx)
                    .load(Hiit03Act.gif06)
                    .into(gif06);

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(ctx)
                    .load(Hiit03Act.gif07)
                    .into(gif07);

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(ctx)
                    .load(Hiit03Act.gif08)
                    .into(gif08);

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(ctx)
                    .load(Hiit03Act.gif09)
                    .into(gif09);

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(ctx)
                    .load(Hiit03Act.gif15)
                    .into(gif15);

            TextView time01 = dialog.findViewById(R.id.secs01);
            time01.setText(Hiit03Act.timeSerie);

            TextView time02 = dialog.findViewById(R.id.secs02);
            time02.setText(Hiit03Act.timeSerie);

            TextView time03 = dialog.findViewById(R.id.secs03);
            time03.setText(Hiit03Act.timeSerie);

            TextView time04 = dialog.findViewById(R.id.secs04);
            time04.setText(Hiit03Act.timeSerie);

            TextView time05 = dialog.findViewById(R.id.secs05);
            time05.setText(Hiit03Act.timeSerie);

            TextView time06 = dialog.findViewById(R.id.secs06);
            time06.setText(Hiit03Act.timeSerie);

            TextView time07 = dialog.findViewById(R.id.secs07);
            time07.setText(Hiit03Act.timeSerie);

            TextView time08 = dialog.findViewById(R.id.secs08);
            time08.setText(Hiit03Act.timeSerie);

            TextView time09 = dialog.findViewById(R.id.secs09);
            time09.setText(Hiit03Act.timeSerie);

            TextView time15 = dialog.findViewById(R.id.secs15);
            time15.setText(Hiit03Act.timeSerie);

            dialog.show();
        }
    }
}
