package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 08. It counts down the pause time, then moves on to M8. The
 * left arrow goes back to M7.
 */
public class P8 extends Fragment {
    private GifImageView gifImageView;
    private  int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String  ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The field values are copied once from Dia04ActTime statics here. Later changes to those
        // statics do not reach this fragment.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The name of exercise 07 is kept only so the left arrow can speak it before returning to
        // M7.
        ejercicio0Name = Dia04ActTime.ejercicio07;
        ejercicioName = Dia04ActTime.ejercicio08;
        ejercicioDesc = Dia04ActTime.desc08;
        ejercicioGif = Dia04ActTime.gif08;
        ejercicioVideo = Dia04ActTime.video08;
        // Enlazar con las vistas del diseño
        TextView titulo = view.findViewById(R.id.titulo);
        // Establecer los valores en las vistas
        titulo.setText(ejercicioName);

        // Busca el GifImageView por su ID y carga el archivo GIF utilizando Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView ejer9 = view.findViewById(R.id.ejer8);
        ejer9.setImageResource(R.drawable.ic_ejercicios);


        // SRC_IN keeps the icon's shape and paints it fully in the dark red colour.
        ejer9.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN
        );
        // The existing params are changed in place before the view is first laid out, so the first
        // layout uses the new height without a further request.
        ViewGroup.LayoutParams params = ejer9.getLayoutParams();
        params.height = 100; // Establece la altura en píxeles (px)
        // Almacena las variables en variables locales
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        // Encuentra el LinearLayout con el id "info"
        LinearLayout infoLayout = view.findViewById(R.id.info);

        // Configura el clic en el LinearLayout
        infoLayout.setOnClickListener(new View.OnClickListener() {
            // Opening the detail screen only sets isPaused. The running countdown stops on its
            // next tick, within 100 ms, and the play button is needed to resume it.
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Marcar que el timer está en pausa
                isPaused = true;
                // Crear un Intent para abrir la actividad con los datos que se desean mostrar
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                // Iniciar la actividad
                startActivity(intent);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa); // TextView
        // Reemplazar el texto del TextView con el recurso de texto
        textPausa.setText(R.string.preparate);

            // Obtener las preferencias del usuario
            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            // timePause must hold a plain integer number of seconds; any other text throws
            // NumberFormatException. It must also be above zero, because the progress maths below
            // divides by duration * 10.
            duration = Integer.parseInt(Dia04ActTime.timePause);

            // Obtener las vistas del temporizador
            progressBar = view.findViewById(R.id.progressBar);
            // The bar is turned upside down so it drains from the other side as the percentage
            // falls.
            progressBar.setRotation(180);
            textView = view.findViewById(R.id.timer);
            ttsManager = new TTSManager();
            ttsManager.init(getContext());

            // Example: a timePause of 30 gives 30000 ms.
            long durationInMillis = duration * 1000;
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            // Pause sets only isPaused. The timer is not stopped here; it cancels itself on its
            // next tick after seeing the flag.
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Marcar que el timer está en pausa
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tiempoRestante = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tiempoRestante);
                }
            }
        });


        ImageView navigateLeftButton = view.findViewById(R.id.left);
        navigateLeftButton.setOnClickListener(new View.OnClickListener() {
            // isCanceled is set as well as isPaused, so that whichever timer is running stops
            // itself before this fragment is replaced.
            @Override
            public void onClick(View view) {
                // Navegar al fragmento anterior
                isPaused = true; // Pausar el temporizador antes de navegar
                isCanceled = true;
                // Leer el nombre del ejercicio anterior si está habilitado en la configuración
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0Name2 = ejercicio0Name ;
                    ttsManager.initQueue(ejercicio0Name2);
                }
                loadFragment(new M7());
            }
        });


        ImageView btnNextConPausa = view.findViewById(R.id.right);
        btnNextConPausa.setOnClickListener(new View.OnClickListener() {
            // This does the same as the timer's natural end, except there is no whistle and the
            // spoken text comes before the switch.
            @Override
            public void onClick(View view) {
                // Navegar al fragmento siguiente
                isPaused = true; // Pausar el temporizador antes de navegar
                isCanceled = true;
                // Leer el nombre del ejercicio siguiente si está habilitado en la configuración
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName2 = ejercicioName ;
                    ttsManager.initQueue(ejercicioName2);
                }
                loadFragment(new M8());
            }
        });

            ImageView btnPlay = view.findViewById(R.id.continuar);
            btnPlay.setOnClickListener(new View.OnClickListener() {
                // Both flags are cleared so a fresh timer can run. It starts from the last saved
                // timeRemaining. If no tick has been saved yet, this is 0 and the timer finishes
                // at once, loading M8.
                @Override
                public void onClick(View view) {
                    if (sharedPref.getBoolean("voz", true)) {
                        String tiempoRestante = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(tiempoRestante);
                    }
                    gifImageView.startAnimation();
                    // Marcar que el timer ya no está en pausa
                    isPaused = false;
                    isCanceled = false;
                    // Inicia el temporizador desde el tiempo restante
                    long remainingTime = timeRemaining;
                    new CountDownTimer(remainingTime, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The old timer has already cancelled itself, or will on its next tick
                            // because the flags were set before this click. After that, only this
                            // new timer updates the views.
                            if (!isPaused && !isCanceled) {
                                // Actualizar TextView y ProgressBar
                                long seconds = millisUntilFinished / 1000;
                                textView.setText(String.valueOf(seconds));

                                // Calcular progreso como un porcentaje del temporizador restante
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);


                                // Guardar el tiempo restante en una variable adicional
                                timeRemaining = millisUntilFinished;
                            } else {
                                // Si el timer está en pausa, cancelar el temporizador
                                cancel();
                            }
                        }

                        // When resumed, the countdown moves on silently, with no whistle or spoken
                        // name, unlike the first timer.
                        @Override
                        public void onFinish() {
                            // Cuando se completa el temporizador, llamar al siguiente fragmento
                            loadFragment(new M8());
                        }
                    }.start();

                }
            });
            // This is the first countdown, ticking every 100 ms. It stops itself once paused or
            // cancelled, and from then on only the play button restarts counting.
            new CountDownTimer(durationInMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Código para actualizar el temporizador en cada tic, solo si no está en pausa
                        long seconds = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(seconds));

                        // Calcular progreso como un porcentaje del temporizador restante
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress); // Ajustar el progreso
                        // Guardar el tiempo restante en una variable adicional
                        timeRemaining = millisUntilFinished;
                    } else {
                        // Si el timer está en pausa, cancelar el temporizador
                        cancel();
                    }
                }

                @Override
                public void onFinish() {

                    // The whistle and voice settings default to on when they have never been
                    // saved.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext()); // Suena el pito
                    }
                    // Leer el texto del ejercicio al iniciar el nuevo ejercicio en voz alta
                    if (sharedPref.getBoolean("voz", true)) {
                        String ejercicioText = ejercicioName; // Obtener el nombre del ejercicio
                        ttsManager.initQueue(ejercicioText); // Leer el nombre del ejercicio
                    }
                    // The bar is cleared because the last tick shows at most about one tick's
                    // worth of progress.
                    progressBar.setProgress(0);
                    loadFragment(new M8());
                }
            }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen sets isPaused so the countdown halts on its next tick. It does not
     * restart by itself when the screen comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación cuando el fragmento está en segundo plano
        gifImageView.stopAnimation();
        isPaused = true;

    }

    // Cargar un nuevo Fragment
    public void loadFragment(Fragment fragment) {
        // This needs an attached activity. If it is called after detach, getActivity() returns
        // null.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
