/*
 * Shows the end-of-day summary screen with Dia17's texts, a pulsing trophy and falling confetti,
 * and offers exit, repeat and share actions. It starts loading an interstitial ad while the view
 * is built. The exit button shows that ad only if it has finished loading and no subscription or
 * pro purchase flag is set. Those flags live in a private preferences file kept apart from the
 * default preferences used by the exercise steps.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.exercise;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public class MFinal extends Fragment {


	/**
	 * The logo is used as a confetti shape; rain() reads it, so it must be set before rain() runs.
	 */
	private Shape.DrawableShape drawableShape = null;
	private KonfettiView konfettiView = null;
	/**
	 * Stays null until the load callback succeeds, and goes back to null if loading fails.
	 */
	private InterstitialAd mInterstitialAd;


	// Define una función para obtener el objeto de preferencias
	private SharedPreferences getPreferenceObject() {
		return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
	}

	public boolean getSubscribeItemValueFromPref(String key) {
		SharedPreferences sharedPreferences = getPreferenceObject();
		// A key that was never stored reads as false, so the user counts as not subscribed.
		return sharedPreferences.getBoolean(key, false);
	}

	public boolean getPurchaseItemValueFromPref(String key) {
		SharedPreferences sharedPreferences = getPreferenceObject();
		// Same lookup as the subscription check, against the same preferences file.
		return sharedPreferences.getBoolean(key, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

		// Obtén una referencia al TextView en el fragmento
		TextView tDia = view.findViewById(R.id.tDia);
		tDia.setText(Dia17.textDia);

		TextView tNumberDia = view.findViewById(R.id.tNumberDia);
		tNumberDia.setText(Dia17.nDia);

		TextView tTitle = view.findViewById(R.id.tTittle);
		tTitle.setText(Dia17.textRutina);

		TextView tDesc = view.findViewById(R.id.tDesc);
		tDesc.setText(Dia17.textDesc);


		ImageView trophy = view.findViewById(R.id.trofeo);
		trophy.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));




		Button botton2 = view.findViewById(R.id.buttonSalir);
		botton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				requireActivity().onBackPressed(); //  cerrar la actividad
				// Back navigation is requested first, and then the ad is shown from the same
				// activity.
				mostrarAnuncioInt();
			}
		});

		Button botton3 = view.findViewById(R.id.DoItAgain);
		// Repeating the day replaces this screen with a new ExerciseFragment inside
		// R.id.content_main.
		botton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Volver a cargar el primer ejercicio
				loadFragment(new ExerciseFragment());
			}
		});

		// Shares the app URL string as plain text through the system chooser.
		ImageButton bottton4 = view.findViewById(R.id.buttonShare);
		bottton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Share the link


				// Crea un intent con acción ACTION_SEND
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				// Establece el tipo de contenido compartido como texto plano
				sendIntent.setType("text/plain");
				// Establece el texto que se compartirá (en este caso, el enlace)
				sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));

				// Crea una ventana emergente para que el usuario seleccione una aplicación
				Intent chooserIntent = Intent.createChooser(sendIntent, "Share with");

				// Inicia la ventana emergente
				getContext().startActivity(chooserIntent);
			}
		});

		// Konfetti




		Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
		drawableShape = new Shape.DrawableShape(drawable, true);


		konfettiView = view.findViewById(R.id.konfettiView);
		// 5 seconds at 50 per second emits about 250 pieces per tap.
		EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
		// In this library angle 270 points upward, with a 90-degree spread. The emitter spans the
		// whole top edge, from relative x 0.0 to 1.0 at y 0.0.
		Party party = new PartyFactory(emitterConfig)
				.angle(270)
				.spread(90)
				.setSpeedBetween(1f, 5f)
				.timeToLive(2000L)
				.shapes(new Shape.Rectangle(0.2f), drawableShape)
				.position(0.0, 0.0, 1.0, 0.0)
				.build();


		konfettiView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap replays the same burst that was built above.
				konfettiView.start(party);
			}
		});

		// The rain starts as soon as the view is built, before any tap.
		rain();


		// Anuncio
		MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();

		// The result arrives later through this callback; until then, pressing exit shows nothing.
		InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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



		return view;
	}

	/**
	 * Uses the same container as the exercise steps and needs an attached fragment.
	 */
	public void loadFragment(Fragment fragment) {
		// Obtén el FragmentManager
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

		// Crea una nueva transacción de Fragment
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		// Reemplaza el fragmento existente por el nuevo fragmento
		fragmentTransaction.replace(R.id.content_main, fragment);

		// Confirma la transacción
		fragmentTransaction.commit();
	}


	public void rain() {
		// 100 per second for 5 seconds gives about 500 pieces. They are emitted downward at angle
		// 90, with a full 360-degree spread, from across the top edge, mixing squares, circles and
		// the logo.
		EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
		konfettiView.start(
				new PartyFactory(emitterConfig)
						.angle(90)
						.spread(360)
						.shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
						.colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
						.setSpeedBetween(0f, 15f)
						.position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
						.build()
		);
	}

	private void mostrarAnuncioInt() {
		// Any one of the three subscription flags or the pro flag suppresses the ad. Otherwise the
		// ad is shown only if loading has already succeeded.
		if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
		} else {
			if (mInterstitialAd != null) {
				mInterstitialAd.show(getActivity());
			}
		}
	}



}
