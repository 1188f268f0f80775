package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.WEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.p.P9;

public class M8 extends Fragment {


	private TextView textView;
	private GifImageView gifImageView; // Referencia al GifImageView


	String ejercicio, ejercicioNext, desc, video, gif;

	private ProgressBar progressBar;

	private TTSManager ttsManager = null; // Variable for Text To Speech

	private boolean isPaused = false; // Flag to control if the timer is paused
	private boolean isCanceled = false; // Flag to control if the timer is cancelled
	private long timeRemaining = 0; // Variable to store the remaining time

	private int duration;
	private SharedPreferences sharedPref;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

		// Seteamos variables
		ejercicio = WEnt06.ejercicio08;
		desc = WEnt06.desc08;
		gif = WEnt06.gif08;
		video = WEnt06.video08;
		ejercicioNext = WEnt06.ejercicio09;

		// Setear el título
		TextView titleTextView = view.findViewById(R.id.titulo);
		titleTextView.setText(ejercicio);

		// Cargar la imagen GIF y mostrarla
		gifImageView = view.findViewById(R.id.gifImageView);
		Glide.with(this).load(gif).into(gifImageView);

		String titulo, descripcion, gif, vid;
		titulo = ejercicio;
		descripcion = desc;
		gif = this.gif;
		vid = video;

		ImageView iconic = view.findViewById(R.id.ejer8);
		iconic.setImageResource(R.drawable.ic_tool_8);  // Set the new image resource
		ViewGroup.LayoutParams params = iconic.getLayoutParams();  // Get the current layout params
		params.height = 100;  // Set the new height in pixels

		LinearLayout info = view.findViewById(R.id.info);

		// OnCLick del info
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Detenemos el GIF
				gifImageView.stopAnimation();
				isPaused = true;

				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", titulo);
				intent.putExtra("desc", descripcion);
				intent.putExtra("gif", gif);
				intent.putExtra("video", vid);
				startActivity(intent);
			}
		});

		sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Duracion de la serie
		duration = Integer.parseInt(WEnt06.timeSerie);

		// Btn Continuar
		ImageView continuar = view.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reanudar el GIF
				gifImageView.startAnimation();

				isPaused = false;  // Resume the timer
				isCanceled = false; // Reset the cancelled flag

				// Start a new timer using the remaining time
				long remainingTime = timeRemaining;
				new CountDownTimer(remainingTime, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (!isPaused && !isCanceled) {
							textView.setText(String.valueOf(millisUntilFinished / 1000));
							int progress = (int) (millisUntilFinished / (duration * 10)); // multiplico* 10 porque es 1000ms = 1 seg
							progressBar.setProgress(progress);
							// Store the remaining time
							timeRemaining = millisUntilFinished;
						} else{
							// if pause is pressed and left or right pressed
							this.cancel();  // Stop the timer
						}
					}

					@Override
					public void onFinish() {
						onCountdownFinish();
					}
				}.start();

				// Anuncia que se continúa
				if (sharedPref.getBoolean("voz", true)){
					String text = getResources().getString(R.string.sn_weiter);
					ttsManager.initQueue(text);
				}
			}
		});

		// Btn Pause
		ImageView pausa = view.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Pausamos el GIF
				gifImageView.stopAnimation();
				if (sharedPref.getBoolean("voz", true)){
					String text = getResources().getString(R.string.sn_pause);
					ttsManager.initQueue(text);
				}
				isPaused = true;  // Pause the timer
			}
		});

		// Btn Prev <- vuelve a la pausa de este ejercicio
		ImageView left = view.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;  // Detener el temporizador
				isCanceled = true; // Tocar left

				// Anuncia el ejercicio actual
				if (sharedPref.getBoolean("voz", true)){
					String text = getResources().getString(R.string.pausa);
					String next = ejercicio;
					ttsManager.initQueue(text+next);
				}

				// Carga el Fragmento anterior
				loadFragment(new P8());
			}
		});

		// Btn Next -> salta este ejercicio
		ImageView right = view.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPaused = true;  // Detener el temporizador
				isCanceled = true; // Tocar right

				// Anuncia el siguiente ejercicio
				if (sharedPref.getBoolean("voz", true)){
					String text = getResources().getString(R.string.pausa);
					String next = ejercicioNext;
					ttsManager.initQueue(text+next);
				}

				// Carga el siguiente Fragmento
				loadFragment(new P9());
			}
		});

		progressBar = view.findViewById(R.id.progressBar);
		progressBar.setRotation(180f);

		textView = view.findViewById(R.id.timer);

		// Iniciar TTS
		ttsManager = new TTSManager();
		ttsManager.init(getContext());
	
		// Temporizador de la serie, tick cada 100ms
		CountDownTimer myCountDownTimer = new CountDownTimer(duration * 1000, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (!isPaused && !isCanceled) {
					textView.setText(String.valueOf(millisUntilFinished / 1000));
					// Calculate progress and set it to the progress bar
					int progress = (int) (millisUntilFinished / (duration * 10));
					progressBar.setProgress(progress);
					// Store the remaining time
					timeRemaining = millisUntilFinished;
				} else{
					// if pause is pressed and left or right pressed
					this.cancel();  // Stop the timer
				}
			}

			@Override
			public void onFinish() {
				onCountdownFinish();
			}
		};

		myCountDownTimer.start();
		
		return view;
	}


	// Métodos de ciclo de vida del fragmento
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
		isPaused = true;  // Pause the timer
	}

	private void onCountdownFinish() {
		// Logic to perform after countdown finishes

		// Update the progress bar to zero as the countdown has finished
		progressBar.setProgress(0);

		if (sharedPref.getBoolean("pito", true)){
			// Reproducir pito
			SoundPool.playWhistle(getContext());
		}

		// Anuncia la pausa
		if (sharedPref.getBoolean("voz", true)){
			String text = getResources().getString(R.string.pausa);
			String next = ejercicioNext;
			ttsManager.initQueue(text+next);
		}

		// Cargar el próximo fragmento
		loadFragment(new P9());
	}

	public void loadFragment(Fragment fragment) {
		// Crear una nueva instancia de FragmentTransaction
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

		// Reemplazar el fragmento actual con el nuevo fragmento
		transaction.replace(R.id.content_main, fragment);

		// Hacer el cambio efectivo
		transaction.commit();
	}

}
