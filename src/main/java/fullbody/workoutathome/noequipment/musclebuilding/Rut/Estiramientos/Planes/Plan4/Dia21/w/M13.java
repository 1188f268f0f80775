/*
 * Runs the timed screen for the exercise stored in Dia21's ejercicio13, desc13, gif13 and video13
 * fields, with the set length in seconds taken from Dia21.timeSerie. onCreateView fills the views,
 * attaches the button listeners and starts a countdown at once. Each tick updates the seconds
 * label and the progress bar and saves the time left. Pausing, leaving the screen and the
 * navigation buttons only set the isPaused and isCanceled flags, and a running timer cancels
 * itself on its next tick when it sees either one. The continue button starts a new timer from the
 * saved time. When a countdown ends, onCountdownFinish whistles, announces the next exercise and
 * swaps in P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p.P14;

/**
 * Fragmento de cuenta regresiva para un ejercicio en el Día 21.
 *
 * Contiene la lógica de la cuenta regresiva, la actualización de valores y el manejo de eventos.
 * También se encarga de cargar el siguiente fragmento o realizar acciones finales al completar la
 * cuenta regresiva.
 */
public class M13 extends Fragment {
    /**
     * Exercise data copied from Dia21's static fields in onCreateView; ejercicioNext is used only
     * in the spoken announcement when moving forward.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set length in seconds; the first countdown lasts duration * 1000 ms, and the progress
     * formula divides by duration * 10.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Every timer this fragment creates reads these two flags, and a started timer is not kept
     * anywhere else, so the flags are the only way to stop it: it cancels itself on the first tick
     * after either flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and 0 until the first tick runs; the
     * continue button restarts the count from this value.
     */
    private long timeRemaining = 0;

    /**
     * Crea y devuelve la vista para el fragmento de cuenta regresiva del ejercicio.
     *
     * @param inflater           El objeto LayoutInflater utilizado para inflar la vista.
     * @param container          El contenedor padre al que se adjuntará la vista inflada. Puede ser nulo.
     * @param savedInstanceState El estado anterior guardado del fragmento si era necesario.
     * @return La vista del fragmento.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia21.ejercicio13;
        desc = Dia21.desc13;
        gif = Dia21.gif13;
        video = Dia21.video13;
        ejercicioNext = Dia21.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView=view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies that the anonymous info listener captures, so the detail screen gets the
        // values read above.
        String tituloFragAct = ejercicio;
        String descFragAct = desc;
        String gifFragAct = gif;
        String videoFragAct = video;

        ImageView imagen = view.findViewById(R.id.ejer13);
        imagen.setImageResource(R.drawable.ic_tool_8);

        // Altura da imagem em pixels
        int alturaImagem = 100;

        // Obtenha os parâmetros de layout da imagem
        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();

        // Defina a altura da imagem
        layoutParams.height = alturaImagem;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused= true;

                // The detail activity receives the values under the keys "titulo", "desc", "gif"
                // and "video"; the countdown was paused just before so it does not run while that
                // screen is shown.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",tituloFragAct);
                intent.putExtra("desc",descFragAct);
                intent.putExtra("gif",gifFragAct);
                intent.putExtra("video",videoFragAct);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a whole number, before any timer has
        // started.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView btnStart = view.findViewById(R.id.continuar);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the time saved by the last tick, not the full duration; a new timer
                // is needed because the paused one has already cancelled itself.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the set left, 0 to 100: with duration 30 the span is
                            // 30000 ms, so 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                            // hago un seguimiento y actualizo la progressBar mientras el temporizador esté en funcionamiento.
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so the spoken cue plays unless the user has turned that
                // preference off.
                if (sharedPref.getBoolean("voz", true)) {
                    String localizedWord0 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(localizedWord0);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {

                    String localizedWord0 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(localizedWord0);

                }

                isPaused = true;
            }
        });

        // --------------------------------------------------------------------
        ImageView nexted = view.findViewById(R.id.right);
        nexted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer stops on its next tick instead of
                // counting on after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String localizedWord0 = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(localizedWord0+ ejercicioNext);

                }
                loadFragment(new P14());
            }
        });
        // --------------------------------------------------------------------
        ImageView last = view.findViewById(R.id.left);

        last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back announces the current exercise's name and loads P13, not the next
                // screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String localizedWord0 = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(localizedWord0 + ejercicio);

                }
                loadFragment(new P13());
            }
        });

        // textView and progressBar are assigned after the listeners but before the timer starts,
        // because every tick writes to them.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Gire 180 grados
        textView = (TextView) view.findViewById(R.id.timer);


        // Esto es para la voz que nos dicta lo que debemos de hacer
        ttsManager = new TTSManager();
        // ttsManager must exist before any click or finish handler calls initQueue; the listeners
        // were attached earlier, but they only run on a later click.
        ttsManager.init(getContext());
        // Full set length in milliseconds; for example, 30 seconds gives 30000.
        long startTime = duration * 1000;
        // Inicialice y configure el temporizador aquí
        CountDownTimer timer = new CountDownTimer(startTime, 100) { // 100 milisegundos
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel this timer
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                    // hago un seguimiento y actualizo la progressBar mientras el temporizador esté en funcionamiento.
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The first countdown starts as soon as the view is built, without waiting for the
        // continue button.
        timer.start(); // Comenzar el temporizador

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; because onPause left isPaused set, the countdown stays
        // stopped until the continue button is pressed.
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
        // Leaving the screen, including opening the detail activity, stops the countdown at its
        // next tick, and nothing resumes it automatically.
        isPaused = true;
    }



    /**
     * Reached from the onFinish of either timer. It empties the bar and plays the whistle if
     * "pito" (default true) is on. It announces the next exercise if "voz" is on, then moves on to
     * P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String localizedWord0 = getResources().getString(R.string.pausa);
            ttsManager.initQueue(localizedWord0 + ejercicioNext);

        }

        loadFragment(new P14());
    }

    /**
     * Replaces whatever fills the host activity's content_main container with the given fragment;
     * getActivity() must not be null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
