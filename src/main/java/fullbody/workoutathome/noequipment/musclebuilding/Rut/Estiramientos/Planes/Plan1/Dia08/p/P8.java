package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.screens.M8;

/**
 * Rest screen shown between two exercises of day 08. It counts down Dia08.timePause seconds, then
 * replaces itself in R.id.content_main with M8. M7 is the previous exercise and M8 the next one.
 */
public class P8 extends Fragment {
	private GifImageView gifImageView;
	private ProgressBar progressBar;
	private TextView textView;
	private int duration;
	String ejercicio0Name, ejercicioName, ejercicioDesc,
			ejercicioGif, ejercicioVideo;
	private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
	/**
	 * isPaused and isCanceled are checked only inside onTick. Setting either flag does not stop a
	 * timer by itself; the running timer cancels itself on its next tick, so at most 100 ms later.
	 */
	private boolean isPaused = false; // Flag to track paused state
	private boolean isCanceled = false; // Flag to track canceled state
	/**
	 * timeRemaining is the millisUntilFinished value from the last tick that ran while unpaused.
	 * The continuar button uses it as the length of the resumed countdown.
	 */
	private long timeRemaining = 0; // Store remaining time for pause

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name. It is spoken when the user goes back
        // to M7.
        ejercicio0Name = Dia08.ejercicio07;
		ejercicioName = Dia08.ejercicio08;
		ejercicioDesc = Dia08.desc08;
		ejercicioGif = Dia08.gif08;
		ejercicioVideo = Dia08.video08;
		final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        // Configurar el TextView titulo
		TextView textTitulo = rootView.findViewById(R.id.titulo);
		textTitulo.setText(ejercicioName);

        // Inicializa glide y el GifImageView
		gifImageView = rootView.findViewById(R.id.gifImageView);

		Glide.with(this)
				.load(ejercicioGif).into(gifImageView);
		// Configurar el ImageView
		ImageView ejercicioImage = rootView.findViewById(R.id.ejer8);
		ejercicioImage.setImageResource(R.drawable.ic_ejercicios); // Establecer la imagen
		ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
		// Modificar la altura en píxeles
		ViewGroup.LayoutParams params = ejercicioImage.getLayoutParams();
		params.height = 100;
		
		// Configurar el LinearLayout info
		LinearLayout linearLayout = rootView.findViewById(R.id.info);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Apagar el gif
                gifImageView.stopAnimation();
                isPaused=true;
                // Navega a la actividad DetailActCls y pasa datos adicionales a través del Intent
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
				startActivity(intent);
			}
		});
        /**----------------------------Obtiene el contenido de los strings------------------------------------------------------*/
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
// Obtén una referencia a tus preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
		/**----------------------------Codigo del Temporizador---------------------------------------------------------*/
		// Cuenta atras - Intervalo: actualización en milisegundos
		// Obtener el tiempo de Pausa desde la clase
		duration = Integer.parseInt(Dia08.timePause);

		progressBar = rootView.findViewById(R.id.progressBar);
		progressBar.setRotation(180);

		textView = rootView.findViewById(R.id.timer);

        /**------------- Inicialice el administrador de TTS------------------------------------------ */
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long. For example, a timePause of
        // "30" gives 30000 ms.
        long countDOWN = duration * 1000;

		// Configurar el CountDownTimer
		new CountDownTimer(countDOWN, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Pausing, leaving the screen or navigating away all end this timer on its next
				// tick. Its onFinish then does not run, so no whistle plays and no automatic move
				// to M8 happens.
				if (!isPaused && !isCanceled) {
					// Actualiza el textview con el temporizador
					long totalSeconds = millisUntilFinished / 1000;
					textView.setText(String.valueOf(totalSeconds));
					// Actualiza el progreso de la barra de progreso
					int progress = (int) (millisUntilFinished / (duration * 10));
					// Establece el progreso
					progressBar.setProgress(progress);
					// Saved on every 100 ms tick so a resume restarts from the latest value.
					timeRemaining = millisUntilFinished; // Save remaining time
				} else {
					cancel();
				}
			}

			@Override
			public void onFinish() {
				// Both the "pito" and "voz" preferences default to true when they were never set.
				if (sharedPref.getBoolean("pito", true)) {
					SoundPool.playWhistle(getContext());
				}
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
				progressBar.setProgress(0);
				// Reaching the end advances to the next exercise's screen.
				Fragment contenido = new M8();
				loadFragment(contenido);
			}
		}.start();

        ImageView pauseButton = rootView.findViewById(R.id.pausa);
		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Apagar el gif
                gifImageView.stopAnimation();
				// The timer notices this flag on its next tick and cancels itself. timeRemaining
				// keeps the last value for continuar.
				isPaused = true; // Set paused state
                if (sharedPref.getBoolean("voz", true)) {
                    // get String
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

			}
		});
        // Agregar el OnClickListener al botón "anterior"
		ImageView anteriorButton = rootView.findViewById(R.id.left);
		anteriorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
				// isCanceled keeps the running timer from finishing after this fragment is
				// replaced.
				isCanceled = true; // Set canceled state
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
				Fragment contenido = new M7();
				loadFragment(contenido);
			}
		});

		// Agregar el OnClickListener al botón "siguiente"
		ImageView siguienteButton = rootView.findViewById(R.id.right);
		siguienteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPaused = true;
                isCanceled = true; // Set canceled state
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
				Fragment fragmentoEjercicio = new M8();
				loadFragment(fragmentoEjercicio);
			}
		});
        // Agregar el OnClickListener al botón "continuar"
		ImageView continuarButton = rootView.findViewById(R.id.continuar);
		// Each press starts a new timer from timeRemaining. If the previous timer has not yet seen
		// a pause, it is still running, so two timers can run at once. If timeRemaining is still
		// 0, the new timer finishes at once and loads M8.
		continuarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
				// Reanudar el GIF al hacer clic en el botón
                gifImageView.startAnimation();
				isPaused = false; // Reset paused state when resuming
                isCanceled = false; // Reset canceled state when resuming

				// Utilizar timeRemaining como parte de la lógica del temporizador
                long finishTick = timeRemaining; // Utilizar timeRemaining como el finish tick
				new CountDownTimer(finishTick, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (!isPaused && !isCanceled) {
							long totalSeconds = millisUntilFinished / 1000;
							textView.setText(String.valueOf(totalSeconds));
							int progress = (int) (millisUntilFinished / (duration * 10));

							progressBar.setProgress(progress);
							timeRemaining = millisUntilFinished; // Save remaining time
						} else {
							cancel(); // Cancela el temporizador si está en pausa o cancelado
						}
					}

					// Unlike the first timer, this path plays no whistle and speaks no name before
					// moving on.
					@Override
					public void onFinish() {
						Fragment contenido = new M8();
						loadFragment(contenido);
					}
				}.start();
			}
		});
        return rootView;
    }
	@Override
	public void onStart() {
		super.onStart();
		// Comenzar la animación al iniciar el fragmento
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
		// Detener la animación al pausar el fragmento
		gifImageView.stopAnimation();
	    // onPause sets isPaused, so the countdown stops once the fragment leaves the foreground.
	    // The user must press continuar to resume it. This also applies after returning from
	    // DetailActCls.
	    isPaused = true; // Set paused state when pausing
	}
	/**------------------------------Código para cargar fragmento--------------------------------------------*/
	public void loadFragment(Fragment fragment) {
		// getActivity() is null once the fragment is detached. A timer callback reaching this
		// point after detachment would fail here.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_main, fragment);
		transaction.commit();
	}
}
