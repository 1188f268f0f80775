package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M14;

/**
 * Rest screen shown before exercise 14. It counts down the pause, then replaces itself with M14;
 * the arrows jump to M13 or M14 at once.
 */
public class P14 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the previous exercise, spoken when going back. The others describe the
     * coming exercise and go to the detail screen.
     */
    String ejercicio0Name,
            ejercicioName,
            ejercicioDesc,
            ejercicioGif,
            ejercicioVideo;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ///nombre del ejercicio, descripcion, gif y video
        ejercicio0Name = Dia23.ejercicio13;
        ejercicioName = Dia23.ejercicio14;
        ejercicioDesc = Dia23.desc14;
        ejercicioGif = Dia23.gif14;
        ejercicioVideo = Dia23.video14;
        ///poner el titulo del ejercicio
        TextView tituloTextView = view.findViewById(R.id.titulo);
        // The title shows the coming exercise, not the one just done, since this is the rest
        // before it.
        tituloTextView.setText(ejercicioName);
        ///gif del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ///icono del ejercicio actual 0
        ImageView ejer0ImageView = view.findViewById(R.id.ejer14);
        // Establecer una imagen en el ImageView
        ejer0ImageView.setImageResource(R.drawable.ic_ejercicios);
        ///imagen de descanso con color
        int colorId = R.color.color_rojo_dark;
        int color = ContextCompat.getColor(getContext(), colorId);// Obtener el color del recurso
        // SRC_IN keeps the icon's shape and paints it in the solid red, marking exercise 14 as the
        // current step.
        ejer0ImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);// Aplicar el filtro de color a la imagen
        ///edita el alto de la imagen
        ViewGroup.LayoutParams p14 = ejer0ImageView.getLayoutParams();
        int ejer14Dp = 100 ;
        // LayoutParams height is in pixels, so 100 here is 100 px and will look different across
        // screen densities.
        p14.height = ejer14Dp;
        ///final se usa para usarla en el click
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        ///ir a detalles al clickar en la descripcion
        LinearLayout detalles = view.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown by flag only. The running timer cancels
                // itself on its next tick.
                gifImageView.stopAnimation();
                // Cambiar el valor de paused a true
                isPaused = true;
                // Crear el intent y agregar los argumentos
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                // Iniciar la actividad
                startActivity(intent);
            }
        });
        ///texto donde se dice preparate
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        /// Obtiene el tiempo de pausa en segundos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, so it must hold whole seconds.
        duration = Integer.parseInt(Dia23.timePause);
        /// barra de progreso, texto del cronometro y ttsManager
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so a falling progress value empties the bar from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Must be initialised before any handler calls initQueue.
        ttsManager.init(getContext());
        /// Se calcula el tiempo de la pausa
        long time = duration * 1000;
        ///Al presionar el boton se pausa el cronometro
        ImageView pauseImageView = view.findViewById(R.id.pausa);
        // Pausing only sets the flag. The timer stops itself within one 100 ms tick and leaves
        // timeRemaining at the last shown value for resuming.
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Cambiar el valor de paused a true
                isPaused = true;
                // Anunciar la pausa
                if (sharedPref.getBoolean("voz", true)) {
                    //                sharedPref.getBoolean("voz", true) verdadero podra usar anuncios y falso no podra usar anuncios
                    String noWeiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(noWeiter);
                }
            }
        });
        ///ejercicio anterior
        ///Agregar el boton para ir al ejercicio anterior
        ImageView ejercicioAnterior = view.findViewById(R.id.left);
        ejercicioAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cambiar el valor de paused a true para pausar el cronometro y cancelarlo
                isPaused = true;
                // isCanceled also stops the running timer on its next tick, so it cannot fire
                // onFinish and load M14 a second time after this replace.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String im = ejercicio0Name;
                    ttsManager.initQueue(im);
                }
                ///mandar al fragment
                loadFragment(new M13());
            }
        });
        ///Agregar el boton para ir al ejercicio siguiente
        ImageView ejercicioSiguiente = view.findViewById(R.id.right);
        ejercicioSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cambiar el valor de paused a true para pausar el cronometro y cancelarlo
                isPaused = true;
                // Skipping ahead stops the timer the same way, then loads M14 without waiting for
                // the countdown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String im = ejercicioName;
                    ttsManager.initQueue(im);
                }
                ///mandar al fragment
                loadFragment(new M14());
            }
        });
        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anunciar que se continua
                if (sharedPref.getBoolean("voz", true)) {
                    //                sharedPref.getBoolean("voz", true) verdadero podra usar anuncios y falso no podra usar anuncios
                    String siWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(siWeiter);
                }
                // VOLVER A CORRER NUEVAMENTE
                gifImageView.startAnimation();
                // Cambiar el valor de paused a false
                isPaused = false;
                isCanceled = false;
                long turera = timeRemaining;
                // Resuming starts a fresh timer from the saved remaining time, because the paused
                // one has cancelled itself. Its onFinish loads M14 without the whistle or voice of
                // the first timer.
                CountDownTimer countDownTimerCancel = new CountDownTimer(turera, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Comprobar si el valor de paused es false y cancelado false
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto y la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is in percent of the full pause. With a duration of 30 s
                            // and 15000 ms left, 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved every tick so a later pause can resume from here.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el cronometro
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                            M14 m14 = new M14();
                            loadFragment(m14);
                    }
                }.start();
            }
        });
        /// Create a CountDownTimer
        final CountDownTimer countDownTimer = new CountDownTimer(time, 100) {   /// 1000 1 second 100 one tenth of a second
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Comprobar si el valor de paused es false y cancelado false
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto y la barra de progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percent formula: 30 s pause with 6000 ms left gives 6000 / 300 = 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el cronometro
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // se realizara la cuenta pito,sonido y voz de inicio
                if (sharedPref.getBoolean("pito", true)) {
                    // Some sort of sound
                    SoundPool.playWhistle(getContext());
                }
                // Some sort of voice
                if (sharedPref.getBoolean("voz", true)) {
                    String im = ejercicioName;
                    ttsManager.initQueue(im);
                }
                // The last tick may not reach zero, so the bar is emptied explicitly before
                // leaving.
                progressBar.setProgress(0);
                // Load a new fragment

                M14 m14 = new M14();
                loadFragment(m14);

            }
        };
        countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment becomes visible again, but the countdown stays
        // paused until Continuar is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //stop the gif if you want
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cuando salgas de la app se detiene el gif y si el tiempo se esta corriendo se pausa
        // ejemplo: tienes 3 minutos ejercitando y se pues la app para enviar a otra pantalla y regresas
        // el cronometro se encontrara pausado
        gifImageView.stopAnimation();
        // Only the flag is set. The timer cancels on its next tick, and onStart does not clear the
        // flag.
        isPaused = true;
    }
    ///cargar el fragment
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main without adding to the back stack, so Back does not
        // return to this pause.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
