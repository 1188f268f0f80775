package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Screen host for the first exercise of Dia12. It puts ExerciseFragment into R.id.content_main,
 * shows the day's background image, and offers an exercise list dialog and a leave-routine dialog.
 * It also preloads one interstitial ad for when the user leaves.
 */
public class ActivityFrags extends AppCompatActivity {


    private InterstitialAd mInterstitialAd;

    /**
     * Every subscription and purchase flag is read from this one private preferences file,
     * "MyPrf2023_1". A key that was never written reads as false, so the user counts as not
     * subscribed.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Returns false when the key is absent. The ad check treats that as "no subscription".
     */
    public boolean getSubscribeItemValueFromPref(String res) {
        return getPreferenceObject().getBoolean(res, false);
    }
    /**
     * This is the same lookup as getSubscribeItemValueFromPref, kept separate only for the
     * one-time purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String res) {
        return getPreferenceObject().getBoolean(res, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and the fragment timer assume portrait. Locking it also avoids recreating the
        // activity on rotation, which would restart the fragment's countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // This runs before the views are looked up. The fragment is committed asynchronously, so
        // it appears after onCreate returns.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        ImageView getImagenFondo = findViewById(R.id.image);
        getImagenFondo.setImageResource(Dia12.imagenFondo);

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

        //anuncio intersticial
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // This loads only one ad per activity instance. mInterstitialAd stays null until
        // onAdLoaded fires, and it stays null if loading fails, so showing it later may do
        // nothing.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing the field makes mostrarAnuncioInt skip showing an ad after a
                        // failed load.
                        mInterstitialAd = null;
                    }
                });
    }


    /**
     * This replaces whatever fragment is in R.id.content_main. commit() is asynchronous and throws
     * if it is called after the activity state has been saved.
     */
    public void loadFragment(final Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Back does not leave right away. It asks for confirmation through the same dialog as the
     * close button.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }


    /**
     * Shows the interstitial only when the user has none of the three subscriptions and no pro
     * purchase. If any flag is true, or no ad has loaded yet, nothing happens.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }


    /**
     * Bottom-sheet style confirmation. "Salir" closes this activity and opens Dia12. "Continuar"
     * and the close icon only dismiss the dialog. This is an inner class so it can call finish(),
     * startActivity() and mostrarAnuncioInt() on the activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window is made transparent so the layout's own rounded background shows through.
            // MATCH_PARENT width with WRAP_CONTENT height, together with BOTTOM gravity, anchors
            // it to the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
                    // Order here: dismiss first so the dialog window does not outlive the
                    // finishing activity. Then finish, start Dia12, and only then try the ad,
                    // still using this activity as the host.
                    dialog.dismiss();
                    finish();
                    // Uses the application context so the Intent does not depend on the activity
                    // that is being finished.
                    Intent i = new Intent(getApplicationContext(), Dia12.class);
                    startActivity(i);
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
     * Read-only overview of all fifteen exercises for the day: name, animated image and duration.
     * This class is static because it needs only a Context, not the activity.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Every view id below must exist in dialog_clases_no_equip. A missing id returns null
            // and throws a NullPointerException on the next call.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia12.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia12.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia12.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia12.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia12.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia12.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia12.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia12.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia12.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia12.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia12.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia12.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia12.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia12.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia12.ejercicio15);

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Each Glide request is tied to the given context, so loads are cleared when that
            // context's lifecycle ends.
            Glide.with(context).load(Dia12.gif01).into(gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia12.gif02).into(gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia12.gif03).into(gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia12.gif04).into(gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia12.gif05).into(gif05);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia12.gif06).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia12.gif07).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia12.gif08).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia12.gif09).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia12.gif10).into(gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia12.gif11).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia12.gif12).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia12.gif13).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia12.gif14).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia12.gif15).into(gif15);

            // Every exercise shows the same shared duration text, Dia12.timeSerie. There is no
            // per-exercise time.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia12.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia12.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia12.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia12.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia12.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia12.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia12.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia12.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia12.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia12.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia12.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia12.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia12.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia12.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia12.timeSerie);

            dialog.show();
        }
    }
}
