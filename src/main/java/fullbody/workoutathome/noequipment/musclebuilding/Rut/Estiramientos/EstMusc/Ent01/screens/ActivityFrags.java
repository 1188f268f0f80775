package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts one exercise screen of the routine: fragments are swapped into R.id.content_main, and
 * leaving always goes through the close dialog, which may show an interstitial.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until the ad load succeeds and is reset to null on a failed load, so every use
     * must check for null first.
     */
    private InterstitialAd mInterstitialAd;

    // Lectura de las preferencias de suscripción y compra
    private SharedPreferences getPreferenceObject() {
        // Subscription and purchase flags share this one private file, and both readers default to
        // false when a key is absent.
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    /**
     * An absent key reads as not subscribed, so a missing flag leads to ads being shown.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * The layout must be set before the first fragment is loaded, because the transaction needs
     * R.id.content_main to exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);


        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView img = findViewById(R.id.image);
        img.setImageResource(EstMusc01.imagenFondo);


        findViewById(R.id.buttonInfoClases).setOnClickListener(view -> {
            new ActivityFrags.DialogEnt(this);
        });


        findViewById(R.id.buttonClose).setOnClickListener(view -> {
            new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
        });

        // The completion callback is empty, so the interstitial load below is started without
        // waiting for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous, so an exit before onAdLoaded runs finds mInterstitialAd still
        // null and shows no ad.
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
     * The commit is asynchronous and the fragment is not added to the back stack, so the system
     * back action never returns to the earlier fragment.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager y comenzar una transacción
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplazar el contenido del contenedor de tu actividad con el fragmento proporcionado
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Commit de la transacción
        fragmentTransaction.commit();
    }

    // Función para manejar el botón de retroceso del sistema
    @Override
    public void onBackPressed() {

        // super.onBackPressed() is not called, so back never closes the activity on its own; only
        // the exit button in this dialog does.
        new DialogCerrarRutina(this);

    }

    private void mostrarAnuncioInt() {
        // Ads are shown only when none of the three subscriptions and not the pro purchase is set
        // in preferences.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            // Verificar si se ha cargado el anuncio intersticial
            if (mInterstitialAd != null) {
                // Mostrar el anuncio intersticial
                mInterstitialAd.show(this);
            }

        }
    }


    /**
     * Inner (non-static) class, because the exit button calls finish(), startActivity() and
     * mostrarAnuncioInt() on the enclosing activity.
     */
    private class DialogCerrarRutina {

        /**
         * The constructor builds and shows the dialog, so creating the object is what opens it;
         * the reference is not kept.
         */
        private DialogCerrarRutina(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window background must be transparent for the layout's own shape to show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Window size, animation and gravity are set after setContentView, giving a full-width
            // sheet anchored to the bottom.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(view -> dialog.dismiss());

            // Order on exit: dismiss the dialog, finish this activity, start EstMusc01, then try
            // the interstitial over the new screen.
            salir.setOnClickListener(view -> {
                dialog.dismiss();

                // Aquí se añade la lógica del Intent para salir de la actividad actual
                finish();
                startActivity(new Intent(getApplicationContext(), EstMusc01.class));
                mostrarAnuncioInt();
            });

            continuar.setOnClickListener(view -> dialog.dismiss());
            dialog.show();
        }
    }

    /**
     * Static, so it needs only a Context; it shows every exercise of the routine in a bottom
     * sheet.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(view -> dialog.dismiss());

            // The fifteen text, gif and secs views must all exist in dialog_clases_no_equip, or
            // findViewById returns null and setText throws.
            TextView text01 = (dialog.findViewById(R.id.text01));
            String ejerDialog1 = EstMusc01.ejercicio01;
            text01.setText(ejerDialog1);


            TextView text02 = (dialog.findViewById(R.id.text02));
            String ejerDialog2 = EstMusc01.ejercicio02;
            text02.setText(ejerDialog2);


            TextView text03 = (dialog.findViewById(R.id.text03));
            String ejerDialog3 = EstMusc01.ejercicio03;
            text03.setText(ejerDialog3);

            TextView text04 = (dialog.findViewById(R.id.text04));
            String ejerDialog4 = EstMusc01.ejercicio04;
            text04.setText(ejerDialog4);

            TextView text05 = (dialog.findViewById(R.id.text05));
            String ejerDialog5 = EstMusc01.ejercicio05;
            text05.setText(ejerDialog5);

            TextView text06 = (dialog.findViewById(R.id.text06));
            String ejerDialog6 = EstMusc01.ejercicio06;
            text06.setText(ejerDialog6);

            TextView text07 = (dialog.findViewById(R.id.text07));
            String ejerDialog7 = EstMusc01.ejercicio07;
            text07.setText(ejerDialog7);

            TextView text08 = (dialog.findViewById(R.id.text08));
            String ejerDialog8 = EstMusc01.ejercicio08;
            text08.setText(ejerDialog8);

            TextView text09 = (dialog.findViewById(R.id.text09));
            String ejerDialog9 = EstMusc01.ejercicio09;
            text09.setText(ejerDialog9);

            TextView text10 = (dialog.findViewById(R.id.text10));
            String ejerDialog10 = EstMusc01.ejercicio10;
            text10.setText(ejerDialog10);

            TextView text11 = (dialog.findViewById(R.id.text11));
            String ejerDialog11 = EstMusc01.ejercicio11;
            text11.setText(ejerDialog11);

            TextView text12 = (dialog.findViewById(R.id.text12));
            String ejerDialog12 = EstMusc01.ejercicio12;
            text12.setText(ejerDialog12);

            TextView text13 = (dialog.findViewById(R.id.text13));
            String ejerDialog13 = EstMusc01.ejercicio13;
            text13.setText(ejerDialog13);

            TextView text14 = (dialog.findViewById(R.id.text14));
            String ejerDialog14 = EstMusc01.ejercicio14;
            text14.setText(ejerDialog14);

            TextView text15 = (dialog.findViewById(R.id.text15));
            String ejerDialog15 = EstMusc01.ejercicio15;
            text15.setText(ejerDialog15);

            GifImageView gifImageView1 = (dialog.findViewById(R.id.gif01));
            Glide.with(context).load(EstMusc01.gif01).into(gifImageView1);

            GifImageView gifImageView2 = (dialog.findViewById(R.id.gif02));
            Glide.with(context).load(EstMusc01.gif02).into(gifImageView2);

            GifImageView gifImageView3 = (dialog.findViewById(R.id.gif03));
            Glide.with(context).load(EstMusc01.gif03).into(gifImageView3);

            GifImageView gifImageView4 = (dialog.findViewById(R.id.gif04));
            Glide.with(context).load(EstMusc01.gif04).into(gifImageView4);

            GifImageView gifImageView5 = (dialog.findViewById(R.id.gif05));
            Glide.with(context).load(EstMusc01.gif05).into(gifImageView5);

            GifImageView gifImageView6 = (dialog.findViewById(R.id.gif06));
            Glide.with(context).load(EstMusc01.gif06).into(gifImageView6);

            GifImageView gifImageView7 = (dialog.findViewById(R.id.gif07));
            Glide.with(context).load(EstMusc01.gif07).into(gifImageView7);

            GifImageView gifImageView8 = (dialog.findViewById(R.id.gif08));
            Glide.with(context).load(EstMusc01.gif08).into(gifImageView8);

            GifImageView gifImageView9 = (dialog.findViewById(R.id.gif09));
            Glide.with(context).load(EstMusc01.gif09).into(gifImageView9);

            GifImageView gifImageView10 = (dialog.findViewById(R.id.gif10));
            Glide.with(context).load(EstMusc01.gif10).into(gifImageView10);

            GifImageView gifImageView11 = (dialog.findViewById(R.id.gif11));
            Glide.with(context).load(EstMusc01.gif11).into(gifImageView11);

            GifImageView gifImageView12 = (dialog.findViewById(R.id.gif12));
            Glide.with(context).load(EstMusc01.gif12).into(gifImageView12);

            GifImageView gifImageView13 = (dialog.findViewById(R.id.gif13));
            Glide.with(context).load(EstMusc01.gif13).into(gifImageView13);

            GifImageView gifImageView14 = (dialog.findViewById(R.id.gif14));
            Glide.with(context).load(EstMusc01.gif14).into(gifImageView14);

            GifImageView gifImageView15 = (dialog.findViewById(R.id.gif15));
            Glide.with(context).load(EstMusc01.gif15).into(gifImageView15);

            // Every row shows the same timeSerie value, because all exercises share one duration.
            TextView secs01 = (dialog.findViewById(R.id.secs01));
            String secs01Dialog = EstMusc01.timeSerie;
            secs01.setText(secs01Dialog);

            TextView secs02 = (dialog.findViewById(R.id.secs02));
            String secs02Dialog = EstMusc01.timeSerie;
            secs02.setText(secs02Dialog);

            TextView secs03 = (dialog.findViewById(R.id.secs03));
            String secs03Dialog = EstMusc01.timeSerie;
            secs03.setText(secs03Dialog);

            TextView secs04 = (dialog.findViewById(R.id.secs04));
            String secs04Dialog = EstMusc01.timeSerie;
            secs04.setText(secs04Dialog);

            TextView secs05 = (dialog.findViewById(R.id.secs05));
            String secs05Dialog = EstMusc01.timeSerie;
            secs05.setText(secs05Dialog);

            TextView secs06 = (dialog.findViewById(R.id.secs06));
            String secs06Dialog = EstMusc01.timeSerie;
            secs06.setText(secs06Dialog);

            TextView secs07 = (dialog.findViewById(R.id.secs07));
            String secs07Dialog = EstMusc01.timeSerie;
            secs07.setText(secs07Dialog);

            TextView secs08 = (dialog.findViewById(R.id.secs08));
            String secs08Dialog = EstMusc01.timeSerie;
            secs08.setText(secs08Dialog);

            TextView secs09 = (dialog.findViewById(R.id.secs09));
            String secs09Dialog = EstMusc01.timeSerie;
            secs09.setText(secs09Dialog);

            TextView secs10 = (dialog.findViewById(R.id.secs10));
            String secs10Dialog = EstMusc01.timeSerie;
            secs10.setText(secs10Dialog);

            TextView secs11 = (dialog.findViewById(R.id.secs11));
            String secs11Dialog = EstMusc01.timeSerie;
            secs11.setText(secs11Dialog);

            TextView secs12 = (dialog.findViewById(R.id.secs12));
            String secs12Dialog = EstMusc01.timeSerie;
            secs12.setText(secs12Dialog);

            TextView secs13 = (dialog.findViewById(R.id.secs13));
            String secs13Dialog = EstMusc01.timeSerie;
            secs13.setText(secs13Dialog);

            TextView secs14 = (dialog.findViewById(R.id.secs14));
            String secs14Dialog = EstMusc01.timeSerie;
            secs14.setText(secs14Dialog);

            TextView secs15 = (dialog.findViewById(R.id.secs15));
            String secs15Dialog = EstMusc01.timeSerie;
            secs15.setText(secs15Dialog);

            dialog.show();
        }
    }



}
