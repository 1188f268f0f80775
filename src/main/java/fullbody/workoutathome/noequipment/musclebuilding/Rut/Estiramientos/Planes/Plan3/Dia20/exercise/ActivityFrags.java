package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts one exercise step at a time in R.id.content_main; each fragment swaps in the next through
 * loadFragment. Back, the close button and "salir" all lead back to the Dia20 screen.
 */
public class ActivityFrags extends AppCompatActivity {


    //////////////////////////////////////////////////
    /////////  PREF DE SUBSCRIPCIONES   ///////
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is MODE_PRIVATE. Both lookups below read this one file, so subscription and
        // one-time purchase flags share a key space.
        return getSharedPreferences("MyPrf2023_1", 0);
    }


    /**
     * A key that was never written reads as false, so a user with no stored flag is treated as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        Boolean savedValue = getPreferenceObject().getBoolean( key , false);
        return savedValue;
    }

    /**
     * Reads the same file as getSubscribeItemValueFromPref; it is kept separate only so call sites
     * name the kind of item.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        Boolean savedValue = getPreferenceObject().getBoolean( key , false);
        return savedValue;
    }
    //////////////////////////////////////////////////
    //////////////////////////////////////////////////



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the activity to portrait, so a rotation does not recreate it and its fragment, and
        // the running countdown is not restarted.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // load first exercise
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }


        ImageView imagenFondo = findViewById(R.id.image);
        // The background image comes from a static field on Dia20, so that value must be set
        // before this activity starts.
        imagenFondo.setImageResource(Dia20.imagenFondo);



        ImageView infoClases = findViewById(R.id.buttonInfoClases);
        infoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself, so the instance is not kept.
                DialogEnt dialogEntr = new DialogEnt(ActivityFrags.this);
            }
        });


        ImageView buton_close = findViewById(R.id.buttonClose);
        buton_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same constructor-shows pattern: creating the object is what opens the confirm
                // sheet.
                DialogCerrarRutina dialogCerrarR = new DialogCerrarRutina(ActivityFrags.this);
            }
        });




        //////////////////////////////////////////////////////
        //////////////    ADS  START   ///////////////////////
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });





        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous. mInterstitialAd stays null until onAdLoaded runs, so an exit
        // right after launch shows no ad.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;


                    }

                    // Clearing the field on failure lets mostrarAnuncioInt skip the show instead
                    // of using an older ad.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;

                    }
                });

        //////////////    ADS  FINISH   ///////////////////////
        //////////////////////////////////////////////////////
        //////////////////////////////////////////////////////




    }

    /**
     * Uses replace rather than add, so only one exercise or rest fragment is ever in the
     * container. There is no addToBackStack call, so Back never walks through earlier steps.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }


    @Override
    public void onBackPressed() {
        // Back does not leave directly; it asks for confirmation through the same sheet as the
        // close button.
        DialogCerrarRutina daialogCerrarR = new  DialogCerrarRutina(this);

    }

    /**
     * Null until an ad loads or after a load fails; mostrarAnuncioInt checks for null before
     * showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * An inner, non-static class, so its buttons can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity.
     */
    private class  DialogCerrarRutina{
        private DialogCerrarRutina(Context context) {
            final Dialog addDialog12 = new Dialog(context);
            addDialog12.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so Back or an outside tap on the sheet only dismisses it and keeps the
            // workout running, the same as "continuar".
            addDialog12.setCancelable(true);
            addDialog12.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            addDialog12.setContentView(R.layout.dialog_cerrar_rutina);
            // Width must be set after setContentView, or the window keeps the default dialog width
            // instead of spanning the screen.
            addDialog12.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addDialog12.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            addDialog12.getWindow().setGravity(Gravity.BOTTOM);


            ImageView cerrar = addDialog12.findViewById(R.id.buttonCerrar);
            Button salir = addDialog12.findViewById(R.id.buttonSalir);
            Button continuar = addDialog12.findViewById(R.id.buttonContinuar);


            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addDialog12.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first so the dialog does not outlive the finishing activity and
                    // leak its window.
                    addDialog12.dismiss();
                    finish();
                    // Dia20 is started explicitly because finish() alone may not return there.
                    Intent i = new Intent(getApplicationContext(), Dia20.class);
                    startActivity(i);

                    // The ad is shown with this activity even though it has just called finish(),
                    // so it overlays the Dia20 screen.
                    mostrarAnuncioInt();
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addDialog12.dismiss();
                }
            });

            addDialog12.show();

        }

    }


    /**
     * An ad is shown only when none of the four stored flags is true and an ad has finished
     * loading. Otherwise nothing happens.
     */
    private void mostrarAnuncioInt() {

        // Subscribers and pro users see no ads
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId )||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId )||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId )||
                getPurchaseItemValueFromPref(SubsActivity.proId)){

        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }



//////////////////////////////////////////////////////
//////////////////////////////////////////////////////
//////////////////////////////////////////////////////
//////////////////////////////////////////////////////
    public static class DialogEnt {
        /**
         * A static class, so it uses only the Context passed in and Dia20's static fields. The
         * layout must contain text01–text15, gif01–gif15 and secs01–secs15, or the matching
         * findViewById returns null and the call on it throws.
         */
        public DialogEnt(Context context) {
            final Dialog addDialog = new Dialog(context);
            addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            addDialog.setCancelable(true);
            addDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            addDialog.setContentView(R.layout.dialog_clases_no_equip);
            addDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            addDialog.getWindow().setGravity(Gravity.BOTTOM);

            ((ImageView) addDialog.findViewById(R.id.buttonCerrar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addDialog.dismiss();
                }
            });



            ((TextView)addDialog.findViewById(R.id.text01)).setText(Dia20.ejercicio01);
            ((TextView)addDialog.findViewById(R.id.text02)).setText(Dia20.ejercicio02);
            ((TextView)addDialog.findViewById(R.id.text03)).setText(Dia20.ejercicio03);
            ((TextView)addDialog.findViewById(R.id.text04)).setText(Dia20.ejercicio04);
            ((TextView)addDialog.findViewById(R.id.text05)).setText(Dia20.ejercicio05);
            ((TextView)addDialog.findViewById(R.id.text06)).setText(Dia20.ejercicio06);
            ((TextView) addDialog.findViewById(R.id.text07)).setText(Dia20.ejercicio07);
            ((TextView) addDialog.findViewById(R.id.text08)).setText(Dia20.ejercicio08);
            ((TextView) addDialog.findViewById(R.id.text09)).setText(Dia20.ejercicio09);
            ((TextView) addDialog.findViewById(R.id.text10)).setText(Dia20.ejercicio10);
            ((TextView) addDialog.findViewById(R.id.text11)).setText(Dia20.ejercicio11);
            ((TextView) addDialog.findViewById(R.id.text12)).setText(Dia20.ejercicio12);
            ((TextView) addDialog.findViewById(R.id.text13)).setText(Dia20.ejercicio13);
            ((TextView) addDialog.findViewById(R.id.text14)).setText(Dia20.ejercicio14);
            ((TextView) addDialog.findViewById(R.id.text15)).setText(Dia20.ejercicio15);



            // Glide loads whatever Dia20.gif01 holds (a URL or path string) and binds the request
            // to the context's lifecycle.
            GifImageView gifImageView01 = addDialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia20.gif01).into(gifImageView01);

            GifImageView gifImageView02 = addDialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia20.gif02).into(gifImageView02);

            GifImageView gifImageView03 = addDialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia20.gif03).into(gifImageView03);

            GifImageView gifImageView04 = addDialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia20.gif04).into(gifImageView04);

            GifImageView gifImageView05 = addDialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia20.gif05).into(gifImageView05);

            GifImageView gifImageView06 = addDialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia20.gif06).into(gifImageView06);

            GifImageView  gifImageView07 = addDialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia20.gif07).into(gifImageView07);

            GifImageView   gifImageView08 = addDialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia20.gif08).into(gifImageView08);

            GifImageView    gifImageView09 = addDialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia20.gif09).into(gifImageView09);

            GifImageView  gifImageView10 = addDialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia20.gif10).into(gifImageView10);

            GifImageView  gifImageView11 = addDialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia20.gif11).into(gifImageView11);

            GifImageView  gifImageView12 = addDialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia20.gif12).into(gifImageView12);

            GifImageView  gifImageView13 = addDialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia20.gif13).into(gifImageView13);

            GifImageView  gifImageView14 = addDialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia20.gif14).into(gifImageView14);

            GifImageView  gifImageView15 = addDialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia20.gif15).into(gifImageView15);



            ((TextView)addDialog.findViewById(R.id.secs01)).setText(Dia20.timeSerie);
            ((TextView)addDialog.findViewById(R.id.secs02)).setText(Dia20.timeSerie);
            ((TextView)addDialog.findViewById(R.id.secs03)).setText(Dia20.timeSerie);
            ((TextView)addDialog.findViewById(R.id.secs04)).setText(Dia20.timeSerie);
            ((TextView)addDialog.findViewById(R.id.secs05)).setText(Dia20.timeSerie);
            ((TextView)addDialog.findViewById(R.id.secs06)).setText(Dia20.timeSerie);
            ((TextView) addDialog.findViewById(R.id.secs07)).setText(Dia20.timeSerie);
            ((TextView) addDialog.findViewById(R.id.secs08)).setText(Dia20.timeSerie);
            ((TextView) addDialog.findViewById(R.id.secs09)).setText(Dia20.timeSerie);
            ((TextView) addDialog.findViewById(R.id.secs10)).setText(Dia20.timeSerie);
            ((TextView) addDialog.findViewById(R.id.secs11)).setText(Dia20.timeSerie);
            ((TextView) addDialog.findViewById(R.id.secs12)).setText(Dia20.timeSerie);
            ((TextView) addDialog.findViewById(R.id.secs13)).setText(Dia20.timeSerie);
            ((TextView) addDialog.findViewById(R.id.secs14)).setText(Dia20.timeSerie);
            ((TextView) addDialog.findViewById(R.id.secs15)).setText(Dia20.timeSerie);


            // Shown at the end, after all 15 rows are filled in.
            addDialog.show();

        }
    }


}
