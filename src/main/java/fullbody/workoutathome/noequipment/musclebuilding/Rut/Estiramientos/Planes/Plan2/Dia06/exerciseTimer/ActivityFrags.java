/*
 * Hosts one exercise session of the day. On first creation it puts an ExerciseFragment into the
 * content_main container, shows the day's background image and preloads an interstitial ad. Two
 * bottom-sheet dialogs hang off its buttons: one lists the fifteen exercises of Dia06 with their
 * GIFs and the shared series time, and the other asks whether to leave the routine. The back key
 * opens that same leave dialog. Leaving finishes this activity, opens Dia06, and then shows the
 * preloaded ad unless the preferences record an active subscription or purchase.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.exerciseTimer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {


    /**
     * Holds the interstitial once its asynchronous load succeeds. It stays null until then and is
     * reset to null on a load failure, which is what mostrarAnuncioInt checks before showing.
     */
    private InterstitialAd mInterstitialAd;

    // We are calling this method to get the data stored in the shared preferences.
    private SharedPreferences getPreferenceObject() {
        // Both preference getters read from this one private file, so subscription and purchase
        // flags share one key space; the name must match the one used by the code that stores
        // those flags.
        return getSharedPreferences("MyPrf2023_1", android.content.Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored flag for a subscription id, or false when the key has never been written.
     * It does exactly the same lookup as getPurchaseItemValueFromPref; the two names only mark
     * which kind of id is passed.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {

        // on below line we are getting
        // the value from shared prefs.
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Same lookup for a one-time purchase id. An absent key also yields false, so no ad-free state
     * is assumed without a stored true.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        // on below line we are getting
        // the value from shared prefs.
        return getPreferenceObject().getBoolean(itemId, false);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Configurar el Fragment inicial
        ExerciseFragment exerciseVideoFragment = new ExerciseFragment();
        // On recreation the fragment manager restores the fragment it already holds in
        // content_main, so replacing it here would restart the exercise from zero; only a fresh
        // start loads it.
        if (savedInstanceState == null) {
            loadFragment(exerciseVideoFragment);
        }

        //Info Ejercicio
        ImageView imageItem = findViewById(R.id.image);
        // Dia06.imagenFondo is used as a drawable resource id.
        imageItem.setImageResource(Dia06.imagenFondo);

        ImageView apagar
                =  findViewById(R.id.buttonInfoClases);

        apagar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building DialogEnt also shows the dialog from inside its constructor, so the
                // reference is not needed afterwards.
                ActivityFrags.DialogEnt notificationItem = new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

        //Cerrar rutina
        ImageView cerrar
                =  findViewById(R.id.buttonClose);

        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern: the constructor builds and shows the leave dialog.
                ActivityFrags.DialogCerrarRutina notificationItem = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // Starts the ads SDK. The completion callback is empty, so the load below does not wait
        // for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads the interstitial asynchronously with the unit id from string resources. The result
        // only arrives in the callback, so mInterstitialAd may still be null when the user leaves
        // the routine.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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

    // Método para cargar un Fragment
    public void loadFragment(Fragment fragment) {
        // Swaps whatever fragment occupies content_main for the given one; commit schedules the
        // transaction on the main thread rather than running it at once.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }






    @Override
    public void onBackPressed() {
        // Back opens the leave-routine dialog instead of closing the activity directly; the
        // activity only finishes when the user picks the exit button there.
        ActivityFrags activity = this;
        ActivityFrags.DialogCerrarRutina dialogo = new ActivityFrags.DialogCerrarRutina(activity);
    }



    // Muestra el anuncio solo si no hay ninguna suscripción o compra activa
    private void mostrarAnuncioInt(){

        // Each of the four flags defaults to false when absent; the ids come from SubsActivity's
        // static fields.
        boolean existeItemMesPremium = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean existeItemTrimestralPremium = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean existeItemAnualPremium = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean existeItemPremium = getPurchaseItemValueFromPref(SubsActivity.proId);

        // The ad is shown only when all four flags are false, so a single true flag, say the
        // yearly one, skips it. It also requires the load callback to have delivered an ad.
        if (!existeItemMesPremium && !existeItemTrimestralPremium && !existeItemAnualPremium && !existeItemPremium)
        {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Static, so it needs only a Context and touches no activity state. All the work, including
     * show, happens in the constructor.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            // Crear el diálogo
            Dialog dialog = new Dialog(context);
            // requestWindowFeature must run before setContentView, because Android rejects window
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent background lets the layout's own shape be the visible sheet. The
            // window is then stretched to full width, wrapped in height, animated with
            // DialogAnimation and pinned to the bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon only dismisses; setCancelable(true) above also lets back or an
            // outside tap close the sheet.
            ImageView cerrarButton = dialog.findViewById(R.id.buttonCerrar);
            cerrarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView text01;
            // The fifteen textNN views get Dia06.ejercicioNN in matching order. View ids and
            // fields must stay paired one to one, or rows show the wrong name.
            text01 = (TextView)dialog.findViewById(R.id.text01);
            text01.setText(Dia06.ejercicio01);

            TextView text02;
            text02 = (TextView)dialog.findViewById(R.id.text02);
            text02.setText(Dia06.ejercicio02);

            TextView text03;
            text03 = (TextView)dialog.findViewById(R.id.text03);
            text03.setText(Dia06.ejercicio03);

            TextView text04;
            text04 = (TextView)dialog.findViewById(R.id.text04);
            text04.setText(Dia06.ejercicio04);

            TextView text05;
            text05 = (TextView)dialog.findViewById(R.id.text05);
            text05.setText(Dia06.ejercicio05);

            TextView text06;
            text06 = (TextView)dialog.findViewById(R.id.text06);
            text06.setText(Dia06.ejercicio06);

            TextView text07;
            text07 = (TextView)dialog.findViewById(R.id.text07);
            text07.setText(Dia06.ejercicio07);

            TextView text08;
            text08 = (TextView)dialog.findViewById(R.id.text08);
            text08.setText(Dia06.ejercicio08);

            TextView text09;
            text09 = (TextView)dialog.findViewById(R.id.text09);
            text09.setText(Dia06.ejercicio09);

            TextView text10;
            text10 = (TextView)dialog.findViewById(R.id.text10);
            text10.setText(Dia06.ejercicio10);

            TextView text11;
            text11 = (TextView)dialog.findViewById(R.id.text11);
            text11.setText(Dia06.ejercicio11);

            TextView text12;
            text12 = (TextView)dialog.findViewById(R.id.text12);
            text12.setText(Dia06.ejercicio12);

            TextView text13;
            text13 = (TextView)dialog.findViewById(R.id.text13);
            text13.setText(Dia06.ejercicio13);

            TextView text14;
            text14 = (TextView)dialog.findViewById(R.id.text14);
            text14.setText(Dia06.ejercicio14);

            TextView text15;
            text15 = (TextView)dialog.findViewById(R.id.text15);
            text15.setText(Dia06.ejercicio15);

            GifImageView imgmostrar01;
            // Glide loads each Dia06.gifNN path into the matching gif view with the passed
            // context. The loads run asynchronously, so the sheet can appear before the animations
            // do.
            imgmostrar01 = (GifImageView)dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia06.gif01).into(imgmostrar01);

            GifImageView imgmostrar02;
            imgmostrar02 = (GifImageView)dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia06.gif02).into(imgmostrar02);

            GifImageView imgmostrar03;
            imgmostrar03 = (GifImageView)dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia06.gif03).into(imgmostrar03);

            GifImageView imgmostrar04;
            imgmostrar04 = (GifImageView)dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia06.gif04).into(imgmostrar04);

            GifImageView imgmostrar05;
            imgmostrar05 = (GifImageView)dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia06.gif05).into(imgmostrar05);

            GifImageView imgmostrar06;
            imgmostrar06 = (GifImageView)dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia06.gif06).into(imgmostrar06);

            GifImageView imgmostrar07;
            imgmostrar07 = (GifImageView)dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia06.gif07).into(imgmostrar07);

            GifImageView imgmostrar08;
            imgmostrar08 = (GifImageView)dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia06.gif08).into(imgmostrar08);

            GifImageView imgmostrar09;
            imgmostrar09 = (GifImageView)dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia06.gif09).into(imgmostrar09);

            GifImageView imgmostrar10;
            imgmostrar10 = (GifImageView)dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia06.gif10).into(imgmostrar10);

            GifImageView imgmostrar11;
            imgmostrar11 = (GifImageView)dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia06.gif11).into(imgmostrar11);

            GifImageView imgmostrar12;
            imgmostrar12 = (GifImageView)dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia06.gif12).into(imgmostrar12);

            GifImageView imgmostrar13;
            imgmostrar13 = (GifImageView)dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia06.gif13).into(imgmostrar13);

            GifImageView imgmostrar14;
            imgmostrar14 = (GifImageView)dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia06.gif14).into(imgmostrar14);

            GifImageView imgmostrar15;
            imgmostrar15 = (GifImageView)dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia06.gif15).into(imgmostrar15);

            TextView num01;
            // Every row shows the same Dia06.timeSerie text, the same value ExerciseFragment
            // parses as its countdown seconds.
            num01 = (TextView)dialog.findViewById(R.id.secs01);
            num01.setText(Dia06.timeSerie);

            TextView num02;
            num02 = (TextView)dialog.findViewById(R.id.secs02);
            num02.setText(Dia06.timeSerie);

            TextView num03;
            num03 = (TextView)dialog.findViewById(R.id.secs03);
            num03.setText(Dia06.timeSerie);

            TextView num04;
            num04 = (TextView)dialog.findViewById(R.id.secs04);
            num04.setText(Dia06.timeSerie);

            TextView num05;
            num05 = (TextView)dialog.findViewById(R.id.secs05);
            num05.setText(Dia06.timeSerie);

            TextView num06;
            num06 = (TextView)dialog.findViewById(R.id.secs06);
            num06.setText(Dia06.timeSerie);

            TextView num07;
            num07 = (TextView)dialog.findViewById(R.id.secs07);
            num07.setText(Dia06.timeSerie);

            TextView num08;
            num08 = (TextView)dialog.findViewById(R.id.secs08);
            num08.setText(Dia06.timeSerie);

            TextView num09;
            num09 = (TextView)dialog.findViewById(R.id.secs09);
            num09.setText(Dia06.timeSerie);

            TextView num10;
            num10 = (TextView)dialog.findViewById(R.id.secs10);
            num10.setText(Dia06.timeSerie);

            TextView num11;
            num11 = (TextView)dialog.findViewById(R.id.secs11);
            num11.setText(Dia06.timeSerie);

            TextView num12;
            num12 = (TextView)dialog.findViewById(R.id.secs12);
            num12.setText(Dia06.timeSerie);

            TextView num13;
            num13 = (TextView)dialog.findViewById(R.id.secs13);
            num13.setText(Dia06.timeSerie);

            TextView num14;
            num14 = (TextView)dialog.findViewById(R.id.secs14);
            num14.setText(Dia06.timeSerie);

            TextView num15;
            num15 = (TextView)dialog.findViewById(R.id.secs15);
            num15.setText(Dia06.timeSerie);

            // Shown last, after every view is filled.
            dialog.show();
        }
    }




    /**
     * A non-static inner class, because its exit button calls finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context)
        {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // There are three exits. The close icon and continuar only dismiss the sheet and leave
            // the exercise untouched, while buttonSalir leaves the routine.
            ImageView cerrarButton = dialog.findViewById(R.id.buttonCerrar);
            Button saltarClase
                    =  dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            cerrarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });

            saltarClase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before finish so its window is gone before the
                    // activity closes. finish only marks the activity to close, so the
                    // startActivity and ad calls that follow still run.
                    dialog.dismiss();

                    finish();
                    // Opens the Dia06 day screen, using the application context as the source.
                    startActivity(new Intent(getApplicationContext(), Dia06.class));

                    // The ad check runs after the day screen is launched; mostrarAnuncioInt still
                    // passes this activity to show.
                    mostrarAnuncioInt();
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }



}
