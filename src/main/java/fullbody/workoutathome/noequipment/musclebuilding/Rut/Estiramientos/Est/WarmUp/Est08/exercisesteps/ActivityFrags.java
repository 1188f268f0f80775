/*
 * Runs one guided exercise routine screen: it locks the screen to portrait, puts the exercise
 * fragment into the content container, shows a background image and two buttons, and preloads an
 * interstitial ad. The info button opens a bottom sheet listing fifteen exercises with their
 * names, animations and series time, all read from static fields of WaEnt08. The close button and
 * the back key both open a confirmation sheet instead of leaving directly. Confirming exit
 * finishes this screen, starts WaEnt08, and then shows the preloaded ad only when no subscription
 * or purchase flag is stored in preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.exercisesteps;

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
import android.view.View.OnClickListener;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.WaEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Holds the interstitial once the asynchronous load started in onCreate succeeds; it stays
     * null until then and is set back to null if loading fails, so every reader must handle null.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opens the preferences file "MyPrf2023_1" in mode 0, which is Context.MODE_PRIVATE, and both
     * flag getters below read from this same file.
     */
    private SharedPreferences getPreferenceObject() {
        SharedPreferences pref = getSharedPreferences("MyPrf2023_1", 0);
        return pref;
    }

    /**
     * Returns the stored boolean for the key, and false when the key was never written, so a
     * missing flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Reads from the same file with the same default as the subscription getter, so only the key
     * passed in tells the two kinds of flag apart.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Shows the interstitial only when all four flags are false and an ad has finished loading.
     * For example, if just the yearly key holds true, isPro becomes true and nothing is shown; if
     * no key is stored, isPro is false, but the ad still shows only when mInterstitialAd is not
     * null.
     */
    private void mostrarAnuncioInt() {
        boolean isPro = getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                || getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!isPro) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }


    /**
     * Sets up the screen, wires the two header buttons to their sheets, and starts the ad SDK and
     * the ad load; the ad may arrive after the user has already left, in which case it is simply
     * never shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configura la orientación de la actividad a vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // When the activity is recreated, the fragment manager restores the earlier fragment
        // itself, so adding a new ExerciseFragment only on first creation keeps a restored
        // fragment and its state from being replaced.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        // The layout set just above must contain this id and the two button ids, or findViewById
        // returns null and the calls that follow throw.
        ImageView imagen = (ImageView) findViewById(R.id.image);

        // Establece la imagen de fondo
        imagen.setImageResource(WaEnt08.imagenFondo);

        // Obtiene el botón y añade un listener de clic
        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet shows itself from its constructor, so the created object is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same confirmation sheet as the back key, so both ways of leaving pass
                // through it.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });


        // Inicializar el SDK de Mobile Ads de Google
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // The ad request has no extra settings; the load below runs asynchronously and only
        // reports back through the callback, so mInterstitialAd is still null when onCreate
        // returns.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource, so a different unit needs only a resource
        // change.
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

    /**
     * Replaces whatever is in the content container with the given fragment and does not add it to
     * the back stack, so back never returns to the previous fragment; commit() schedules the
     * change rather than running it at once, and calling it after the activity state is saved
     * throws IllegalStateException.
     */
    public void loadFragment(Fragment fragment) {
        // Carga el fragmento proporcionado en la actividad
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Does not call super, so the back key never closes the screen by itself; it always asks for
     * confirmation first.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Non-static inner class because its exit button calls finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity; the constructor builds the sheet and shows it
     * at once.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must run before setContentView, or Android throws; window size,
            // animation and gravity are applied after the content so they affect the inflated
            // sheet.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable means a back press or an outside touch dismisses the sheet with the same
            // effect as the close icon or the continue button, keeping the routine open.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width, content height and bottom gravity make the sheet slide up from the
            // bottom edge using the animation style set next.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Runs the exit in this order: dismiss the sheet, request finish, start WaEnt08, then
            // try the ad. finish() does not destroy the activity immediately, so the ad can still
            // be shown with this activity.
            buttonSalir.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();

                    Intent intent = new Intent(getApplicationContext(), WaEnt08.class);
                    startActivity(intent);

                    mostrarAnuncioInt();

                }
            });

            buttonContinuar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    /**
     * Static nested class that needs only a Context, so it can be opened from anywhere; the layout
     * must define text01 to text15, gif01 to gif15 and secs01 to secs15, each row filled from the
     * matching WaEnt08 fields.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);

            // Configura el diálogo
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Configura el botón cerrar
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            // Closing the sheet only dismisses it; no state is changed.
            buttonCerrar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Establece los textos
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            // Row n gets WaEnt08.ejercicio n; text01 gets ejercicio01, and so on up to text15 with
            // ejercicio15.
            text01.setText(WaEnt08.ejercicio01);
            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(WaEnt08.ejercicio02);
            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(WaEnt08.ejercicio03);
            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(WaEnt08.ejercicio04);
            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(WaEnt08.ejercicio05);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(WaEnt08.ejercicio06);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(WaEnt08.ejercicio07);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(WaEnt08.ejercicio08);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(WaEnt08.ejercicio09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(WaEnt08.ejercicio10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(WaEnt08.ejercicio11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(WaEnt08.ejercicio12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(WaEnt08.ejercicio13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(WaEnt08.ejercicio14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(WaEnt08.ejercicio15);

            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Glide loads each animation asynchronously into its view, and Glide.with(context)
            // ties the request to that context's lifecycle, so loads stop when the context is
            // destroyed.
            Glide.with(context).load(WaEnt08.gif01).into(gif01);
            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(WaEnt08.gif02).into(gif02);
            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(WaEnt08.gif03).into(gif03);
            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(WaEnt08.gif04).into(gif04);
            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(WaEnt08.gif05).into(gif05);
            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(WaEnt08.gif06).into(gif06);
            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(WaEnt08.gif07).into(gif07);
            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(WaEnt08.gif08).into(gif08);
            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(WaEnt08.gif09).into(gif09);
            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(WaEnt08.gif10).into(gif10);
            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(WaEnt08.gif11).into(gif11);
            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(WaEnt08.gif12).into(gif12);
            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(WaEnt08.gif13).into(gif13);
            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(WaEnt08.gif14).into(gif14);
            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(WaEnt08.gif15).into(gif15);

            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            // Every row shows the same WaEnt08.timeSerie value, so one series time applies to all
            // fifteen exercises.
            secs01.setText(WaEnt08.timeSerie);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(WaEnt08.timeSerie);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(WaEnt08.timeSerie);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(WaEnt08.timeSerie);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(WaEnt08.timeSerie);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(WaEnt08.timeSerie);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(WaEnt08.timeSerie);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(WaEnt08.timeSerie);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(WaEnt08.timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(WaEnt08.timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(WaEnt08.timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(WaEnt08.timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(WaEnt08.timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(WaEnt08.timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(WaEnt08.timeSerie);

            // Shown only after every row is filled, though the animations may still finish loading
            // after the sheet appears.
            dialog.show();
        }
    }

}
