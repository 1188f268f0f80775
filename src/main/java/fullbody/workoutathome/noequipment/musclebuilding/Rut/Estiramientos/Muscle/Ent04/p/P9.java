package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.M04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.exercise.M9;

/**
 * Pause screen shown before exercise 9: counts down M04Act.timePause seconds, then replaces itself
 * with M9. Back goes to M8 and forward goes to M9.
 */
public class P9 extends Fragment {
	// Datos del ejercicio
	String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

	private ProgressBar progressBar;
	private TextView textView;
	private int duration; // Tiempo en segundos
	private SharedPreferences sharedPref;

	private TTSManager ttsManager = null;
	private boolean isPaused = false;
	private boolean isCanceled = false; // flag to track cancellation of the timer
	// Variable para almacenar el tiempo restante al pausar el temporizador
	private long timeRemaining = 0;
	private GifImageView gifImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Obtener la vista del Fragmento
		View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

		// Leer los datos del ejercicio desde M04Act
		ejercicio0Name = M04Act.ejercicio08;
		ejercicioName = M04Act.ejercicio09;
		ejercicioDesc = M04Act.desc09;
		ejercicioGif = M04Act.gif09;
		ejercicioVideo = M04Act.video09;


		// Texto
		TextView tvEjercicioName = rootView.findViewById( R.id.titulo );
		tvEjercicioName.setText( ejercicioName );

		// Gif Animado
		gifImageView =  rootView.findViewById( R.id.gifImageView );
		Glide.with(this)
				.load( ejercicioGif )
				.into( gifImageView );

		// Imagen estática
		ImageView imageView = rootView.findViewById( R.id.ejer9 );
		imageView.setImageResource( R.drawable.ic_ejercicios );
		int color = ContextCompat.getColor( getContext(), R.color.color_rojo_dark);
		imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		// Only the height field of the existing LayoutParams is changed.
		layoutParams.height = 100;


// Boton informacion del ejercicio
		// Utiliza final para que las variables sean efectivamente finales
		final String titu = ejercicioName;
		final String des = ejercicioDesc;
		final String g = ejercicioGif;
		final String v = ejercicioVideo;

		LinearLayout linearLayout = rootView.findViewById( R.id.info );
		linearLayout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				// Pauses before leaving for DetailActCls, so the countdown stops on its next tick
				// instead of loading M9 in the background.
				isPaused = true;
				// Intent para abrir DetailActCls
				Intent intent = new Intent( getContext(), DetailActCls.class );

				intent.putExtra("titulo", titu);
				intent.putExtra("desc", des);
				intent.putExtra("gif", g);
				intent.putExtra("video", v);

				startActivity(intent);

			}
		} );


		// Texto
		TextView tvtvtext = rootView.findViewById( R.id.textPausa );
		tvtvtext.setText(R.string.preparate);


		// ========= tts texto to voz =========
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// A non-numeric timePause throws NumberFormatException. A value of 0 makes the progress
		// division throw ArithmeticException.
		duration = Integer.parseInt( M04Act.timePause );

		progressBar = rootView.findViewById(R.id.progressBar);
		progressBar.setRotation(180); // Rotar la barra en 180 grados para que se cargue al revés.
		textView = rootView.findViewById(R.id.timer);


		// ========= TTS texto to voz =========
		ttsManager = new TTSManager();
		ttsManager.init(getContext());


		// ========= Temporizador =========
		// Inicializar el CountDownTimer
		final long durationMillis = duration * 1000; // Duración en milisegundos


// ================   BOTON pausa  ===============
		ImageView butoncontinue = rootView.findViewById( R.id.pausa);
		butoncontinue.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancelar el temporizador
				gifImageView.stopAnimation();
				// No timer reference is kept, so pausing relies entirely on this flag being
				// checked on each tick.
				isPaused = true;

				// Tts funcion
				if (sharedPref.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(text);
				}

			}

		} );

// ================   atrás  ===============
		ImageView atras = rootView.findViewById(R.id.left);
		atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelar el temporizador
				isPaused = true;
				// Without isCanceled, the countdown could still finish and replace M8 with M9.
				isCanceled = true;

				// Texto a Voz
				if (sharedPref.getBoolean("voz", true)) {
					String text = ejercicio0Name;
					ttsManager.initQueue(text);
				}

				Fragment fragment = new M8(); // Volver al ejercicio anterior
				loadFragment(fragment);
			}
		});


// ================   adelante  ===============
		ImageView adelante = rootView.findViewById(R.id.right);
		adelante.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelar el temporizador
				isPaused = true;
				// Stops the countdown so its onFinish does not load M9 a second time.
				isCanceled = true;

				// Texto a Voz
				if (sharedPref.getBoolean("voz", true)) {
					String text = ejercicioName;
					ttsManager.initQueue(text);
				}
				Fragment fragment = new M9(); // Ir al siguiente ejercicio
				loadFragment(fragment);
			}
		});


// ================   BOTON continuar  ===============
		ImageView butoncontinuar = rootView.findViewById( R.id.continuar);
		butoncontinuar.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {


				// Reproducir tts
				if (sharedPref.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(text);
				}
				gifImageView.startAnimation();
				isPaused = false;
				isCanceled = false;

				// ========== Reiniciar el temporizador ========
				CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (!isPaused && !isCanceled) {
							// Actualizar el valor
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							// Ajustar el progreso de la barra circular según el tiempo restante
							int progress = (int) (millisUntilFinished / (duration * 10));
							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished;

						} else {
							cancel(); // Cancelar el temporizador si está pausado o cancelado
						}
					}

					@Override
					public void onFinish() {
						// reproducir siguiente ejercicio
						Fragment fragment = new M9();
						loadFragment(fragment);
					}
				}.start();

			}

		} );


// ====== Iniciar el timer completo de inmediato ==============
		CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (!isPaused && !isCanceled) {
					// Actualizar el valor
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					// Ajustar el progreso de la barra circular según el tiempo restante
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					timeRemaining = millisUntilFinished;

				} else {
					cancel(); // Cancelar el temporizador si está pausado o cancelado
				}
			}

			@Override
			public void onFinish() {
				// Reproducir sonido de pito si está habilitado en las preferencias
				if (sharedPref.getBoolean("pito", true)) {
					// The whistle and speech both default to on when their preference keys are
					// missing.
					SoundPool.playWhistle(getContext());
				}

				// Texto a voz si está habilitado en las preferencias
				if (sharedPref.getBoolean("voz", true)) {
					String text = ejercicioName;
					ttsManager.initQueue(text);
				}

				// The bar is forced to 0 because the final tick can leave it above 0.
				progressBar.setProgress(0);

				// Ir al siguiente ejercicio
				Fragment fragment = new M9();
				loadFragment(fragment);
			}
		}.start();

		return rootView;
	}


	@Override
	public void onStart() {
		super.onStart();
		gifImageView.startAnimation();
	}

	@Override
	public void onStop() {
		super.onStop();
		gifImageView.stopAnimation();
	}

	@Override
	public void onPause() {
		super.onPause();
		gifImageView.stopAnimation();
		// Backgrounding keeps the countdown paused until the user presses continuar.
		isPaused = true;
	}

	// Reemplazar el fragmento actual
	public void loadFragment(Fragment fragment) {

		// This fails if the fragment is detached when a timer finishes, because getActivity() then
		// returns null.
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content_main, fragment);
		fragmentTransaction.commit();

	}


}
