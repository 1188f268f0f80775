package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.exercise;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Screen for one exercise of this day's routine: hosts the timer and pause fragments in
 * R.id.content_main, shows the routine list and the exit dialog, and loads an interstitial that is
 * shown only on exit.
 */
public class ActivityFrags extends AppCompatActivity {


    /**
     * Both getters below read this one private file, so a key written as a subscription and as a
     * purchase ends up as the same boolean.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }


    /**
     * Returns false when the key has never been stored, so a user with nothing saved counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String str) {
        return getPreferenceObject().getBoolean(str, false);
    }
    public boolean getPurchaseItemValueFromPref(String str) {
        return getPreferenceObject().getBoolean(str, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fixed to portrait, so no rotation recreates the activity and restarts the countdown
        // running in the fragment.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        setContentView(R.layout.activity_clase_ejercicio);

        // The timer fragment starts its countdown in onCreateView, so the exercise begins as soon
        // as this screen opens.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView Fondo = (ImageView) findViewById(R.id.image);
        // The background image comes from a static field on Dia05ActTime, so that field must be
        // set before this activity starts.
        int Imagen = Dia05ActTime.imagenFondo;
        Fondo.setImageResource(Imagen);

        // Establecer el listener de clic en el botón de información
        ImageView infoImageView = (ImageView) findViewById(R.id.buttonInfoClases);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Abrir DialogEnt
                new DialogEnt(ActivityFrags.this);
            }
        });


        ImageView close = (ImageView) findViewById(R.id.buttonClose);
        // Establecer el listener de clic en el botón de cerrar
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mostrar el diálogo para cerrar la rutina
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });


        //anuncio
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous. If the user exits before it finishes, or the load fails,
        // mInterstitialAd is still null and no ad is shown.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

        //fin anuncio

    }

    /**
     * Uses replace rather than add, so only one exercise or pause fragment sits in the container
     * at a time. It is not added to the back stack, so Back never returns to an earlier fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Back does not close the screen directly; it opens the same exit confirmation as the close
     * button.
     */
    @Override
    public void onBackPressed() {

        new DialogCerrarRutina(ActivityFrags.this);

    }

    /**
     * Bottom sheet listing the day's fifteen exercises with names, animations and durations. The
     * layout must contain every text, gif and secs id used here, or findViewById returns null and
     * setText throws.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show, instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Assigned before show(), so the custom enter and exit animation applies the first
            // time the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Establecer la posición del diálogo en la parte inferior de la pantalla
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            //iniciamos boton
            ImageView close = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            // Establecer el listener de clic en el botón de cerrar
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            TextView text = (TextView) dialog.findViewById(R.id.text01);
            text.setText(Dia05ActTime.ejercicio01);
            text = (TextView) dialog.findViewById(R.id.text02);
            text.setText(Dia05ActTime.ejercicio02);
            text = (TextView) dialog.findViewById(R.id.text03);
            text.setText(Dia05ActTime.ejercicio03);
            text = (TextView) dialog.findViewById(R.id.text04);
            text.setText(Dia05ActTime.ejercicio04);
            text = (TextView) dialog.findViewById(R.id.text05);
            text.setText(Dia05ActTime.ejercicio05);
            text = (TextView) dialog.findViewById(R.id.text06);
            text.setText(Dia05ActTime.ejercicio06);
            text = (TextView) dialog.findViewById(R.id.text07);
            text.setText(Dia05ActTime.ejercicio07);
            text = (TextView) dialog.findViewById(R.id.text08);
            text.setText(Dia05ActTime.ejercicio08);
            text = (TextView) dialog.findViewById(R.id.text09);
            text.setText(Dia05ActTime.ejercicio09);
            text = (TextView) dialog.findViewById(R.id.text10);
            text.setText(Dia05ActTime.ejercicio10);
            text = (TextView) dialog.findViewById(R.id.text11);
            text.setText(Dia05ActTime.ejercicio11);
            text = (TextView) dialog.findViewById(R.id.text12);
            text.setText(Dia05ActTime.ejercicio12);
            text = (TextView) dialog.findViewById(R.id.text13);
            text.setText(Dia05ActTime.ejercicio13);
            text = (TextView) dialog.findViewById(R.id.text14);
            text.setText(Dia05ActTime.ejercicio14);
            text = (TextView) dialog.findViewById(R.id.text15);
            text.setText(Dia05ActTime.ejercicio15);


            //carga gift
            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(context)
                    .load(Dia05ActTime.gif01)
                    .into(gif01);
            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(Dia05ActTime.gif02)
                    .into(gif02);
            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(Dia05ActTime.gif03)
                    .into(gif03);
            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(Dia05ActTime.gif04)
                    .into(gif04);
            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(Dia05ActTime.gif05)
                    .into(gif05);
            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(Dia05ActTime.gif06)
                    .into(gif06);
            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(Dia05ActTime.gif07)
                    .into(gif07);
            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(Dia05ActTime.gif08)
                    .into(gif08);
            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(Dia05ActTime.gif09)
                    .into(gif09);
            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(Dia05ActTime.gif10)
                    .into(gif10);
            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(Dia05ActTime.gif11)
                    .into(gif11);
            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(Dia05ActTime.gif12)
                    .into(gif12);
            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(Dia05ActTime.gif13)
                    .into(gif13);
            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(Dia05ActTime.gif14)
                    .into(gif14);
            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(Dia05ActTime.gif15)
                    .into(gif15);

            //carga segundos
            text = (TextView) dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie value, so all exercises of this day have one
            // shared duration.
            text.setText(Dia05ActTime.timeSerie);
            text = (TextView) dialog.findViewById(R.id.secs02);
            text.setText(Dia05ActTime.timeSerie);
            text = (TextView) dialog.findViewById(R.id.secs03);
            text.setText(Dia05ActTime.timeSerie);
            text = (TextView) dialog.findViewById(R.id.secs04);
            text.setText(Dia05ActTime.timeSerie);
            text = (TextView) dialog.findViewById(R.id.secs05);
            text.setText(Dia05ActTime.timeSerie);
            text = (TextView) dialog.findViewById(R.id.secs06);
            text.setText(Dia05ActTime.timeSerie);
            text = (TextView) dialog.findViewById(R.id.secs07);
            text.setText(Dia05ActTime.timeSerie);
            text = (TextView) dialog.findViewById(R.id.secs08);
            text.setText(Dia05ActTime.timeSerie);
            text = (TextView) dialog.findViewById(R.id.secs09);
            text.setText(Dia05ActTime.timeSerie);
            text = (TextView) dialog.findViewById(R.id.secs10);
            text.setText(Dia05ActTime.timeSerie);
            text = (TextView) dialog.findViewById(R.id.secs11);
            text.setText(Dia05ActTime.timeSerie);
            text = (TextView) dialog.findViewById(R.id.secs12);
            text.setText(Dia05ActTime.timeSerie);
            text = (TextView) dialog.findViewById(R.id.secs13);
            text.setText(Dia05ActTime.timeSerie);
            text = (TextView) dialog.findViewById(R.id.secs14);
            text.setText(Dia05ActTime.timeSerie);
            text = (TextView) dialog.findViewById(R.id.secs15);
            text.setText(Dia05ActTime.timeSerie);


            dialog.show(); // Mostrar el diálogo
        }
    }

    /**
     * Non-static inner class, because the exit button needs the activity for finish, startActivity
     * and the ad.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context ctx) {

                Dialog dialog = new Dialog(ctx);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_cerrar_rutina);

                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                // Establecer la posición del diálogo en la parte inferior de la pantalla
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                //iniciamos boton

            ImageView close = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            Button close_rutina = (Button) dialog.findViewById(R.id.buttonSalir);

            Button continuar = (Button) dialog.findViewById(R.id.buttonContinuar);


            // Cerrar el diálogo
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();


                }
            });


            // Salir de la rutina y mostrar el anuncio
            close_rutina.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();


                    // finish() only schedules the teardown, so the next screen can still be
                    // started from this activity afterwards.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia05ActTime.class));

                    // Called after the next screen is requested, so the ad appears over the day's
                    // screen that has just been opened.
                    mostrarAnuncioInt();

                }
            });


            // Continuar con la rutina
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();


                }
            });




                dialog.show(); // Mostrar el diálogo


            }





        }

    private InterstitialAd mInterstitialAd;

    /**
     * The ad is shown only when none of the three subscriptions and not the pro purchase are
     * stored as true. It is also skipped when no ad has loaded yet.
     */
    private void mostrarAnuncioInt() {

        if( !getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId) ){
            if (mInterstitialAd != null) {

                mInterstitialAd.show(    this );

            }

        }





    }

}
