/*
 * Hosts one exercise routine. onCreate locks the screen to portrait, puts M1 in content_main, sets
 * the background from a static Ent03Activity field, wires the info and close buttons to two
 * dialogs, and starts loading an interstitial. loadFragment swaps whatever fragment fills
 * content_main, and it is public, so code outside this class can move the routine on. Both the
 * close button and back lead to DialogCerrarRutina. Its exit button finishes the activity, reopens
 * Ent03Activity and calls mostrarAnuncioInt, which shows the interstitial only when no paid flag
 * is set in the private preferences file. DialogEnt lists fifteen exercises taken from static
 * Ent03Activity fields.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.exercise;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.w.M1;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Set only by the load in onCreate; mostrarAnuncioInt neither clears it nor loads another.
     */
    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject(){
        // Mode 0 is MODE_PRIVATE. Subscription and purchase flags are both stored in this one
        // file.
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false for any product id never saved, so an unknown id counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String productId){
        return getPreferenceObject().getBoolean(productId, false);
    }

    /**
     * Reads the same file and key scheme as the subscription flag. Only the caller tells the two
     * apart.
     */
    public boolean getPurchaseItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bloquear orientacion vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must come before the findViewById calls below and before the first fragment is committed
        // into content_main.
        setContentView(R.layout.activity_clase_ejercicio);

        // primer fragment
        if (savedInstanceState == null) {
            // Skipped on recreation because the fragment manager restores the current fragment
            // itself. Replacing it again would restart the routine at M1.
            loadFragment(new M1());
        }

        // fondo
        ImageView image = findViewById(R.id.image);
        // Reads the static background resource set on Ent03Activity, so that field must be set
        // before this activity starts.
        image.setImageResource(Ent03Activity.imagenFondo);

        // boton info
        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the activity, not the application context, so the dialog window can
                // attach to this screen.
                new DialogEnt(ActivityFrags.this);
            }
        });

        // boton dialog
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirmation dialog that back opens, so both ways out share one exit path.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // anuncios
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load an ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Arrives asynchronously. If the user exits before this fires, mostrarAnuncioInt
                // finds null and shows nothing.
                mInterstitialAd = interstitialAd;
            }

            @Override public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // After a failure nothing reloads, so this activity instance shows no interstitial
                // at all.
                mInterstitialAd = null;
            }
        });
    }

    // fragments cambiar
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in content_main. Nothing is added to the back
        // stack, so back reaches onBackPressed instead of popping to an earlier exercise.
        fragmentTransaction.replace(R.id.content_main,fragment);
        // commit is asynchronous, so the swap happens on a later main-thread pass. Committing
        // after the activity has saved its state throws IllegalStateException.
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. It always asks for confirmation through the close dialog.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * The ad shows only when none of the four paid flags is set and an ad has finished loading.
     * Otherwise it does nothing.
     */
    private void mostrarAnuncioInt() {
        // si es free sí anuncio
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // A null ad, still loading or failed, is skipped silently.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Inner, not static, because its buttons call finish() and mostrarAnuncioInt() on the
     * enclosing activity.
     */
    private class DialogCerrarRutina {
        /**
         * The constructor builds and shows the dialog at once, so the instance itself is never
         * kept.
         */
        private DialogCerrarRutina(Context context) {
            // Both callers pass this activity, so the dialog is always shown over this screen.
            Dialog myDialog = new Dialog(context);
            // Must come before setContentView, or requesting the window feature throws.
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back closes the dialog the same way buttonContinuar does, and the
            // routine goes on.
            myDialog.setCancelable(true);
            // Transparent window background so only the layout's own shape is visible.
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.setContentView(R.layout.dialog_cerrar_rutina);

            // animación
            myDialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
            myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            myDialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids must exist in dialog_cerrar_rutina, or the setOnClickListener calls below
            // throw.
            ImageView buttonCerrar = (ImageView) myDialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) myDialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) myDialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    // Finishes this routine and reopens Ent03Activity. The interstitial, if any,
                    // is shown after that.
                    finish();
                    // getApplicationContext only names the target component; startActivity is
                    // still called on this activity.
                    Intent i = new Intent(getApplicationContext(), Ent03Activity.class);
                    startActivity(i);
                    // finish only asks for the activity to close, so this call still runs on it
                    // after finish and startActivity.
                    mostrarAnuncioInt();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the sheet; the current fragment and the routine's progress stay
                    // as they were.
                    myDialog.dismiss();
                }
            });

            myDialog.show();

        }
    }

    /**
     * Static because it reads only static Ent03Activity fields and the given context. It shows
     * itself on construction.
     */
    public static class DialogEnt {
        /**
         * Every value shown comes from static Ent03Activity fields, so they must be set before the
         * info button is tapped. Otherwise the rows show whatever those fields hold.
         */
        public DialogEnt(Context context) {
            Dialog myDialog = new Dialog(context);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.setCancelable(true);
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The layout must contain all fifteen text, gif and secs ids, or the findViewById
            // calls below return null.
            myDialog.setContentView(R.layout.dialog_clases_no_equip);

            // animación
            myDialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
            myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            myDialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) myDialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });

            // texto
            TextView text01 = myDialog.findViewById(R.id.text01);
            // Rows are filled by fixed index, so text01 to text15 always show ejercicio01 to
            // ejercicio15 in that order.
            text01.setText(Ent03Activity.ejercicio01);
            TextView text02 = myDialog.findViewById(R.id.text02);
            text02.setText(Ent03Activity.ejercicio02);
            TextView text03 = myDialog.findViewById(R.id.text03);
            text03.setText(Ent03Activity.ejercicio03);
            TextView text04 = myDialog.findViewById(R.id.text04);
            text04.setText(Ent03Activity.ejercicio04);
            TextView text05 = myDialog.findViewById(R.id.text05);
            text05.setText(Ent03Activity.ejercicio05);
            TextView text06 = myDialog.findViewById(R.id.text06);
            text06.setText(Ent03Activity.ejercicio06);
            TextView text07 = myDialog.findViewById(R.id.text07);
            text07.setText(Ent03Activity.ejercicio07);
            TextView text08 = myDialog.findViewById(R.id.text08);
            text08.setText(Ent03Activity.ejercicio08);
            TextView text09 = myDialog.findViewById(R.id.text09);
            text09.setText(Ent03Activity.ejercicio09);
            TextView text10 = myDialog.findViewById(R.id.text10);
            text10.setText(Ent03Activity.ejercicio10);
            TextView text11 = myDialog.findViewById(R.id.text11);
            text11.setText(Ent03Activity.ejercicio11);
            TextView text12 = myDialog.findViewById(R.id.text12);
            text12.setText(Ent03Activity.ejercicio12);
            TextView text13 = myDialog.findViewById(R.id.text13);
            text13.setText(Ent03Activity.ejercicio13);
            TextView text14 = myDialog.findViewById(R.id.text14);
            text14.setText(Ent03Activity.ejercicio14);
            TextView text15 = myDialog.findViewById(R.id.text15);
            text15.setText(Ent03Activity.ejercicio15);

            // gif
            GifImageView gif01 = myDialog.findViewById(R.id.gif01);
            // Uses the dialog's context, so Glide ties these loads to that context's lifecycle.
            Glide.with(context).load(Ent03Activity.gif01).into(gif01);
            GifImageView gif02 = myDialog.findViewById(R.id.gif02);
            Glide.with(context).load(Ent03Activity.gif02).into(gif02);
            GifImageView gif03 = myDialog.findViewById(R.id.gif03);
            Glide.with(context).load(Ent03Activity.gif03).into(gif03);
            GifImageView gif04 = myDialog.findViewById(R.id.gif04);
            Glide.with(context).load(Ent03Activity.gif04).into(gif04);
            GifImageView gif05 = myDialog.findViewById(R.id.gif05);
            Glide.with(context).load(Ent03Activity.gif05).into(gif05);
            GifImageView gif06 = myDialog.findViewById(R.id.gif06);
            Glide.with(context).load(Ent03Activity.gif06).into(gif06);
            GifImageView gif07 = myDialog.findViewById(R.id.gif07);
            Glide.with(context).load(Ent03Activity.gif07).into(gif07);
            GifImageView gif08 = myDialog.findViewById(R.id.gif08);
            Glide.with(context).load(Ent03Activity.gif08).into(gif08);
            GifImageView gif09 = myDialog.findViewById(R.id.gif09);
            Glide.with(context).load(Ent03Activity.gif09).into(gif09);
            GifImageView gif10 = myDialog.findViewById(R.id.gif10);
            Glide.with(context).load(Ent03Activity.gif10).into(gif10);
            GifImageView gif11 = myDialog.findViewById(R.id.gif11);
            Glide.with(context).load(Ent03Activity.gif11).into(gif11);
            GifImageView gif12 = myDialog.findViewById(R.id.gif12);
            Glide.with(context).load(Ent03Activity.gif12).into(gif12);
            GifImageView gif13 = myDialog.findViewById(R.id.gif13);
            Glide.with(context).load(Ent03Activity.gif13).into(gif13);
            GifImageView gif14 = myDialog.findViewById(R.id.gif14);
            Glide.with(context).load(Ent03Activity.gif14).into(gif14);
            GifImageView gif15 = myDialog.findViewById(R.id.gif15);
            Glide.with(context).load(Ent03Activity.gif15).into(gif15);

            // secs
            TextView secs01 = myDialog.findViewById(R.id.secs01);
            // Every exercise shows the same serie time, since no exercise has its own duration
            // here.
            secs01.setText(Ent03Activity.timeSerie);
            TextView secs02 = myDialog.findViewById(R.id.secs02);
            secs02.setText(Ent03Activity.timeSerie);
            TextView secs03 = myDialog.findViewById(R.id.secs03);
            secs03.setText(Ent03Activity.timeSerie);
            TextView secs04 = myDialog.findViewById(R.id.secs04);
            secs04.setText(Ent03Activity.timeSerie);
            TextView secs05 = myDialog.findViewById(R.id.secs05);
            secs05.setText(Ent03Activity.timeSerie);
            TextView secs06 = myDialog.findViewById(R.id.secs06);
            secs06.setText(Ent03Activity.timeSerie);
            TextView secs07 = myDialog.findViewById(R.id.secs07);
            secs07.setText(Ent03Activity.timeSerie);
            TextView secs08 = myDialog.findViewById(R.id.secs08);
            secs08.setText(Ent03Activity.timeSerie);
            TextView secs09 = myDialog.findViewById(R.id.secs09);
            secs09.setText(Ent03Activity.timeSerie);
            TextView secs10 = myDialog.findViewById(R.id.secs10);
            secs10.setText(Ent03Activity.timeSerie);
            TextView secs11 = myDialog.findViewById(R.id.secs11);
            secs11.setText(Ent03Activity.timeSerie);
            TextView secs12 = myDialog.findViewById(R.id.secs12);
            secs12.setText(Ent03Activity.timeSerie);
            TextView secs13 = myDialog.findViewById(R.id.secs13);
            secs13.setText(Ent03Activity.timeSerie);
            TextView secs14 = myDialog.findViewById(R.id.secs14);
            secs14.setText(Ent03Activity.timeSerie);
            TextView secs15 = myDialog.findViewById(R.id.secs15);
            secs15.setText(Ent03Activity.timeSerie);

            // Shown only after all fifteen rows are filled. The gif loads run asynchronously and
            // may finish after the sheet is visible.
            myDialog.show();
        }
    }

}
