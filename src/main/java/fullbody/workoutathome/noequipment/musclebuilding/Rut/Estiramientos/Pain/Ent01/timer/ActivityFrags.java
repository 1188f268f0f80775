package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.timer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Screen that hosts the exercise timer fragment in content_main and owns the info and close
 * dialogs and the interstitial ad shown when the routine is left.
 */
public class ActivityFrags extends AppCompatActivity {

    //Variable para el interstitial
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    //mostrar la información del fichero de preferencias
    private SharedPreferences getPreferenceObject() {
        // All subscription and purchase flags are read from this one file in private mode, so the
        // keys used here must match whatever writes them.
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    // recuperar la información de Suscripciones Activas o no
    public boolean getSubscribeItemValueFromPref(String key) {
        // A key that was never stored reads as false, so a user with no saved flags is treated as
        // not subscribed.
        return getPreferenceObject().getBoolean(key, false);
    }

    // recuperar la información de Item Comprado o no
    public boolean getPurchaseItemValueFromPref(String key) {
        // Same file and same false default as the subscription flags; kept apart only so callers
        // can say which kind of flag they mean.
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced before the content is set so the layout is inflated once in its final
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        //Llama al fragmento (timer)
        if (savedInstanceState == null) {
            loadFragment(new ExerciseTimerFragment());
        }

        //Carga imagen de fondo desde la rutina
        ImageView myImageView = findViewById(R.id.image);
        // The background comes from a static field on PainEnt01, so it must be set before this
        // screen opens.
        myImageView.setImageResource(PainEnt01.imagenFondo);

        //Cargar la info de la rutina
        ImageView mInfoButton = findViewById(R.id.buttonInfoClases);
        mInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself; no reference needs to be
                // kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        //Cerrar el timer de la rutina
        ImageView mCerrarPausa = findViewById(R.id.buttonClose);
        mCerrarPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing asks for confirmation instead of finishing at once.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        //Start Interstitial Ads
        startInterstitialAd();
    }

    //Función para llamar al fragmento
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace drops any fragment already in content_main, so only one timer or pause page is
        // live at a time.
        transaction.replace(R.id.content_main, fragment);
        // No addToBackStack, so the back key never pops fragments here; onBackPressed handles it
        // instead.
        transaction.commit();
    }

    //Función que al presionar el boton de regreso, inicia la funcion de finalizar la rutina
    @Override
    public void onBackPressed() {
        // The default back action is not called, so back only opens the confirm dialog and the
        // activity stays open until the user picks exit.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    //Mostrar el anucio de intesticial
    private void mostrarAnuncioInt() {
        // The ad shows only when none of the three subscription flags and the pro purchase flag is
        // set.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Stays null until the load callback succeeds and goes back to null on failure, so a
            // slow or failed load just skips the ad.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

    //Diaogo para cerrar la rutina
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Width and gravity are set after setContentView, since the window layout is only
            // final once content is attached.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView mCerrarDialogo = dialog.findViewById(R.id.buttonCerrar);
            Button mCerrarRutina = dialog.findViewById(R.id.buttonSalir);
            Button mContinuar = dialog.findViewById(R.id.buttonContinuar);

            mCerrarDialogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            mCerrarRutina.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // finish runs first so this timer screen is not left under PainEnt01.
                    finish();
                    startActivity(new Intent(getApplicationContext(), PainEnt01.class));
                    // The ad is shown after the new activity starts, using this activity as its
                    // host even though it is finishing.
                    mostrarAnuncioInt();
                }
            });

            mContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    //Diagolo que muestra información de la rutina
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

            //Cerrar dialogo
            ImageView mCerrarPausa = dialog.findViewById(R.id.buttonCerrar);
            mCerrarPausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //Cargar el nombre de los ejercicios en el dialogo info
            TextView mText01Dialog = dialog.findViewById(R.id.text01);
            mText01Dialog.setText(PainEnt01.ejercicio01);
            TextView mText02Dialog = dialog.findViewById(R.id.text02);
            mText02Dialog.setText(PainEnt01.ejercicio02);
            TextView mText03Dialog = dialog.findViewById(R.id.text03);
            mText03Dialog.setText(PainEnt01.ejercicio03);
            TextView mText04Dialog = dialog.findViewById(R.id.text04);
            mText04Dialog.setText(PainEnt01.ejercicio04);
            TextView mText05Dialog = dialog.findViewById(R.id.text05);
            mText05Dialog.setText(PainEnt01.ejercicio05);
            TextView mText06Dialog = dialog.findViewById(R.id.text06);
            mText06Dialog.setText(PainEnt01.ejercicio06);
            TextView mText07Dialog = dialog.findViewById(R.id.text07);
            mText07Dialog.setText(PainEnt01.ejercicio07);
            TextView mText08Dialog = dialog.findViewById(R.id.text08);
            mText08Dialog.setText(PainEnt01.ejercicio08);
            TextView mText09Dialog = dialog.findViewById(R.id.text09);
            mText09Dialog.setText(PainEnt01.ejercicio09);
            TextView mText10Dialog = dialog.findViewById(R.id.text10);
            mText10Dialog.setText(PainEnt01.ejercicio10);
            TextView mText11Dialog = dialog.findViewById(R.id.text11);
            mText11Dialog.setText(PainEnt01.ejercicio11);
            TextView mText12Dialog = dialog.findViewById(R.id.text12);
            mText12Dialog.setText(PainEnt01.ejercicio12);
            TextView mText13Dialog = dialog.findViewById(R.id.text13);
            mText13Dialog.setText(PainEnt01.ejercicio13);
            TextView mText14Dialog = dialog.findViewById(R.id.text14);
            mText14Dialog.setText(PainEnt01.ejercicio14);
            TextView mText15Dialog = dialog.findViewById(R.id.text15);
            mText15Dialog.setText(PainEnt01.ejercicio15);

            //Cargar el gif de los ejercicios en el dialogo info
            GifImageView mGif01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(PainEnt01.gif01).into(mGif01);
            GifImageView mGif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(PainEnt01.gif02).into(mGif02);
            GifImageView mGif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(PainEnt01.gif03).into(mGif03);
            GifImageView mGif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(PainEnt01.gif04).into(mGif04);
            GifImageView mGif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(PainEnt01.gif05).into(mGif05);
            GifImageView mGif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(PainEnt01.gif06).into(mGif06);
            GifImageView mGif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(PainEnt01.gif07).into(mGif07);
            GifImageView mGif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(PainEnt01.gif08).into(mGif08);
            GifImageView mGif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(PainEnt01.gif09).into(mGif09);
            GifImageView mGif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(PainEnt01.gif10).into(mGif10);
            GifImageView mGif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(PainEnt01.gif11).into(mGif11);
            GifImageView mGif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(PainEnt01.gif12).into(mGif12);
            GifImageView mGif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(PainEnt01.gif13).into(mGif13);
            GifImageView mGif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(PainEnt01.gif14).into(mGif14);
            GifImageView mGif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(PainEnt01.gif15).into(mGif15);

            //Cargar la duracion de cada ejercicio en el dialogo info
            TextView mSec01Dialog = dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie text, because all exercises share one duration.
            mSec01Dialog.setText(PainEnt01.timeSerie);
            TextView mSec02Dialog = dialog.findViewById(R.id.secs02);
            mSec02Dialog.setText(PainEnt01.timeSerie);
            TextView mSec03Dialog = dialog.findViewById(R.id.secs03);
            mSec03Dialog.setText(PainEnt01.timeSerie);
            TextView mSec04Dialog = dialog.findViewById(R.id.secs04);
            mSec04Dialog.setText(PainEnt01.timeSerie);
            TextView mSec05Dialog = dialog.findViewById(R.id.secs05);
            mSec05Dialog.setText(PainEnt01.timeSerie);
            TextView mSec06Dialog = dialog.findViewById(R.id.secs06);
            mSec06Dialog.setText(PainEnt01.timeSerie);
            TextView mSec07Dialog = dialog.findViewById(R.id.secs07);
            mSec07Dialog.setText(PainEnt01.timeSerie);
            TextView mSec08Dialog = dialog.findViewById(R.id.secs08);
            mSec08Dialog.setText(PainEnt01.timeSerie);
            TextView mSec09Dialog = dialog.findViewById(R.id.secs09);
            mSec09Dialog.setText(PainEnt01.timeSerie);
            TextView mSec10Dialog = dialog.findViewById(R.id.secs10);
            mSec10Dialog.setText(PainEnt01.timeSerie);
            TextView mSec11Dialog = dialog.findViewById(R.id.secs11);
            mSec11Dialog.setText(PainEnt01.timeSerie);
            TextView mSec12Dialog = dialog.findViewById(R.id.secs12);
            mSec12Dialog.setText(PainEnt01.timeSerie);
            TextView mSec13Dialog = dialog.findViewById(R.id.secs13);
            mSec13Dialog.setText(PainEnt01.timeSerie);
            TextView mSec14Dialog = dialog.findViewById(R.id.secs14);
            mSec14Dialog.setText(PainEnt01.timeSerie);
            TextView mSec15Dialog = dialog.findViewById(R.id.secs15);
            mSec15Dialog.setText(PainEnt01.timeSerie);

            dialog.show();
        }
    }

    //Iniciar Anuncio de Intersticial
    private void startInterstitialAd() {
        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // Empty callback: the ad load below does not wait for initialization to finish.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequestInt = new AdRequest.Builder().build();
        // The ad is requested while the routine runs, so it can be ready by the time the user
        // exits.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequestInt,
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
}
