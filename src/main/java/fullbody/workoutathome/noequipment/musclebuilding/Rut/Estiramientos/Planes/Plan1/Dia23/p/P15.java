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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M15;

/**
 * Rest screen shown before exercise 15. It counts down the pause, then replaces itself with M15;
 * the arrows jump to M14 or M15 at once.
 */
public class P15 extends Fragment {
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
     * ejercicio0Name is the previous exercise (14), spoken when going back. The rest describe
     * exercise 15.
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
        ejercicio0Name = Dia23.ejercicio14;
        ejercicioName = Dia23.ejercicio15;
        ejercicioDesc = Dia23.desc15;
        ejercicioGif = Dia23.gif15;
        ejercicioVideo = Dia23.video15;
        ///poner el titulo del ejercicio
        TextView tituloTextView = view.findViewById(R.id.titulo);
        // The title shows the coming exercise, since this is the rest before it.
        tituloTextView.setText(ejercicioName);
        ///gif del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ///icono del ejercicio actual 0
        ImageView ejer0ImageView = view.findViewById(R.id.ejer15);
        ///imagen de descanso con color
        int colorId = R.color.color_rojo_dark;
        int color = ContextCompat.getColor(getContext(), colorId);// Obtener el color del recurso
        ejer0ImageView.setImageResource(R.drawable.ic_ejercicios); // Establecer una imagen en el ImageView
        // SRC_IN recolours the icon's shape in solid red to mark exercise 15 as current.
        ejer0ImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);// Aplicar el filtro de color a la imagen
        ///edita el alto de la imagen
        ViewGroup.LayoutParams p14 = ejer0ImageView.getLayoutParams();
        int ejer14Dp = 100 ;
        // Height is set in pixels, not dp, despite the variable name.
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
                // Opening details only sets the pause flag. The timer stops itself on its next
                // tick.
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
        // Integer.parseInt throws NumberFormatException unless timePause is a whole number of
        // seconds.
        duration = Integer.parseInt(Dia23.timePause);
        /// barra de progreso, texto del cronometro y ttsManager
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Must be initialised before any click handler queues speech.
        ttsManager.init(getContext());
        /// Se calcula el tiempo de la pausa
        long time = duration * 1000;
        ///Al presionar el boton se pausa el cronometro
        ImageView pauseImageView = view.findViewById(R.id.pausa);
        // The pause takes effect within one 100 ms tick. timeRemaining keeps the last value for
        // resuming.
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
                // Setting isCanceled makes the running timer cancel on its next tick, so it cannot
                // load M15 after this replace.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String im = ejercicio0Name;
                    ttsManager.initQueue(im);
                }
                ///mandar al fragment
                loadFragment(new M14());
            }
        });
        ///Agregar el boton para ir al ejercicio siguiente
        ImageView ejercicioSiguiente = view.findViewById(R.id.right);
        ejercicioSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cambiar el valor de paused a true para pausar el cronometro y cancelarlo
                isPaused = true;
                // Stops the countdown the same way, then goes to M15 immediately.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String im = ejercicioName;
                    ttsManager.initQueue(im);
                }
                ///mandar al fragment
                loadFragment(new M15());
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
                // A new timer is needed because a paused one has cancelled itself. This one's
                // onFinish goes to M15 with no whistle or voice.
                CountDownTimer countDownTimerCancel = new CountDownTimer(turera, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Comprobar si el valor de paused es false y cancelado false
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto y la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the whole pause. For a 20 s pause with 5000 ms left, 5000
                            // / (20 * 10) = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored each tick so a further pause resumes from this point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el cronometro
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        M15 m15 = new M15();
                        loadFragment(m15);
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
                    // For a 60 s pause with 30000 ms left, 30000 / 600 = 50 percent.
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
                // Empties the bar, since the final tick may stop short of zero.
                progressBar.setProgress(0);
                // Load a new fragment
                M15 m15 = new M15();
                loadFragment(m15);
            }
        };
        countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; the countdown needs Continuar after any pause.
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
        // onStart never clears this flag, so the timer stays stopped after returning.
        isPaused = true;
    }

    ///cargar el fragment
    public void loadFragment(Fragment fragment) {
        // Replace without the back stack, so Back does not reopen this pause.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
