package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts the exercise fragments for one training day in R.id.content_main, starting with M1, and
 * shows an interstitial only to users with no stored subscription or purchase flag.
 */
public class ActivityFrags extends AppCompatActivity{
	private InterstitialAd mInterstitialAd;
	/**
	 * Both lookup helpers read from this one preferences file, so subscription and purchase keys
	 * must be written to the same name and mode 0 (private) elsewhere.
	 */
	private SharedPreferences getPreferenceObject() {
		return getSharedPreferences("MyPrf2023_1", 0);
	}
	/**
	 * A missing key reads as false, so a user with no stored flag is treated as not subscribed and
	 * can be shown ads.
	 */
	public boolean getSubscribeItemValueFromPref(String KEY) {
		return getPreferenceObject().getBoolean(KEY, false);
	}
	public boolean getPurchaseItemValueFromPref(String KEY) {
		return getPreferenceObject().getBoolean(KEY, false);
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locking to portrait avoids a rotation recreating the activity and the first fragment,
		// which would restart the countdown.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_clase_ejercicio);
		Fragment fragment = new M1();
		if (savedInstanceState == null) {
			loadFragment(fragment);
		}


		// Reads a static field set by Dia03ActTime; if this activity is started before that class
		// has run, the value may be 0 and setImageResource gets an invalid id.
		int  image = Dia03ActTime.imagenFondo;
		ImageView imageView = (ImageView) findViewById(R.id.image);
		imageView.setImageResource(image);

		ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
		buttonInfoClases.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DialogEnt(ActivityFrags.this);
			}
		});

		ImageView buttonCerrarRutina = findViewById(R.id.buttonClose);
		buttonCerrarRutina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
			}
		});

		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();


		// Loading is asynchronous; mInterstitialAd stays null until onAdLoaded runs, so an exit
		// tapped early simply shows no ad.
		InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

				mInterstitialAd = interstitialAd;
			}

			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
				// Clearing the field on failure keeps mostrarAnuncioInt from showing a stale ad.
				mInterstitialAd = null;
			}
		});
	}



	public void loadFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}


	/**
	 * Back never closes the screen directly; it asks for confirmation through the bottom dialog
	 * instead.
	 */
	@Override
	public void onBackPressed() {


		new DialogCerrarRutina(this);
	}
	/**
	 * Bottom-sheet style confirmation: close icon and continue only dismiss, exit leaves the
	 * workout for the day overview.
	 */
	private class DialogCerrarRutina {
		private DialogCerrarRutina(Context context) {
			final Dialog dialog = new Dialog(context);
			// Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView or
			// the call throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_cerrar_rutina);
			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; 80 below is
			// Gravity.BOTTOM.
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.getWindow().setGravity(Gravity.BOTTOM);


			ImageView buttoncerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);


			Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
			Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);
			buttoncerrar.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) {

					dialog.dismiss();
				}
			});
			buttonSalir.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) {

					dialog.dismiss();

					// finish() only marks the activity to close, so the following startActivity
					// and ad show still run from this context.
					finish();
					startActivity(new Intent(getApplicationContext(), Dia03ActTime.class));

					// The ad is shown after the next screen is launched, so it appears over the
					// day overview rather than blocking the exit.
					mostrarAnuncioInt();
				}
			});
			buttonContinuar.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.show();

		}
	}

	private void mostrarAnuncioInt() {
		// An ad is shown only if none of the three subscription flags nor the pro purchase flag is
		// set; any one true suppresses it.
		if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
				&& !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
				&& !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
				&& !getPurchaseItemValueFromPref(SubsActivity.proId)) {

			if (mInterstitialAd != null) {

				mInterstitialAd.show(ActivityFrags.this);

			}
		}
	}

	/**
	 * Static so it can be built from any Context; it fills a list of fifteen exercises with names,
	 * animations and the shared series time from Dia03ActTime's static fields.
	 */
	public static class DialogEnt {
		public DialogEnt(final Context context) {

			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_clases_no_equip);

			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			ImageView buttoncerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
			buttoncerrar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});

			// The layout must contain every text, gif and secs id up to 15; a missing one gives a
			// null view and a crash on setText or Glide.
			TextView textoEjercicio01 = (TextView) dialog.findViewById(R.id.text01);
			textoEjercicio01.setText(Dia03ActTime.ejercicio01);
			TextView textoEjercicio02 = (TextView) dialog.findViewById(R.id.text02);
			textoEjercicio02.setText(Dia03ActTime.ejercicio02);
			TextView textoEjercicio03 = (TextView) dialog.findViewById(R.id.text03);
			textoEjercicio03.setText(Dia03ActTime.ejercicio03);
			TextView textoEjercicio04 = (TextView) dialog.findViewById(R.id.text04);
			textoEjercicio04.setText(Dia03ActTime.ejercicio04);
			TextView textoEjercicio05 = (TextView) dialog.findViewById(R.id.text05);
			textoEjercicio05.setText(Dia03ActTime.ejercicio05);
			TextView textoEjercicio06 = dialog.findViewById(R.id.text06);
			textoEjercicio06.setText(Dia03ActTime.ejercicio06);
			TextView textoEjercicio07 = (TextView) dialog.findViewById(R.id.text07);
			textoEjercicio07.setText(Dia03ActTime.ejercicio07);
			TextView textoEjercicio08 = (TextView) dialog.findViewById(R.id.text08);
			textoEjercicio08.setText(Dia03ActTime.ejercicio08);
			TextView textoEjercicio09 = (TextView) dialog.findViewById(R.id.text09);
			textoEjercicio09.setText(Dia03ActTime.ejercicio09);
			TextView textoEjercicio10 = (TextView) dialog.findViewById(R.id.text10);
			textoEjercicio10.setText(Dia03ActTime.ejercicio10);
			TextView textoEjercicio11 = (TextView) dialog.findViewById(R.id.text11);
			textoEjercicio11.setText(Dia03ActTime.ejercicio11);
			TextView textoEjercicio12 = (TextView) dialog.findViewById(R.id.text12);
			textoEjercicio12.setText(Dia03ActTime.ejercicio12);
			TextView textoEjercicio13 = (TextView) dialog.findViewById(R.id.text13);
			textoEjercicio13.setText(Dia03ActTime.ejercicio13);
			TextView textoEjercicio14 = (TextView) dialog.findViewById(R.id.text14);
			textoEjercicio14.setText(Dia03ActTime.ejercicio14);
			TextView textoEjercicio15 = (TextView) dialog.findViewById(R.id.text15);
			textoEjercicio15.setText(Dia03ActTime.ejercicio15);


			GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
			Glide.with(context).load(Dia03ActTime.gif01).into(gif01);
			GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
			Glide.with(context).load(Dia03ActTime.gif02).into(gif02);
			GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
			Glide.with(context).load(Dia03ActTime.gif03).into(gif03);
			GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
			Glide.with(context).load(Dia03ActTime.gif04).into(gif04);
			GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
			Glide.with(context).load(Dia03ActTime.gif05).into(gif05);
			GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
			Glide.with(context).load(Dia03ActTime.gif06).into(gif06);
			GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
			Glide.with(context).load(Dia03ActTime.gif07).into(gif07);
			GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
			Glide.with(context).load(Dia03ActTime.gif08).into(gif08);
			GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
			Glide.with(context).load(Dia03ActTime.gif09).into(gif09);
			GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
			Glide.with(context).load(Dia03ActTime.gif10).into(gif10);
			GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
			Glide.with(context).load(Dia03ActTime.gif11).into(gif11);
			GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
			Glide.with(context).load(Dia03ActTime.gif12).into(gif12);
			GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
			Glide.with(context).load(Dia03ActTime.gif13).into(gif13);
			GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
			Glide.with(context).load(Dia03ActTime.gif14).into(gif14);
			GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
			Glide.with(context).load(Dia03ActTime.gif15).into(gif15);

			// Every row shows the same timeSerie value, since all exercises of the day use one
			// series length.
			TextView secs_01 = (TextView) dialog.findViewById(R.id.secs01);
			secs_01.setText(Dia03ActTime.timeSerie);
			TextView secs_02 = (TextView) dialog.findViewById(R.id.secs02);
			secs_02.setText(Dia03ActTime.timeSerie);
			TextView secs_03 = (TextView) dialog.findViewById(R.id.secs03);
			secs_03.setText(Dia03ActTime.timeSerie);
			TextView secs_04 = (TextView) dialog.findViewById(R.id.secs04);
			secs_04.setText(Dia03ActTime.timeSerie);
			TextView secs_05 = (TextView) dialog.findViewById(R.id.secs05);
			secs_05.setText(Dia03ActTime.timeSerie);
			TextView secs_06 = (TextView) dialog.findViewById(R.id.secs06);
			secs_06.setText(Dia03ActTime.timeSerie);
			TextView secs_07 = (TextView) dialog.findViewById(R.id.secs07);
			secs_07.setText(Dia03ActTime.timeSerie);
			TextView secs_08 = (TextView) dialog.findViewById(R.id.secs08);
			secs_08.setText(Dia03ActTime.timeSerie);
			TextView secs_09 = (TextView) dialog.findViewById(R.id.secs09);
			secs_09.setText(Dia03ActTime.timeSerie);
			TextView secs_10 = (TextView) dialog.findViewById(R.id.secs10);
			secs_10.setText(Dia03ActTime.timeSerie);
			TextView secs_11 = (TextView) dialog.findViewById(R.id.secs11);
			secs_11.setText(Dia03ActTime.timeSerie);
			TextView secs_12 = (TextView) dialog.findViewById(R.id.secs12);
			secs_12.setText(Dia03ActTime.timeSerie);
			TextView secs_13 = (TextView) dialog.findViewById(R.id.secs13);
			secs_13.setText(Dia03ActTime.timeSerie);
			TextView secs_14 = (TextView) dialog.findViewById(R.id.secs14);
			secs_14.setText(Dia03ActTime.timeSerie);
			TextView secs_15 = (TextView) dialog.findViewById(R.id.secs15);
			secs_15.setText(Dia03ActTime.timeSerie);

			dialog.show();
		}
	}

}
