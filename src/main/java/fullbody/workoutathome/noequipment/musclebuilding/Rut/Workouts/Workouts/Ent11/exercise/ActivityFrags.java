package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.Ent11Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Host activity for this routine's exercise and pause fragments. It fills R.id.content_main,
 * starting with M1, and owns the exit and info dialogs and the interstitial ad.
 */
public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    /**
     * Subscription and purchase flags live in their own preferences file under MODE_PRIVATE (0),
     * keyed by product id. An absent key reads as not owned.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }

    /**
     * This reads the same store and default as the subscription lookup; the two methods differ
     * only by name.
     */
    public boolean getPurchaseItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        Fragment fragment = new M1();
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }

        ImageView image = findViewById(R.id.image);
        image.setImageResource(Ent11Activity.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        //Inicializar AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        //cargar el anuncio
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading starts without waiting for MobileAds initialization to finish. Until a load
        // succeeds, or after it fails, mInterstitialAd stays null and nothing is shown.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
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

    // Reemplazar un Fragment con otro Fragment
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Back never leaves directly; it always asks for confirmation through the exit dialog.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    /**
     * Shows the ad only if none of the monthly, biyearly or yearly subscriptions and no pro
     * purchase is recorded, and only if an ad has loaded.
     */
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

    /**
     * Bottom sheet asking whether to quit the routine. Closing it or choosing continue just
     * dismisses it.
     */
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
                    // Finishes this activity and reopens Ent11Activity, then shows the ad from
                    // this finishing activity as the last step.
                    dialog.dismiss();
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Ent11Activity.class);
                    startActivity(intent);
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

    /**
     * Static, and takes any Context, so it relies only on static fields of Ent11Activity. It lists
     * the routine's 15 exercises, each with the same timeSerie text. Every text and GIF id must
     * exist in dialog_clases_no_equip, or the lookup returns null and the call throws.
     */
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

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView nombreDialog01 = dialog.findViewById(R.id.text01);
            nombreDialog01.setText(Ent11Activity.ejercicio01);
            TextView nombreDialog02 = dialog.findViewById(R.id.text02);
            nombreDialog02.setText(Ent11Activity.ejercicio02);
            TextView nombreDialog03 = dialog.findViewById(R.id.text03);
            nombreDialog03.setText(Ent11Activity.ejercicio03);
            TextView nombreDialog04 = dialog.findViewById(R.id.text04);
            nombreDialog04.setText(Ent11Activity.ejercicio04);
            TextView nombreDialog05 = dialog.findViewById(R.id.text05);
            nombreDialog05.setText(Ent11Activity.ejercicio05);
            TextView nombreDialog06 = dialog.findViewById(R.id.text06);
            nombreDialog06.setText(Ent11Activity.ejercicio06);
            TextView nombreDialog07 = dialog.findViewById(R.id.text07);
            nombreDialog07.setText(Ent11Activity.ejercicio07);
            TextView nombreDialog08 = dialog.findViewById(R.id.text08);
            nombreDialog08.setText(Ent11Activity.ejercicio08);
            TextView nombreDialog09 = dialog.findViewById(R.id.text09);
            nombreDialog09.setText(Ent11Activity.ejercicio09);
            TextView nombreDialog10 = dialog.findViewById(R.id.text10);
            nombreDialog10.setText(Ent11Activity.ejercicio10);
            TextView nombreDialog11 = dialog.findViewById(R.id.text11);
            nombreDialog11.setText(Ent11Activity.ejercicio11);
            TextView nombreDialog12 = dialog.findViewById(R.id.text12);
            nombreDialog12.setText(Ent11Activity.ejercicio12);
            TextView nombreDialog13 = dialog.findViewById(R.id.text13);
            nombreDialog13.setText(Ent11Activity.ejercicio13);
            TextView nombreDialog14 = dialog.findViewById(R.id.text14);
            nombreDialog14.setText(Ent11Activity.ejercicio14);
            TextView nombreDialog15 = dialog.findViewById(R.id.text15);
            nombreDialog15.setText(Ent11Activity.ejercicio15);

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Ent11Activity.gif01).into(gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Ent11Activity.gif02).into(gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Ent11Activity.gif03).into(gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Ent11Activity.gif04).into(gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Ent11Activity.gif05).into(gif05);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Ent11Activity.gif06).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Ent11Activity.gif07).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Ent11Activity.gif08).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Ent11Activity.gif09).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Ent11Activity.gif10).into(gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Ent11Activity.gif11).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Ent11Activity.gif12).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Ent11Activity.gif13).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Ent11Activity.gif14).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Ent11Activity.gif15).into(gif15);

            TextView seg01 = dialog.findViewById(R.id.secs01);
            seg01.setText(Ent11Activity.timeSerie);
            TextView seg02 = dialog.findViewById(R.id.secs02);
            seg02.setText(Ent11Activity.timeSerie);
            TextView seg03 = dialog.findViewById(R.id.secs03);
            seg03.setText(Ent11Activity.timeSerie);
            TextView seg04 = dialog.findViewById(R.id.secs04);
            seg04.setText(Ent11Activity.timeSerie);
            TextView seg05 = dialog.findViewById(R.id.secs05);
            seg05.setText(Ent11Activity.timeSerie);
            TextView seg06 = dialog.findViewById(R.id.secs06);
            seg06.setText(Ent11Activity.timeSerie);
            TextView seg07 = dialog.findViewById(R.id.secs07);
            seg07.setText(Ent11Activity.timeSerie);
            TextView seg08 = dialog.findViewById(R.id.secs08);
            seg08.setText(Ent11Activity.timeSerie);
            TextView seg09 = dialog.findViewById(R.id.secs09);
            seg09.setText(Ent11Activity.timeSerie);
            TextView seg10 = dialog.findViewById(R.id.secs10);
            seg10.setText(Ent11Activity.timeSerie);
            TextView seg11 = dialog.findViewById(R.id.secs11);
            seg11.setText(Ent11Activity.timeSerie);
            TextView seg12 = dialog.findViewById(R.id.secs12);
            seg12.setText(Ent11Activity.timeSerie);
            TextView seg13 = dialog.findViewById(R.id.secs13);
            seg13.setText(Ent11Activity.timeSerie);
            TextView seg14 = dialog.findViewById(R.id.secs14);
            seg14.setText(Ent11Activity.timeSerie);
            TextView seg15 = dialog.findViewById(R.id.secs15);
            seg15.setText(Ent11Activity.timeSerie);

            dialog.show();
        }
    }
}
