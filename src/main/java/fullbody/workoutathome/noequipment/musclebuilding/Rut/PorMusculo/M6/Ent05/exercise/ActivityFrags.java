package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.M6_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts one exercise session: it starts on the first exercise fragment and shows the list and
 * close dialogs. On leaving, it may show an interstitial ad.
 */
public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    /**
     * Subscription and purchase flags both live in this one preferences file, in private mode (0),
     * so both getters read the same store.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false when the item id has never been stored, so a missing flag counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Same store and default as the subscription getter; only the intent of the key differs.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced so a rotation does not recreate the activity. A recreation would
        // rebuild the fragment and restart its countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The session always opens on the first exercise. Any later step is reached by fragments
        // replacing each other in the same container.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // The background image comes from a static field on the routine activity, so that field
        // must be set before this activity starts.
        imageView.setImageResource(M6_5Activity.imagenFondo);

        //Botón que nos muestra la lista de ejercicios
        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog object is built and shown on every tap; nothing is kept between
                // taps.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button and the back key open the same confirm dialog, so leaving
                // always goes through a confirmation.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The completion callback is empty, so nothing here waits for initialization before the ad
        // load below.
        MobileAds.initialize(ActivityFrags.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest1 = new AdRequest.Builder().build();


        // The ad loads in the background. mInterstitialAd stays null until onAdLoaded runs, so an
        // exit before then shows no ad.
        InterstitialAd.load(ActivityFrags.this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest1,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing the field on failure keeps the null check in mostrarAnuncioInt
                        // as the only guard before show.
                        mInterstitialAd = null;
                    }
                });
    }



    //Para los fragments
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment sits in content_main, so only one exercise or pause screen is
        // ever active.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // A plain commit runs asynchronously, and it throws if called after the activity state has
        // been saved.
        fragmentTransaction.commit(); // save the changes

    }

    //Botón atrás enseña Dialog para cerrar o continuar entreno
    @Override
    public void onBackPressed() {
        // Back does not call super, so it never finishes the activity directly. Only the "Salir"
        // button in the dialog leaves.
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
    }

    //Dialog para cerrar o continuar la rutina
    private class DialogCerrarRutina {


        /**
         * Builds and shows the dialog right away in the constructor. Its buttons reach the outer
         * activity through the inner-class reference.
         */
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show, instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width and wrap height must be set after setContentView, or the window keeps the
            // default dialog size.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


            //Animaciones y color del dialog
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            //Gravity.BOTTOM indica que el dialogo cae de abajo
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These views are looked up inside the dialog layout, not the activity. A missing id
            // there gives null and a crash on setOnClickListener.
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
                    // The dialog is dismissed before finish() so its window does not leak from a
                    // finishing activity.
                    dialog.dismiss();
                    finish();
                    // Returns to the routine screen as a new activity rather than relying on the
                    // back stack.
                    startActivity(new Intent(getApplicationContext(), M6_5Activity.class));
                    // The ad is shown after the next activity is started, so it appears over the
                    // routine screen.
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

    //Para el dialog de clases, info boton
    public static class DialogEnt {
        /**
         * Static, so it holds no reference to ActivityFrags. All content comes from the static
         * fields of M6_5Activity.
         */
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


            //Animaciones y color del dialog
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            //Gravity.BOTTOM indica que el dialogo cae de abajo
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // set values for custom dialog components - text and image(gif)
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            //Textos ejercicios del dialog
            TextView text01 = dialog.findViewById(R.id.text01);
            // Each of the 15 rows is filled from a matching static field. The layout must contain
            // all 15 text, gif and secs ids.
            text01.setText(M6_5Activity.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(M6_5Activity.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(M6_5Activity.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(M6_5Activity.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(M6_5Activity.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(M6_5Activity.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(M6_5Activity.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(M6_5Activity.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(M6_5Activity.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(M6_5Activity.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(M6_5Activity.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(M6_5Activity.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(M6_5Activity.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(M6_5Activity.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(M6_5Activity.ejercicio15);


            //Gifs del dialog
            GifImageView gifImageView1 = dialog.findViewById(R.id.gif01);
            // Glide loads each gif asynchronously into its view; the dialog shows at once and
            // images appear as they arrive.
            Glide.with(context).load(M6_5Activity.gif01).into(gifImageView1);
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(M6_5Activity.gif02).into(gifImageView2);
            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(M6_5Activity.gif03).into(gifImageView3);
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(M6_5Activity.gif04).into(gifImageView4);
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(M6_5Activity.gif05).into(gifImageView5);
            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(M6_5Activity.gif06).into(gifImageView6);
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(M6_5Activity.gif07).into(gifImageView7);
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(M6_5Activity.gif08).into(gifImageView8);
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(M6_5Activity.gif09).into(gifImageView9);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(M6_5Activity.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(M6_5Activity.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(M6_5Activity.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(M6_5Activity.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(M6_5Activity.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(M6_5Activity.gif15).into(gifImageView15);


            //Segundos de los ejercicios dialog
            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same time per set, because each exercise here runs for the same
            // duration.
            secs01.setText(M6_5Activity.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(M6_5Activity.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(M6_5Activity.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(M6_5Activity.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(M6_5Activity.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(M6_5Activity.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(M6_5Activity.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(M6_5Activity.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(M6_5Activity.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(M6_5Activity.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(M6_5Activity.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(M6_5Activity.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(M6_5Activity.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(M6_5Activity.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(M6_5Activity.timeSerie);


            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            dialog.show();

        }
    }


    /**
     * The ad is shown only when no subscription plan and no pro purchase is recorded, and only if
     * one has finished loading.
     */
    private void mostrarAnuncioInt() {
        if (
                !getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                        && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                        && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                        && !getPurchaseItemValueFromPref(SubsActivity.proId)
        ) {
            if (mInterstitialAd != null) {
                // After show() the field is not cleared, so it still holds the ad that was already
                // shown.
                mInterstitialAd.show(this);
            }
        }

    }


}
