package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act.*;

/**
 * Hosts one exercise routine: the first exercise screen is placed in the content container, and an
 * interstitial ad is loaded in the background so it can be shown when the user leaves the routine.
 */
public class ActivityFrags extends AppCompatActivity {
    /**
     * Both the subscription and the purchase checks read from this one preferences file, so the
     * keys written elsewhere must go to the same file name.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Returns false when the key has never been written, so a user with no stored flag is treated
     * as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String SUBSCRIBE_ID) {
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(SUBSCRIBE_ID, false);
    }
    /**
     * Same lookup as the subscription check; an absent key also means not purchased.
     */
    public boolean getPurchaseItemValueFromPref(String ITEM_ID) {
        SharedPreferences preferences1 = getPreferenceObject();
        return preferences1.getBoolean(ITEM_ID, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The routine screens are laid out for portrait only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The routine always starts at the first exercise; later exercises are reached by the
        // fragments replacing each other in the same container.
        Fragment firstFragment = new M1();
        if (savedInstanceState == null) {
            loadFragment(firstFragment);
        }

        ImageView image = findViewById(R.id.image);
        // The background image comes from a static field shared with the routine's main screen, so
        // it must be set there before this activity starts.
        image.setImageResource(imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });
        ImageView exit = findViewById(R.id.buttonClose);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogCerrarRutina(ActivityFrags.this);
        }
        });

        // The completion callback is empty; the ad load below is issued right away rather than
        // waiting for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous. Until it succeeds the field stays null, and a failure resets
        // it to null, so code that shows the ad must check for null first.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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
    /**
     * Holds the loaded ad, or null before loading and after a failure; it is read only when the
     * routine is closed.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;


    /**
     * Uses replace, so at most one exercise fragment sits in the container. The transaction is not
     * added to the back stack, so Back does not return to an earlier exercise.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
    /**
     * Back never leaves directly; it always asks for confirmation through the close dialog.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    /**
     * Bottom sheet listing all fifteen exercises of the routine with their animations and
     * durations. It is static because it needs only a context, and it shows itself as soon as it
     * is constructed.
     */
    public static class DialogEnt {

        public DialogEnt(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width, content height. Together with bottom gravity this makes the dialog read
            // as a bottom sheet.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonEx = dialog.findViewById(R.id.buttonCerrar);
            buttonEx.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The layout must contain all fifteen text, gif and duration views. A missing id gives
            // null and crashes at setText or at into.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(ejercicio15);

            // The exercise fields hold image sources that Glide loads into each animation view,
            // bound to the dialog's context.
            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            Glide
                    .with(context)
                    .load(gif01)
                    .into(gifImageView);
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide
                    .with(context)
                    .load(gif02)
                    .into(gifImageView02);
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide
                    .with(context)
                    .load(gif03)
                    .into(gifImageView03);
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide
                    .with(context)
                    .load(gif04)
                    .into(gifImageView04);
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide
                    .with(context)
                    .load(gif05)
                    .into(gifImageView05);
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide
                    .with(context)
                    .load(gif06)
                    .into(gifImageView06);
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide
                    .with(context)
                    .load(gif07)
                    .into(gifImageView07);
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide
                    .with(context)
                    .load(gif08)
                    .into(gifImageView08);
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide
                    .with(context)
                    .load(gif09)
                    .into(gifImageView09);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide
                    .with(context)
                    .load(gif10)
                    .into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide
                    .with(context)
                    .load(gif11)
                    .into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide
                    .with(context)
                    .load(gif12)
                    .into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide
                    .with(context)
                    .load(gif13)
                    .into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide
                    .with(context)
                    .load(gif14)
                    .into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide
                    .with(context)
                    .load(gif15)
                    .into(gifImageView15);

            // Every exercise shows the same duration, because the routine uses a single shared
            // series time.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(timeSerie);


            dialog.show();


        }
    }

    /**
     * Confirmation shown on Back or the close button. It is an inner class because the exit action
     * needs this activity's finish, startActivity and ad method.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);
            Button exit = dialog.findViewById(R.id.buttonSalir);
            Button cont = dialog.findViewById(R.id.buttonContinuar);

            buttonClose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The order matters here. The dialog is dismissed before finishing to avoid a window
            // leak. The routine's main screen is started next, and the interstitial is shown last,
            // so it appears over the screen the user returns to.
            exit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), M06Act.class));
                    mostrarAnuncioInt();
                }
            });
            // Continue only closes the dialog; the exercise timer state is left as it was.
            cont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            dialog.show();

        }
    }
    /**
     * The ad is shown only when none of the three subscriptions and the one-time purchase are
     * stored as active, and only if an ad has finished loading.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
        }



}
