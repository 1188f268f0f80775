package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.exercise;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.Tabata02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.w.M1;

/**
 * Host activity for the Tabata 2 exercise sequence. It starts at M1, asks for confirmation before
 * leaving, and may show an interstitial ad on exit.
 */
public class ActivityFrags extends AppCompatActivity {

    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    /**
     * Stores subscription and purchase flags. Mode 0 is MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false for a key that was never written, so a user with no stored flag is treated as
     * not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(key, false);
    }

    /**
     * Reads the same file in the same way as the subscription check; only the key passed in
     * differs.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // The first fragment is added before the rest of the UI is wired; later steps replace it
        // in R.id.content_main.
        if (bundle == null) {
            loadFragment(new M1());
        }

        ImageView image = findViewById(R.id.image);
        image.setImageResource(Tabata02Act.imagenFondo);

        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityFrags activityFrags = ActivityFrags.this;
                new ActivityFrags.DialogCerrarRutina(activityFrags);
            }
        });

        // The empty listener means nothing waits for initialization; the ad load below starts
        // right away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad stays null until this callback succeeds, and is set to null again if loading
        // fails.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                // El anuncio se ha cargado correctamente
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Error al cargar el anuncio
                mInterstitialAd = null;
            }
        });
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * super is not called, so back never leaves directly; it always asks through the close dialog
     * first.
     */
    @Override
    public void onBackPressed() {
        ActivityFrags activityFrags = ActivityFrags.this;
        new ActivityFrags.DialogCerrarRutina(activityFrags);
    }

    /**
     * Shows the ad only when the monthly, biyearly and yearly subscriptions and the pro purchase
     * are all false, and only if an ad has loaded.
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

    /**
     * Not static, so its buttons can call finish() and mostrarAnuncioInt() on the enclosing
     * activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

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
                    // finish() does not end the activity at once, so this instance can still start
                    // Tabata02Act and show the ad afterward.
                    finish();
                    // Acción al confirmar el cierre de rutina
                    Intent intent = new Intent(getApplicationContext(), Tabata02Act.class);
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
     * Lists the routine's exercises (1 to 7 and 15) with their GIFs. Every entry shows the same
     * timeSerie duration.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip_tabata);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView texto1 = dialog.findViewById(R.id.text01);
            texto1.setText(Tabata02Act.ejercicio01);
            TextView texto2 = dialog.findViewById(R.id.text02);
            texto2.setText(Tabata02Act.ejercicio02);
            TextView texto3 = dialog.findViewById(R.id.text03);
            texto3.setText(Tabata02Act.ejercicio03);
            TextView texto4 = dialog.findViewById(R.id.text04);
            texto4.setText(Tabata02Act.ejercicio04);
            TextView texto5 = dialog.findViewById(R.id.text05);
            texto5.setText(Tabata02Act.ejercicio05);
            TextView texto6 = dialog.findViewById(R.id.text06);
            texto6.setText(Tabata02Act.ejercicio06);
            TextView texto7 = dialog.findViewById(R.id.text07);
            texto7.setText(Tabata02Act.ejercicio07);
            TextView texto15 = dialog.findViewById(R.id.text15);
            texto15.setText(Tabata02Act.ejercicio15);

            // Glide is bound to the dialog's context, so the loads follow that context's
            // lifecycle.
            com.felipecsl.gifimageview.library.GifImageView gifImageView1 = dialog.findViewById(R.id.gif01);
            String ruta1 = Tabata02Act.gif01;
            Glide.with(context).load(ruta1).into(gifImageView1);
            com.felipecsl.gifimageview.library.GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            String ruta2 = Tabata02Act.gif02;
            Glide.with(context).load(ruta2).into(gifImageView2);
            com.felipecsl.gifimageview.library.GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            String ruta3 = Tabata02Act.gif03;
            Glide.with(context).load(ruta3).into(gifImageView3);
            com.felipecsl.gifimageview.library.GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            String ruta4 = Tabata02Act.gif04;
            Glide.with(context).load(ruta4).into(gifImageView4);
            com.felipecsl.gifimageview.library.GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            String ruta5 = Tabata02Act.gif05;
            Glide.with(context).load(ruta5).into(gifImageView5);
            com.felipecsl.gifimageview.library.GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            String ruta6 = Tabata02Act.gif06;
            Glide.with(context).load(ruta6).into(gifImageView6);
            com.felipecsl.gifimageview.library.GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            String ruta7 = Tabata02Act.gif07;
            Glide.with(context).load(ruta7).into(gifImageView7);
            com.felipecsl.gifimageview.library.GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            String ruta15 = Tabata02Act.gif15;
            Glide.with(context).load(ruta15).into(gifImageView15);

            TextView secs1 = dialog.findViewById(R.id.secs01);
            secs1.setText(Tabata02Act.timeSerie);
            TextView secs2 = dialog.findViewById(R.id.secs02);
            secs2.setText(Tabata02Act.timeSerie);
            TextView secs3 = dialog.findViewById(R.id.secs03);
            secs3.setText(Tabata02Act.timeSerie);
            TextView secs4 = dialog.findViewById(R.id.secs04);
            secs4.setText(Tabata02Act.timeSerie);
            TextView secs5 = dialog.findViewById(R.id.secs05);
            secs5.setText(Tabata02Act.timeSerie);
            TextView secs6 = dialog.findViewById(R.id.secs06);
            secs6.setText(Tabata02Act.timeSerie);
            TextView secs7 = dialog.findViewById(R.id.secs07);
            secs7.setText(Tabata02Act.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Tabata02Act.timeSerie);

            dialog.show();
        }
    }
}
