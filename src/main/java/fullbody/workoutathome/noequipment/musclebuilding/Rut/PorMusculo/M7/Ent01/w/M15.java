package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.M7_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.exercise.MFinal;

//PAG FINAL
public class M15 extends Fragment {

    // Variables
    String ejercicio, desc, gif, video;

    /**
     * Last exercise screen of the M7_1Activity sequence. It has no next exercise: the right button
     * is hidden, and when the countdown ends it moves to MFinal. Left moves to P15.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration; // Duración total del progreso en segundos

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left, saved on each unpaused tick; continue restarts from this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Configura imagen y texto
        ejercicio = M7_1Activity.ejercicio15;
        desc = M7_1Activity.desc15;
        gif = M7_1Activity.gif15;
        video = M7_1Activity.video15;


        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        // Configura gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Final copies for the detail listener's intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        // Configura el recurso correspondiente al ejercicio
        ImageView tool = (ImageView) view.findViewById(R.id.ejer15);
        tool.setImageResource(R.drawable.ic_tool_8);
        // The value is in pixels, not dp.
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // Cambiar la altura de la imagen
        params.height = 100;

        // LinearLayout con info, metodo onClick
        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation(); // Detener el gifImageView
                // Viewing the details pauses the countdown until continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar variables a través del Intent
                intent.putExtra("titulo", titu); // "titulo" es una etiqueta, titulo es el dato
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });


        // "voz" and "pito" are treated as on unless they have been stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        //Temporizador
        duration = Integer.parseInt(M7_1Activity.timeSerie);


        // *********** METODOS DE LOS BOTONES ***********
        // Iniciar el temporizador al hacer clic en el boton continuar
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation(); // Iniciar gifImageView
                isPaused = false;
                isCanceled = false;

                // Cuando se reanuda el temporizador:
                long remainingTime = timeRemaining; // Recupera el tiempo restante
                // A new timer resumes from timeRemaining. The old one has cancelled itself on the
                // tick after the pause flag was set.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // El cálculo del progreso se basa en el tiempo restante en lugar del tiempo transcurrido.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo restante para su uso cuando se reanuda el temporizador.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A flag set by a button or onPause stops the timer here on the next
                            // tick, at most about 100 ms later.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The spoken cue is queued after the countdown starts.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });


        // Metodo boton pausa
        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation(); // Detener gifImageView

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                isPaused = true;

            }
        });


        // Metodo boton atras->ir al temporizador de descanso
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting the flags before navigating stops this timer from later finishing and
                // loading MFinal over P15.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this exercise again, because P15 leads back into it.
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });


        // Esconder boton right
        ImageView right = view.findViewById(R.id.right);
        // There is no following exercise, so the skip button is removed. GONE also frees its space
        // in the layout.
        right.setVisibility(View.GONE);


        // Obtener referencias a los elementos de la vista
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped, so the bar shrinks as the remaining-time percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // RECIBIR TEXTOS VOZ
        ttsManager = new TTSManager();
        // This must precede every initQueue call, because ttsManager is null until here.
        ttsManager.init(getContext()); // hay que iniciar


        // Seconds to milliseconds; for example, 60 becomes 60000. timeSerie must be a positive
        // integer string: text throws, and 0 breaks the progress division.
        long COUNTDOWN_TIME = 1000 * duration;
        // Temporizador principal
        new CountDownTimer(COUNTDOWN_TIME, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // El cálculo del progreso se basa en el tiempo restante en lugar del tiempo transcurrido.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }


    // Iniciar gif
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }


    // Detener el gif
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Pausar cuando se salga de Activity
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener gifImageView
        // Only the flag is set; the timer stops on its next tick, and continue resumes it.
        isPaused = true;
    }


    // Lo que pasa cuando la cuenta atras termina
    private void onCountdownFinish() {
        // Reiniciar el progreso
        progressBar.setProgress(0);
        // The timer text is overwritten with the end string, not left at 0.
        textView.setText(R.string.end);
        gifImageView.stopAnimation(); // Detener gifImageView


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.end);
            ttsManager.initQueue(textToSpeak);
        }


        // Desplazarse a Fragment MFinal
        Fragment fragment = new MFinal();
        // MFinal is resolved from this same package, because no import for it is present.
        loadFragment(fragment);
    }


    // Fragmentos
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
