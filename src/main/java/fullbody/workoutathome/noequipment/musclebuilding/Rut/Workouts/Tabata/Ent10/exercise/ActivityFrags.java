package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.Tabata10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts the Tabata 10 exercise and rest fragments in R.id.content_main and shows an interstitial
 * ad when the routine is abandoned.
 */
public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    /**
     * Subscription and purchase flags live in the "MyPrf2023_1" file in private mode, not in the
     * default preferences the fragments use.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * A missing key reads as false, so a user without stored flags counts as not subscribed and
     * sees ads.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Same lookup as the subscription check; the two methods differ only in name.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait so a rotation does not recreate the activity and restart the routine
        // from the first fragment.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Inicializar en fragmento
        Fragment fragment0 = new M1();
        // Runs only on a fresh onCreate, so a recreated activity keeps the restored exercise
        // instead of starting again from the first one.
        if (savedInstanceState == null) {
            loadFragment(fragment0);
        }

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(Tabata10Act.imagenFondo);

        // Info Ejercicio
        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The constructor builds and shows the dialog; no reference needs to be kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogCerrarRutina d = new DialogCerrarRutina(ActivityFrags.this);
            }
        });


        // Anuncios y subs.
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(
                            InitializationStatus initializationStatus) {}
                });


        // The ad loads in the background. Until onAdLoaded runs, mInterstitialAd is null and no ad
        // is shown.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Cleared on failure so mostrarAnuncioInt skips showing.
                        mInterstitialAd = null;
                    }
                });
    }


    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onBackPressed() {

        // Back does not leave directly; it asks for confirmation through the same dialog as the
        // close button.
        DialogCerrarRutina d = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Confirmation dialog for quitting the routine. Constructing it shows it.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Cancelable, so tapping outside or pressing back only closes the dialog, like the
            // close and continue buttons.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Ajustar tamaño del cuadro de. diálogo
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Full width and pinned to the bottom; the layout must come after setContentView to
            // take effect.
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Finalizar cuadro de diálogo
                    dialog.dismiss();

                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    // Finishes this screen and reopens the routine overview before the ad is
                    // shown. The ad is shown with this finishing activity.
                    ActivityFrags.this.finish();
                    startActivity(new Intent(getApplicationContext(), Tabata10Act.class));

                    mostrarAnuncioInt();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });
            // Mostrar cuadro de diálogo
            dialog.show();
        }
    }

    /**
     * Shows an ad only when no monthly, biyearly or yearly subscription and no pro purchase is
     * stored, and only if an ad has loaded.
     */
    private void mostrarAnuncioInt() {
        // activar anuncios
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                // The loaded ad is not cleared or reloaded after showing, so it can be shown once
                // per activity instance.
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Static and takes a Context, so it can be shown from any screen. It lists the routine's
     * exercises, GIFs and series time.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip_tabata);

            // Ajustar tamaño del cuadro de. diálogo
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);

            buttonClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });



            // Ejercicios con nomenclatura de: gif?, secs?, text?
            ((TextView) dialog.findViewById(R.id.text01)).setText(Tabata10Act.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Tabata10Act.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Tabata10Act.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Tabata10Act.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Tabata10Act.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Tabata10Act.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Tabata10Act.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Tabata10Act.ejercicio15);

            // GIFs dialog ejercicios
            GifImageView gif01View = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Tabata10Act.gif01).into(gif01View);

            GifImageView gif02View = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Tabata10Act.gif02).into(gif02View);

            GifImageView gif03View = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Tabata10Act.gif03).into(gif03View);

            GifImageView gif04View = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Tabata10Act.gif04).into(gif04View);

            GifImageView gif05View = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Tabata10Act.gif05).into(gif05View);

            GifImageView gif06View = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Tabata10Act.gif06).into(gif06View);

            GifImageView gif07View = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Tabata10Act.gif07).into(gif07View);

            GifImageView gif15View = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Tabata10Act.gif15).into(gif15View);


            // Tiempo por serie de cada ejercicio
            ((TextView) dialog.findViewById(R.id.secs01)).setText(Tabata10Act.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Tabata10Act.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Tabata10Act.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Tabata10Act.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Tabata10Act.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Tabata10Act.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Tabata10Act.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Tabata10Act.timeSerie);


            // Mostrar cuadro de diálogo
            dialog.show();
        }
    }
}
