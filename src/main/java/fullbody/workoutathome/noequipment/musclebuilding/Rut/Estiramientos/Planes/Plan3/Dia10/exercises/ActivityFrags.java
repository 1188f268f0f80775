/*
 * Runs one day's stretching routine on a single portrait screen. onCreate sets the layout, puts
 * the first exercise fragment into R.id.content_main only on a fresh start, sets the background
 * from Dia10, wires the info and close icons, and starts loading an interstitial ad. Later steps
 * arrive through loadFragment into the same container. The only shared state is mInterstitialAd:
 * the load callback writes it and mostrarAnuncioInt reads it. Every exit passes through
 * DialogCerrarRutina, whose exit button finishes this screen, opens Dia10, and only then asks
 * mostrarAnuncioInt whether to show the ad.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.exercises;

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
import android.view.WindowManager;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts one exercise screen at a time in R.id.content_main, starting with ExerciseFragment, and
 * decides on exit
 * whether to show an interstitial ad.
 */
public class ActivityFrags extends AppCompatActivity {

	/**
	 * Stays null until the load callback delivers an ad, and is reset to null when loading fails,
	 * so every use must check for null first.
	 */
	private InterstitialAd mInterstitialAd;

	// get shared preference value
	private SharedPreferences getPreferenceObject() {
		// Mode 0 is Context.MODE_PRIVATE. The file name must match the one the subscription and
		// purchase flags are written to, or every user is treated as not subscribed.
		return getSharedPreferences("MyPrf2023_1", 0);
	}

	/**
	 * Returns false when the key was never stored, so a missing flag counts as not subscribed.
	 */
	public boolean getSubscribeItemValueFromPref(String key) {
		// Nothing is cached in this class, so each call reads the preference again, and the ad
		// check sees whatever is stored when it runs.
		return getPreferenceObject().getBoolean(key, false);
	}

	/**
	 * Reads the same preference file with the same false default as the subscription lookup; only
	 * the key differs.
	 */
	public boolean getPurchaseItemValueFromPref(String key) {
		// Kept separate from the subscription lookup only by name; it returns the same thing for
		// the same key.
		return getPreferenceObject().getBoolean(key, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// AppCompatActivity needs super.onCreate before setContentView, so its delegate is ready
		// when the layout is inflated.
		super.onCreate(savedInstanceState);

		// The layouts and dialogs here are built for portrait only.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Must come before every findViewById below. The ids image, buttonInfoClases and
		// buttonClose, and the content_main container, all come from this layout; a missing one
		// gives null and the next call throws.
		setContentView(R.layout.activity_clase_ejercicio);


		// The routine always starts at the first exercise fragment; later fragments replace it in
		// the same container.
		Fragment fragment = new ExerciseFragment();
		// After recreation the FragmentManager restores the step that was showing. Loading again
		// here would swap the user's current step back to the first one.
		if (savedInstanceState == null) {
			loadFragment(fragment);
		}

		ImageView image = (ImageView) findViewById(R.id.image);
		// Dia10.imagenFondo is used as a drawable resource id. It is read from a static field, so
		// its value is whatever Dia10 holds when this screen opens.
		image.setImageResource(Dia10.imagenFondo);

		ImageView buttonInfoClases = (ImageView) findViewById(R.id.buttonInfoClases);
		buttonInfoClases.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The constructor builds and shows the dialog itself, so the returned object is
				// never used.
				ActivityFrags.DialogEnt alert = new ActivityFrags.DialogEnt(ActivityFrags.this);
			}
		});

		ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityFrags.DialogCerrarRutina alert = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
			}
		});

		// Initialize the Google Mobile Ads SDK
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		// The ad starts loading as soon as the screen opens, so it may be ready by the time the
		// user leaves. If it is not ready, no ad is shown.
		AdRequest adRequest = new AdRequest.Builder().build();

		// The ad unit id comes from a string resource, and this activity is the load context. The
		// result arrives later through the callback, which only stores or clears the field.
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
						// Nothing reloads after a failure, so one failed load means no ad for the
						// rest of this screen's life.
						mInterstitialAd = null;
					}
				});

	}


	/**
	 * replace removes whatever sits in content_main before adding, so at most one step is shown.
	 * Nothing goes on the back stack, so Back never returns to an earlier step; onBackPressed
	 * handles Back instead.
	 */
	public void loadFragment(Fragment fragment) {
		// create a FragmentManager
		FragmentManager fm = getSupportFragmentManager();
		// create a FragmentTransaction to begin the transaction and replace the Fragment
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// replace the FrameLayout with new Fragment
		fragmentTransaction.replace(R.id.content_main, fragment);
		// commit runs the swap on a later main-thread pass, not at once. It throws
		// IllegalStateException if called after the activity has saved its state.
		fragmentTransaction.commit(); // save the changes
	}

	@Override
	public void onBackPressed() {
		// Back is intercepted so the user must confirm leaving; super is never called, so Back
		// alone never closes the activity.
		DialogCerrarRutina alert = new DialogCerrarRutina(this);
	}

	/**
	 * Bottom-anchored confirmation sheet. Only the "salir" button leaves the routine; the close
	 * icon and "continuar" only dismiss it.
	 */
	private class DialogCerrarRutina {

		/**
		 * The constructor builds and shows a new Dialog on every call. Only the click listeners
		 * keep a reference to it.
		 */
		private DialogCerrarRutina(final Context ctx){

			final Dialog dialog = new Dialog(ctx);

			// The title must be removed before setContentView, because Android rejects
			// requestWindowFeature once content has been set.
			dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
			// With cancelable set, Back dismisses only the dialog and leaves the user in the
			// routine.
			dialog.setCancelable(true);

			// A transparent window background lets the layout's own shape show instead of the
			// default dialog frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_cerrar_rutina);

			// Full width with wrapped height. Together with the bottom gravity, this makes the
			// dialog sit as a sheet along the bottom edge.
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.getWindow().setGravity(Gravity.BOTTOM);

			// These ids must exist in dialog_cerrar_rutina. A missing one gives null, and its
			// setOnClickListener call below throws.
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
					// This finishes the workout screen and reopens the day overview. The ad is
					// then shown over the new screen, using this activity as its host.
					finish();
					// The application context only supplies the package for this explicit Intent.
					// The launch goes through this activity's startActivity, so no new-task flag
					// is needed.
					startActivity(new Intent(getApplicationContext(), Dia10.class));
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
	 * Shows the interstitial only to users with no stored subscription or pro purchase. Any one
	 * true flag suppresses it.
	 */
	private void mostrarAnuncioInt(){

		// The checks short-circuit. Example: monthly false, biyearly true, so yearly and pro are
		// never read and no ad shows.
		if(getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
				getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
				getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
				getPurchaseItemValueFromPref(SubsActivity.proId)){

		} else {

			// A null field means loading is still running or has failed; either way the exit goes
			// ahead with no ad.
			if(mInterstitialAd != null) {
				mInterstitialAd.show(this);
			}

		}
	}


	/**
	 * Static, so it holds no reference to the activity; it only needs a Context to build a dialog
	 * listing all fifteen exercises of the day.
	 */
	public static class DialogEnt {

		/**
		 * Every name, GIF and time is read from static fields of Dia10 at the moment the info icon
		 * is tapped, not when the screen opened.
		 */
		public DialogEnt(final Context ctx){

			final Dialog dialog = new Dialog(ctx);

			// As in the other dialog, the title must be dropped before the content view is set.
			dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
			dialog.setCancelable(true);

			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_clases_no_equip);

			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.getWindow().setGravity(Gravity.BOTTOM);

			// The close icon reuses the buttonCerrar id, this time inside dialog_clases_no_equip.
			ImageView buttonSalir = (ImageView) dialog.findViewById(R.id.buttonCerrar);

			buttonSalir.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// Each of the fifteen text, gif and secs ids must exist in dialog_clases_no_equip, or
			// findViewById returns null and setText or into throws.
			TextView nombre = (TextView) dialog.findViewById(R.id.text01);
			nombre.setText(Dia10.ejercicio01);
			TextView nombre02 = (TextView) dialog.findViewById(R.id.text02);
			nombre02.setText(Dia10.ejercicio02);
			TextView nombre03 = (TextView) dialog.findViewById(R.id.text03);
			nombre03.setText(Dia10.ejercicio03);
			TextView nombre04 = (TextView) dialog.findViewById(R.id.text04);
			nombre04.setText(Dia10.ejercicio04);
			TextView nombre05 = (TextView) dialog.findViewById(R.id.text05);
			nombre05.setText(Dia10.ejercicio05);
			TextView nombre06 = (TextView) dialog.findViewById(R.id.text06);
			nombre06.setText(Dia10.ejercicio06);
			TextView nombre07 = (TextView) dialog.findViewById(R.id.text07);
			nombre07.setText(Dia10.ejercicio07);
			TextView nombre08 = (TextView) dialog.findViewById(R.id.text08);
			nombre08.setText(Dia10.ejercicio08);
			TextView nombre09 = (TextView) dialog.findViewById(R.id.text09);
			nombre09.setText(Dia10.ejercicio09);
			TextView nombre10 = (TextView) dialog.findViewById(R.id.text10);
			nombre10.setText(Dia10.ejercicio10);
			TextView nombre11 = (TextView) dialog.findViewById(R.id.text11);
			nombre11.setText(Dia10.ejercicio11);
			TextView nombre12 = (TextView) dialog.findViewById(R.id.text12);
			nombre12.setText(Dia10.ejercicio12);
			TextView nombre13 = (TextView) dialog.findViewById(R.id.text13);
			nombre13.setText(Dia10.ejercicio13);
			TextView nombre14 = (TextView) dialog.findViewById(R.id.text14);
			nombre14.setText(Dia10.ejercicio14);
			TextView nombre15 = (TextView) dialog.findViewById(R.id.text15);
			nombre15.setText(Dia10.ejercicio15);

			GifImageView img01 = (GifImageView) dialog.findViewById(R.id.gif01);
			// Glide is bound to ctx's lifecycle and loads asynchronously. The dialog can appear
			// before a preview does.
			Glide.with(ctx)
					.load(Dia10.gif01)
					.into(img01);

			GifImageView img02 = (GifImageView) dialog.findViewById(R.id.gif02);
			Glide.with(ctx)
					.load(Dia10.gif02)
					.into(img02);

			GifImageView img03 = (GifImageView) dialog.findViewById(R.id.gif03);
			Glide.with(ctx)
					.load(Dia10.gif03)
					.into(img03);

			GifImageView img04 = (GifImageView) dialog.findViewById(R.id.gif04);
			Glide.with(ctx)
					.load(Dia10.gif04)
					.into(img04);

			GifImageView img05 = (GifImageView) dialog.findViewById(R.id.gif05);
			Glide.with(ctx)
					.load(Dia10.gif05)
					.into(img05);

			GifImageView img06 = (GifImageView) dialog.findViewById(R.id.gif06);
			Glide.with(ctx)
					.load(Dia10.gif06)
					.into(img06);

			GifImageView img07 = (GifImageView) dialog.findViewById(R.id.gif07);
			Glide.with(ctx)
					.load(Dia10.gif07)
					.into(img07);

			GifImageView img08 = (GifImageView) dialog.findViewById(R.id.gif08);
			Glide.with(ctx)
					.load(Dia10.gif08)
					.into(img08);

			GifImageView img09 = (GifImageView) dialog.findViewById(R.id.gif09);
			Glide.with(ctx)
					.load(Dia10.gif09)
					.into(img09);

			GifImageView img10 = (GifImageView) dialog.findViewById(R.id.gif10);
			Glide.with(ctx)
					.load(Dia10.gif10)
					.into(img10);

			GifImageView img11 = (GifImageView) dialog.findViewById(R.id.gif11);
			Glide.with(ctx)
					.load(Dia10.gif11)
					.into(img11);

			GifImageView img12 = (GifImageView) dialog.findViewById(R.id.gif12);
			Glide.with(ctx)
					.load(Dia10.gif12)
					.into(img12);

			GifImageView img13 = (GifImageView) dialog.findViewById(R.id.gif13);
			Glide.with(ctx)
					.load(Dia10.gif13)
					.into(img13);

			GifImageView img14 = (GifImageView) dialog.findViewById(R.id.gif14);
			Glide.with(ctx)
					.load(Dia10.gif14)
					.into(img14);

			GifImageView img15 = (GifImageView) dialog.findViewById(R.id.gif15);
			Glide.with(ctx)
					.load(Dia10.gif15)
					.into(img15);

			// Every row shows the same per-exercise duration, because the day uses one shared time
			// per set.
			TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
			secs01.setText(Dia10.timeSerie);

			TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
			secs02.setText(Dia10.timeSerie);

			TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
			secs03.setText(Dia10.timeSerie);

			TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
			secs04.setText(Dia10.timeSerie);

			TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
			secs05.setText(Dia10.timeSerie);

			TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
			secs06.setText(Dia10.timeSerie);

			TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
			secs07.setText(Dia10.timeSerie);

			TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
			secs08.setText(Dia10.timeSerie);

			TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
			secs09.setText(Dia10.timeSerie);

			TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
			secs10.setText(Dia10.timeSerie);

			TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
			secs11.setText(Dia10.timeSerie);

			TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
			secs12.setText(Dia10.timeSerie);

			TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
			secs13.setText(Dia10.timeSerie);

			TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
			secs14.setText(Dia10.timeSerie);

			TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
			secs15.setText(Dia10.timeSerie);

			// show comes last, so every row is filled before the sheet appears; only the GIFs may
			// arrive afterward.
			dialog.show();

		}
	}

}
