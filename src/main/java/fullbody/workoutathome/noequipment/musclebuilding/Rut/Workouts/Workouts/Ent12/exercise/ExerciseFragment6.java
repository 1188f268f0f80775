/*
 * Presents the sixth timed step of the Ent12 workout. Its title, description, gif and video are
 * read from static Ent12Activity fields, and timeSerie seconds are counted down on a timer label
 * and a rotated progress bar. The controls talk to the running CountDownTimer only through
 * isPaused, isCanceled and timeRemaining. When a flag is raised, the timer cancels itself at its
 * next tick, and the resume button builds a new timer from the stored remainder. When time runs
 * out, onCountdownFinish optionally whistles and speaks the next exercise before replacing
 * content_main with a new P7. The back button replaces it with a new P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.Ent12Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.p.P7;

public class ExerciseFragment6 extends Fragment {
    private SharedPreferences sharedPref;
    String desc;
    String video;
    String gif;
    String ejercicio;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, back, next and onPause. Each tick of the running timer checks it and
     * cancels the timer, so lowering the flag alone restarts nothing.
     */
    private boolean isPaused = false; // Estado de la pausa
    private boolean isCanceled = false; // Estado de cancelación
    /**
     * Copied from each active tick, so it is stale by at most one 100 ms interval. It stays 0
     * until a tick has occurred. Resume counts down from this value.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Ent12Activity's static fields must be filled before this view is inflated. The 07 field
        // names the following exercise for the spoken cues.
        ejercicio = Ent12Activity.ejercicio06;
        desc = Ent12Activity.desc06;
        gif = Ent12Activity.gif06;
        video = Ent12Activity.video06;
        ejercicioNext = Ent12Activity.ejercicio07;

        TextView textView_titulo = view.findViewById(R.id.titulo);
        textView_titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView from the gif source. Animation is toggled later by the
        // lifecycle methods and buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final locals for the info listener, fixing the extras to the values present
        // at view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ej6 = view.findViewById(R.id.ejer6);
        ej6.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels, so it is not adjusted for screen density.
        ej6.getLayoutParams().height = 100; // Ajusta el valor según tus necesidades

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Viewing details stops the gif and pauses the countdown. The timer cancels on its
                // next tick until the start button is used.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        // Inicializa la preferencia compartida
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeFromWork = Ent12Activity.timeSerie;
        // Seconds parsed from text. A non-numeric timeSerie throws NumberFormatException during
        // view creation.
        duration = Integer.parseInt(timeFromWork);

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resets both flags and runs a new timer for the saved remainder. For example,
                // 20,150 ms left at pause means the new timer starts at 20,150 ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeToCountDown = timeRemaining; // Tiempo restante real
                new CountDownTimer(timeToCountDown, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Actualiza la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10)); // 100 = max progreso
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante

                        }else {
                            // Cancels this timer while a flag is raised. A resume never reuses it
                            // and instead creates another.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Reproduce el audio
                if (sharedPref.getBoolean("voz",true)) {
                    // The resume announcement plays unless voz is stored as false.
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Reproduce el audio
                if (sharedPref.getBoolean("voz",true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // Setting the flag is enough. The timer cancels on its next tick, within roughly
                // 100 ms.
                isPaused = true; // Pausa el temporizador
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags stop the timer ahead of the fragment swap. The cue speaks the current
                // exercise's name.
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Detener el temporizador
                // Reproduce el audio
                if (sharedPref.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new P6());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like an ended countdown without the whistle: it stops the timer, announces
                // the next exercise and opens P7.
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Detener el temporizador
                // Reproduce el audio
                if (sharedPref.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new P7());
            }
        });

        // Assigned before the first timer below starts, because every tick writes to these views.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Gira el ProgressBar 180 grados
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // Built after the listeners are attached. The listeners and onCountdownFinish use it only
        // after onCreateView returns.
        ttsManager.init(getContext());

        // The opening run spans the full duration. For example, timeSerie "20" means 20,000 ms,
        // with 100 ms ticks.
        long timeToCountDown = duration * 1000; // Tiempo restante real
        new CountDownTimer(timeToCountDown, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The fraction is dropped, so 2,800 ms shows 2.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    // Actualiza la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10)); // 100 = max progreso
                    // Dividing millisUntilFinished by duration*10 yields the percent still left.
                    // With duration 20, 20,000 ms gives 100 and 5,000 ms gives 25. The 180-degree
                    // rotation mirrors the bar's fill.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante

                }else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif resumes here, but a countdown stopped by onPause or the info panel stays stopped
        // until the start button is pressed.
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
        // The raised isPaused flag makes the timer cancel on its next tick, so it does not
        // complete while the fragment is paused.
        isPaused = true; // Pausar el temporizador
    }
    /**
     * Invoked from onFinish of either timer. It clears the bar, whistles unless pito is stored as
     * false, speaks the next exercise and loads P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Opcional: Restablecer la barra
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String texto = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(texto);
        }
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment){
        // Works only while attached, because getActivity supplies the manager. The replace drops
        // this fragment from content_main, and commit schedules the change for later rather than
        // executing it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
