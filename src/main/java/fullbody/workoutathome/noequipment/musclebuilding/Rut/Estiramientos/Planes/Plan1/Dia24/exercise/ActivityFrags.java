/*
 * Hosts one Dia24 routine screen: it locks portrait, puts the first step fragment M1 into
 * content_main, and sets a background from Dia24. An info button opens DialogEnt, which lists all
 * fifteen Dia24 exercises with their GIFs and the shared time. Both the close button and the back
 * key open DialogCerrarRutina, whose Salir button finishes this activity, starts Dia24 and calls
 * mostrarAnuncioInt. An interstitial is loaded during onCreate and kept in mInterstitialAd; it is
 * shown only on that exit and only if the subscription and purchase flags in the MyPrf2023_1
 * preferences are all false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Screen for one exercise of the Dia24 routine: hosts the exercise fragment in content_main,
 * offers an info dialog and a close dialog, and preloads one interstitial that is shown only on
 * exit and only for users with no subscription or purchase flag.
 */
public class ActivityFrags extends AppCompatActivity {
    //TODO ANUNCIOS 1. DECLARAR
    private InterstitialAd mInterstitialAd;
    //TODO PREFERENCIAS - GETVALUE BOOLEAN DEL PREF
    private SharedPreferences getPreferenceObject() {
        // Preferences file "MyPrf2023_1" opened in private mode (0); the subscription and purchase
        // flags read below are looked up here, so a different file name would make every flag read
        // as false.
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Returns false when the key was never stored, so a user with no saved subscription state is
     * treated as not subscribed and sees ads.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        // getBoolean throws ClassCastException if the key holds a value of another type.
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Same file and same false default as the subscription lookup; kept separate only so
     * subscription keys and purchase keys are read by distinct methods.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Order inside onCreate: orientation, layout, first fragment, background, buttons, then ad
     * setup, so the views exist before listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked before the layout is set, so the screen is not recreated on
        // rotation; a recreation would replace the fragment and restart its timer.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // The first exercise fragment goes in as soon as the layout exists; its countdown starts
        // in its own onCreateView.
        if (savedInstanceState == null) {
            // On a recreation the fragment manager restores the fragment it already had, so M1 is
            // added only on a fresh start.
            loadFragment(new M1());
        }

        // findViewById works only after setContentView above.
        ImageView imageFond = (ImageView) findViewById(R.id.image);
        // Background image comes from a static field on Dia24, so it reads whatever that class
        // holds at the moment this screen opens.
        imageFond.setImageResource(Dia24.imagenFondo);

        //dialog de info - x ejercicio
        ImageView btnInfo = (ImageView) findViewById(R.id.buttonInfoClases);
        // Each tap builds and shows a new info dialog.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor itself builds and shows the dialog; the object is not kept, so
                // nothing else here can dismiss it.
                new DialogEnt(ActivityFrags.this);
            }

        });
        ImageView btnClose = (ImageView) findViewById(R.id.buttonClose);
        // Each tap builds and shows a new close dialog.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog as the back button, so both ways out ask before leaving the routine.
                new DialogCerrarRutina(ActivityFrags.this);
            }

        });
        //TODO ANUNCIOS 2. INITIALIZAR
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The completion callback is left empty; the ad load below does not wait for it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        //TODO ANUNCIOS 3. CARGAR ANUNCIO
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from string resources, so builds can change it without code
        // changes.
        String AdUnitIdInterstitial = getResources().getString(R.string.interstitial_ad_unit_id);
        // The ad loads asynchronously. If the user exits before onAdLoaded runs, mInterstitialAd
        // is still null and no ad is shown on that exit.
        InterstitialAd.load(
                this,
                AdUnitIdInterstitial,
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Holds the ad until exit; it is shown at most once, since a new one is
                        // loaded only when this activity is created again.
                        mInterstitialAd = interstitialAd;
                    }
                    // After a failed load nothing retries while this activity lives.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Keeps the field null on failure so mostrarAnuncioInt skips showing.
                        mInterstitialAd = null;
                    }
                });
    }
    /**
     * replace drops whatever fragment is in content_main; nothing is added to the back stack, so
     * back never returns to an earlier exercise or pause screen.
     */
    public void loadFragment(Fragment fragment) {
        // commit is asynchronous, so the new fragment appears after the current message finishes;
        // committing after the state is saved throws IllegalStateException.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    /**
     * Back is taken over completely: super is not called, so the activity only closes through the
     * Salir button in the dialog.
     */
    @Override
    public void onBackPressed() {
        // A new dialog opens on each press; while it is showing, back goes to the dialog, which is
        // cancelable, and closes it instead of landing here again.
        new DialogCerrarRutina(ActivityFrags.this);
    }//si le da a back, con el dialog puede salir
    /**
     * Bottom sheet style confirmation: Cerrar and Continuar only dismiss it; Salir leaves the
     * routine.
     */
    private class DialogCerrarRutina {
        /**
         * Declared as an inner class so the Salir listener can call finish, startActivity and
         * mostrarAnuncioInt on this activity.
         */
        private DialogCerrarRutina(final Context context) {
            // The activity passed in is the dialog's context, so the dialog lives in its window.
            final Dialog dialog = new Dialog(context);//cuadro - cerrar rutina
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//quita título
            dialog.setCancelable(true);//si pones false no se cierra sin dejarle cerrar
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//fondo transparente
            dialog.setContentView(R.layout.dialog_cerrar_rutina);//el dialog que vas a mostrar
            // Width fills the screen and height wraps the content; with the bottom gravity below,
            // the dialog sits at the lower edge.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//para que el dialog no tape toda la pantalla
            // The animation style is written into the window attributes and is used when the
            // dialog shows and hides.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;//animación dialog
            dialog.getWindow().setGravity(Gravity.BOTTOM);//dialog abajo

            // These ids must exist in dialog_cerrar_rutina, or the listener calls below act on
            // null.
            ImageView btnClose = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button btnSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button btnContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            //CERRAR - IMAGEVIEW
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });

            //CONTINUAR
            btnContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });

            //SALIR
            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismiss comes before finish so the dialog is not left attached to a
                    // finishing window.
                    dialog.dismiss();
                    // finish only marks the activity to close; the lines after it still run in
                    // this call.
                    finish();
                    // Dia24 is started again as a new activity and not reached by going back; with
                    // finish() above, this screen leaves the back stack.
                    startActivity(new Intent(getApplicationContext(), Dia24.class));
                    //TODO ANUNCIOS 4. MOSTRAR ANUNCIO
                    mostrarAnuncioInt();
                }
            });

            // Shown only after every listener is attached, so no button can be pressed before it
            // works.
            dialog.show();
        }
    }
    /**
     * The ad is shown only if none of the three subscription keys and not the pro purchase key is
     * true; any one of them set to true hides it.
     */
    private void mostrarAnuncioInt() {//mostrar anuncios si no está premium
        // Each lookup opens the same MyPrf2023_1 file. For example, monthly false, biyearly false
        // and yearly true makes the whole condition false, so no ad.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Null while loading, after a failed load, or when loading never finished.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    //DIALOG INFO EJERCICIOS
    public static class DialogEnt {
        /**
         * Public and static, so any context can build it; it reads only static Dia24 fields and
         * never touches ActivityFrags.
         */
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);//cuadro - la info de ejercicio
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//quita título
            dialog.setCancelable(true);//si pones false no se cierra sin dejarle cerrar
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//fondo transparente
            // The list layout dialog_clases_no_equip, placed full width at the bottom like the
            // close dialog.
            dialog.setContentView(R.layout.dialog_clases_no_equip);//el dialog que vas a mostrar
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//para que el dialog no tape toda la pantalla
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;//animación dialog
            dialog.getWindow().setGravity(Gravity.BOTTOM);//dialog abajo

            ImageView btnClose = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The layout must contain text01 to text15, gif01 to gif15 and secs01 to secs15; any
            // missing id gives a null view and the setText or into call fails.
            TextView txVer01 = (TextView) dialog.findViewById(R.id.text01);
            // Rows 01 to 15 are fixed here, so Dia24 must provide ejercicio01 to ejercicio15 to
            // fill them.
            txVer01.setText(Dia24.ejercicio01);
            TextView txVer02 = (TextView) dialog.findViewById(R.id.text02);
            txVer02.setText(Dia24.ejercicio02);
            TextView txVer03 = (TextView) dialog.findViewById(R.id.text03);
            txVer03.setText(Dia24.ejercicio03);
            TextView txVer04 = (TextView) dialog.findViewById(R.id.text04);
            txVer04.setText(Dia24.ejercicio04);
            TextView txVer05 = (TextView) dialog.findViewById(R.id.text05);
            txVer05.setText(Dia24.ejercicio05);

            TextView txVera06 = (TextView) dialog.findViewById(R.id.text06);
            txVera06.setText(Dia24.ejercicio06);
            TextView txVera07 = (TextView) dialog.findViewById(R.id.text07);
            txVera07.setText(Dia24.ejercicio07);
            TextView txVera08 = (TextView) dialog.findViewById(R.id.text08);
            txVera08.setText(Dia24.ejercicio08);
            TextView txVera09 = (TextView) dialog.findViewById(R.id.text09);
            txVera09.setText(Dia24.ejercicio09);
            TextView txVera10 = (TextView) dialog.findViewById(R.id.text10);
            txVera10.setText(Dia24.ejercicio10);

            TextView txVerb11 = (TextView) dialog.findViewById(R.id.text11);
            txVerb11.setText(Dia24.ejercicio11);
            TextView txVerb12 = (TextView) dialog.findViewById(R.id.text12);
            txVerb12.setText(Dia24.ejercicio12);
            TextView txVerb13 = (TextView) dialog.findViewById(R.id.text13);
            txVerb13.setText(Dia24.ejercicio13);
            TextView txVerb14 = (TextView) dialog.findViewById(R.id.text14);
            txVerb14.setText(Dia24.ejercicio14);
            TextView txVerb15 = (TextView) dialog.findViewById(R.id.text15);
            txVerb15.setText(Dia24.ejercicio15);



            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Each row starts its own Glide load tied to the given context; the dialog opens
            // before the GIFs finish loading.
            Glide.with(context).load(Dia24.gif01).into(gif01);
            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia24.gif02).into(gif02);
            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia24.gif03).into(gif03);
            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia24.gif04).into(gif04);
            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia24.gif05).into(gif05);

            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia24.gif06).into(gif06);
            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia24.gif07).into(gif07);
            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia24.gif08).into(gif08);
            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia24.gif09).into(gif09);
            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia24.gif10).into(gif10);

            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia24.gif11).into(gif11);
            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia24.gif12).into(gif12);
            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia24.gif13).into(gif13);
            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia24.gif14).into(gif14);
            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia24.gif15).into(gif15);

            TextView txVerSec1 = (TextView) dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie value; this dialog gives no per-exercise
            // duration.
            txVerSec1.setText(Dia24.timeSerie);
            TextView txVerSec2 = (TextView) dialog.findViewById(R.id.secs02);
            txVerSec2.setText(Dia24.timeSerie);
            TextView txVerSec3 = (TextView) dialog.findViewById(R.id.secs03);
            txVerSec3.setText(Dia24.timeSerie);
            TextView txVerSec4 = (TextView) dialog.findViewById(R.id.secs04);
            txVerSec4.setText(Dia24.timeSerie);
            TextView txVerSec5 = (TextView) dialog.findViewById(R.id.secs05);
            txVerSec5.setText(Dia24.timeSerie);

            TextView txVerSec6 = (TextView) dialog.findViewById(R.id.secs06);
            txVerSec6.setText(Dia24.timeSerie);
            TextView txVerSec7 = (TextView) dialog.findViewById(R.id.secs07);
            txVerSec7.setText(Dia24.timeSerie);
            TextView txVerSec8 = (TextView) dialog.findViewById(R.id.secs08);
            txVerSec8.setText(Dia24.timeSerie);
            TextView txVerSec9 = (TextView) dialog.findViewById(R.id.secs09);
            txVerSec9.setText(Dia24.timeSerie);
            TextView txVerSec10 = (TextView) dialog.findViewById(R.id.secs10);
            txVerSec10.setText(Dia24.timeSerie);

            TextView txVerSec11 = (TextView) dialog.findViewById(R.id.secs11);
            txVerSec11.setText(Dia24.timeSerie);
            TextView txVerSec12 = (TextView) dialog.findViewById(R.id.secs12);
            txVerSec12.setText(Dia24.timeSerie);
            TextView txVerSec13 = (TextView) dialog.findViewById(R.id.secs13);
            txVerSec13.setText(Dia24.timeSerie);
            TextView txVerSec14 = (TextView) dialog.findViewById(R.id.secs14);
            txVerSec14.setText(Dia24.timeSerie);
            TextView txVerSec15 = (TextView) dialog.findViewById(R.id.secs15);
            txVerSec15.setText(Dia24.timeSerie);



            // Shown after all 45 views are filled, so the rows open with their texts already in
            // place.
            dialog.show();
        }
    }

}
