package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.exercise;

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
import android.widget.LinearLayout;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.Hiit02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.w.M1;

/**
 * Hosts the routine's exercise and pause fragments in R.id.content_main. It starts at M1 and
 * offers an exit dialog that may show an interstitial ad.
 */
public class ActivityFrags extends AppCompatActivity {


    private InterstitialAd mInterstitialAd;


    // GET VALUES ---------------------------------------------------- //

    private SharedPreferences getPreferenceObject () {
        // All purchase and subscription flags are read from this private preference file. The key
        // names come from SubsActivity.
        return  getSharedPreferences("MyPrf2023_1", 0);
    }

    // SUSBCRIBED
    public boolean getSubscribeItemValueFromPref(String itemName ) {
        // An unknown or never-stored item reads as not subscribed.
        return getPreferenceObject().getBoolean(itemName, false);
    }

    // PURCHASED
    public boolean getPurchaseItemValueFromPref(String itemName ) {
        return getPreferenceObject().getBoolean(itemName, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);


        // Cargar el primer fragmento de ejercicio
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        // Obtener la imagen del ejercicio de la primera rutina
        int imagenFondo = Hiit02Act.imagenFondo;
        // Mostrar la imagen en el ImageView de fondo
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);


        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The constructor builds and shows the dialog itself, so the object is not needed
                // afterwards.
                DialogEnt dialog = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);

            }
        });


        // ADMOB ANUNCIOS  -----------------------------------------------------------------  //

        // Inicializa el SDK de Google Mobile Ads.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // Carga el anuncio intersticial.

        AdRequest adRequest1 = new AdRequest.Builder().build();
        // Loading is requested once when the activity is created. The result arrives
        // asynchronously and only fills mInterstitialAd, without showing anything.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest1, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad has been loaded.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

    }


    // Este método carga el siguiente fragmento
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    // INFO -------------------------------------------------------- //

    public static class DialogEnt {

        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            //setup dialog
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show. Otherwise the
            // default dialog frame would appear behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final int dialog_main_height = LinearLayout.LayoutParams.WRAP_CONTENT;
            final int dialog_main_width = LinearLayout.LayoutParams.MATCH_PARENT;
            dialog.setContentView(R.layout.dialog_clases_no_equip_hiit);


            // setLayout must come after setContentView to stretch the dialog to full width while
            // its height wraps the content.
            dialog.getWindow().setLayout(dialog_main_width, dialog_main_height);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            final ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Hiit02Act.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Hiit02Act.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Hiit02Act.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Hiit02Act.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Hiit02Act.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Hiit02Act.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Hiit02Act.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Hiit02Act.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Hiit02Act.ejercicio09);

            // Entry 15 is filled right after 9, with the same data sources as the others.
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Hiit02Act.ejercicio15);


            // GIF  ----------------------------------------------- //
            final GifImageView gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Hiit02Act.gif01).into(gif01);

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Hiit02Act.gif02).into(gif02);

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Hiit02Act.gif03).into(gif03);

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Hiit02Act.gif04).into(gif04);

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Hiit02Act.gif05).into(gif05);

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Hiit02Act.gif06).into(gif06);

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Hiit02Act.gif07).into(gif07);

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Hiit02Act.gif08).into(gif08);

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Hiit02Act.gif09).into(gif09);

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Hiit02Act.gif15).into(gif15);


            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every entry shows the same Hiit02Act.timeSerie value, since the routine uses one
            // series length for all exercises.
            secs01.setText(Hiit02Act.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Hiit02Act.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Hiit02Act.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Hiit02Act.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Hiit02Act.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Hiit02Act.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Hiit02Act.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Hiit02Act.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Hiit02Act.timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Hiit02Act.timeSerie);


            dialog.show();

        }
    }


    @Override
    public void onBackPressed() {

        // Back is intercepted so that leaving the routine always goes through the confirmation
        // dialog. super is never called, so back alone never closes the activity.
        final ActivityFrags.DialogCerrarRutina dialog = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);


    }


    /**
     * Exit confirmation. Leaving finishes this activity, returns to Hiit02Act and may show an
     * interstitial. Continuing just closes the dialog.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            //setup dialog
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final int dialog_main_height = WindowManager.LayoutParams.WRAP_CONTENT;
            final int dialog_main_width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.setContentView(R.layout.dialog_cerrar_rutina);


            dialog.getWindow().setLayout(dialog_main_width, dialog_main_height);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            final ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                    // The activity is finished and the routine screen started before the ad is
                    // requested. The ad is then shown over the new screen using this finishing
                    // activity.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Hiit02Act.class));


                    mostrarAnuncioInt();

                }
            });


            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });


            dialog.show();

        }
    }


    // ADMOB ANUNCIO INTERSTICIAL  -------------------------------------------------------  //

    private void mostrarAnuncioInt() {


        // No ad is shown when any of the three subscription flags or the one-time purchase flag is
        // true. All four default to false when missing from the preference file.
        if ( getSubscribeItemValueFromPref( SubsActivity.monthlyId ) ||  getSubscribeItemValueFromPref( SubsActivity.biyearlyId ) ||   getSubscribeItemValueFromPref( SubsActivity.yearlyId ) ||  getPurchaseItemValueFromPref( SubsActivity.proId ) ) {

            // Usuario suscrito o con compra: no se muestran anuncios

        }else {

            // The ad reference is null until loading succeeds and is reset to null on failure. If
            // the user exits before an ad arrives, nothing is shown.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);

            }

        }

    }

}
