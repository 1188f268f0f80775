/*
 * Hosts one exercise routine screen: it locks portrait, shows a background image and a fragment
 * container whose first content is M1, and wires two header buttons to bottom-anchored dialogs.
 * loadFragment swaps what the container shows. An interstitial ad is loaded once in onCreate into
 * mInterstitialAd. The exit dialog later calls mostrarAnuncioInt, which shows the ad only if it
 * has loaded and none of four subscription or purchase flags are set in the private preferences
 * file. The back key and the close button both open the same exit-confirmation dialog, so leaving
 * the screen always goes through that dialog.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails;
     * mostrarAnuncioInt checks for null, so leaving before loading completes shows nothing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Every flag lookup goes through this one private-mode file, so a flag is only seen here if it
     * was stored in this same file under the same key.
     */
    private android.content.SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }
    /**
     * Both getters do the same boolean lookup and return false for a key that was never stored, so
     * a fresh install counts as neither subscribed nor purchased.
     */
    public boolean getSubscribeItemValueFromPref(String subsItemId) {
        return getPreferenceObject().getBoolean(subsItemId, false);
    }
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks portrait before the layout is set, so turning the device does not recreate the
        // activity in the middle of an exercise.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);
        // Runs only on a fresh start; after a recreation the fragment manager restores whichever
        // fragment was showing, and loading M1 again would send the user back to the first
        // exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imagenfondo = findViewById(R.id.image);
        // Reads the static resource id as it stands at creation time; a later change to that field
        // does not update this image.
        imagenfondo.setImageResource(M3_3Activity.imagenFondo);

        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog object is not kept; its constructor builds and shows the dialog by
                // itself.
                new DialogEnt(ActivityFrags.this); }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit dialog that the back key opens, so both ways out share one
                // confirmation path.
                new DialogCerrarRutina(ActivityFrags.this); }
        });

        // The initialization result is ignored, and the interstitial load below is issued right
        // away without waiting for this callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource; the callback runs later and asynchronously,
        // so mInterstitialAd may still be null when the user leaves.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) { mInterstitialAd = interstitialAd;   }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) { mInterstitialAd = null; }
                });
    }

    /**
     * Replaces whatever is in content_main. commit schedules the transaction instead of running it
     * at once, and committing after the activity has saved its state throws, so call this while
     * the activity is active.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Does not call super, so the back key never closes the screen directly; it only opens the
     * exit-confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this); }

    /**
     * Builds and shows the exit confirmation. As an inner class it can call the activity's finish,
     * startActivity and mostrarAnuncioInt.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must run before setContentView, while setLayout comes after it
            // so the full-width size applies to the inflated window; the transparent background
            // leaves only the layout's own drawing visible.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Full width and content height, anchored to the bottom edge, with window animations
            // taken from the DialogAnimation style.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The three ids must exist in dialog_cerrar_rutina; if one is missing, findViewById
            // returns null and setting its listener throws.
            final ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            final Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            final Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { dialog.dismiss();  }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Steps run in this order: the dialog is dismissed, the activity is finished,
                    // M3_3Activity is started, and then the interstitial is attempted with this
                    // activity as host.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), M3_3Activity.class));
                    mostrarAnuncioInt();
                }
            });
            // Continuing only closes the dialog; the exercise fragment underneath is left in
            // whatever paused or running state it had.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { dialog.dismiss();  }
            });
            dialog.show();
        }
    }

    /**
     * Shows the interstitial only when all four flags are false and an ad has loaded. Any one
     * subscription or the pro purchase suppresses it, and a failed or pending load makes the call
     * do nothing.
     */
    private void mostrarAnuncioInt() {
        if (
            !getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
            !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
            !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
            !getPurchaseItemValueFromPref(SubsActivity.proId)
        ) { if (mInterstitialAd != null)
            mInterstitialAd.show(this); }
    }

    /**
     * Static, so it keeps no reference to the activity and works with any context passed in. That
     * context backs the dialog and Glide's image requests.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {

            // Window setup mirrors the exit dialog: no title, transparent background, full width,
            // bottom gravity, and the same animation style.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon only dismisses; setCancelable(true) also lets the back key dismiss
            // the dialog.
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Fills fifteen fixed rows from M3_3Activity's static exercise names; the layout must
            // contain ids text01 to text15, or findViewById returns null and setText throws.
            TextView textView01 = (TextView) dialog.findViewById(R.id.text01);
            textView01.setText(M3_3Activity.ejercicio01);
            TextView textView02 = (TextView) dialog.findViewById(R.id.text02);
            textView02.setText(M3_3Activity.ejercicio02);
            TextView textView03 = (TextView) dialog.findViewById(R.id.text03);
            textView03.setText(M3_3Activity.ejercicio03);
            TextView textView04 = (TextView) dialog.findViewById(R.id.text04);
            textView04.setText(M3_3Activity.ejercicio04);
            TextView textView05 = (TextView) dialog.findViewById(R.id.text05);
            textView05.setText(M3_3Activity.ejercicio05);
            TextView textView06 = (TextView) dialog.findViewById(R.id.text06);
            textView06.setText(M3_3Activity.ejercicio06);
            TextView textView07 = (TextView) dialog.findViewById(R.id.text07);
            textView07.setText(M3_3Activity.ejercicio07);
            TextView textView08 = (TextView) dialog.findViewById(R.id.text08);
            textView08.setText(M3_3Activity.ejercicio08);
            TextView textView09 = (TextView) dialog.findViewById(R.id.text09);
            textView09.setText(M3_3Activity.ejercicio09);
            TextView textView10 = (TextView) dialog.findViewById(R.id.text10);
            textView10.setText(M3_3Activity.ejercicio10);
            TextView textView11 = (TextView) dialog.findViewById(R.id.text11);
            textView11.setText(M3_3Activity.ejercicio11);
            TextView textView12 = (TextView) dialog.findViewById(R.id.text12);
            textView12.setText(M3_3Activity.ejercicio12);
            TextView textView13 = (TextView) dialog.findViewById(R.id.text13);
            textView13.setText(M3_3Activity.ejercicio13);
            TextView textView14 = (TextView) dialog.findViewById(R.id.text14);
            textView14.setText(M3_3Activity.ejercicio14);
            TextView textView15 = (TextView) dialog.findViewById(R.id.text15);
            textView15.setText(M3_3Activity.ejercicio15);

            // Each of the fifteen GIF slots is loaded asynchronously by Glide from the matching
            // static gif value, so images can appear after the dialog is already on screen.
            com.felipecsl.gifimageview.library.GifImageView gifImageView01 = (com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(context).load(M3_3Activity.gif01)
                    .into(gifImageView01);
            com.felipecsl.gifimageview.library.GifImageView gifImageView02 = (com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(M3_3Activity.gif02)
                    .into(gifImageView02);
            com.felipecsl.gifimageview.library.GifImageView gifImageView03 = (com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(M3_3Activity.gif03)
                    .into(gifImageView03);
            com.felipecsl.gifimageview.library.GifImageView gifImageView04 = (com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(M3_3Activity.gif04)
                    .into(gifImageView04);
            com.felipecsl.gifimageview.library.GifImageView gifImageView05 = (com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(M3_3Activity.gif05)
                    .into(gifImageView05);
            com.felipecsl.gifimageview.library.GifImageView gifImageView06 = (com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(M3_3Activity.gif06)
                    .into(gifImageView06);
            com.felipecsl.gifimageview.library.GifImageView gifImageView07 = (com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(M3_3Activity.gif07)
                    .into(gifImageView07);
            com.felipecsl.gifimageview.library.GifImageView gifImageView08 = (com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(M3_3Activity.gif08)
                    .into(gifImageView08);
            com.felipecsl.gifimageview.library.GifImageView gifImageView09 = (com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(M3_3Activity.gif09)
                    .into(gifImageView09);
            com.felipecsl.gifimageview.library.GifImageView gifImageView10 = (com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(M3_3Activity.gif10)
                    .into(gifImageView10);
            com.felipecsl.gifimageview.library.GifImageView gifImageView11 = (com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(M3_3Activity.gif11)
                    .into(gifImageView11);
            com.felipecsl.gifimageview.library.GifImageView gifImageView12 = (com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(M3_3Activity.gif12)
                    .into(gifImageView12);
            com.felipecsl.gifimageview.library.GifImageView gifImageView13 = (com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(M3_3Activity.gif13)
                    .into(gifImageView13);
            com.felipecsl.gifimageview.library.GifImageView gifImageView14 = (com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(M3_3Activity.gif14)
                    .into(gifImageView14);
            com.felipecsl.gifimageview.library.GifImageView gifImageView15 = (com.felipecsl.gifimageview.library.GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(M3_3Activity.gif15)
                    .into(gifImageView15);

            // Every row shows the same timeSerie value, since a single duration applies to all
            // fifteen exercises.
            TextView textSecs01 = (TextView) dialog.findViewById(R.id.secs01);
            textSecs01.setText(M3_3Activity.timeSerie);
            TextView textSecs02 = (TextView) dialog.findViewById(R.id.secs02);
            textSecs02.setText(M3_3Activity.timeSerie);
            TextView textSecs03 = (TextView) dialog.findViewById(R.id.secs03);
            textSecs03.setText(M3_3Activity.timeSerie);
            TextView textSecs04 = (TextView) dialog.findViewById(R.id.secs04);
            textSecs04.setText(M3_3Activity.timeSerie);
            TextView textSecs05 = (TextView) dialog.findViewById(R.id.secs05);
            textSecs05.setText(M3_3Activity.timeSerie);
            TextView textSecs06 = (TextView) dialog.findViewById(R.id.secs06);
            textSecs06.setText(M3_3Activity.timeSerie);
            TextView textSecs07 = (TextView) dialog.findViewById(R.id.secs07);
            textSecs07.setText(M3_3Activity.timeSerie);
            TextView textSecs08 = (TextView) dialog.findViewById(R.id.secs08);
            textSecs08.setText(M3_3Activity.timeSerie);
            TextView textSecs09 = (TextView) dialog.findViewById(R.id.secs09);
            textSecs09.setText(M3_3Activity.timeSerie);
            TextView textSecs10 = (TextView) dialog.findViewById(R.id.secs10);
            textSecs10.setText(M3_3Activity.timeSerie);
            TextView textSecs11 = (TextView) dialog.findViewById(R.id.secs11);
            textSecs11.setText(M3_3Activity.timeSerie);
            TextView textSecs12 = (TextView) dialog.findViewById(R.id.secs12);
            textSecs12.setText(M3_3Activity.timeSerie);
            TextView textSecs13 = (TextView) dialog.findViewById(R.id.secs13);
            textSecs13.setText(M3_3Activity.timeSerie);
            TextView textSecs14 = (TextView) dialog.findViewById(R.id.secs14);
            textSecs14.setText(M3_3Activity.timeSerie);
            TextView textSecs15 = (TextView) dialog.findViewById(R.id.secs15);
            textSecs15.setText(M3_3Activity.timeSerie);

            // Shown only after every view is filled, so the rows are never displayed
            // half-populated apart from GIFs still loading.
            dialog.show();
        }
    }
}
