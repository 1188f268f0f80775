/*
 * Runs the first exercise of the session as a countdown. It shows Dia07's first exercise name and
 * GIF, parses Dia07.timeSerie as seconds and ticks every 100 ms; each tick writes the whole
 * seconds left to the timer text, a progress value to the bar and the remaining time to
 * timeRemaining. The pause, left and info buttons and onPause stop the GIF and set isPaused, and
 * the next tick then calls cancel(); the continue button starts a new timer from timeRemaining.
 * When a timer finishes, or the right button is pressed, the fragment announces the pause and the
 * next exercise and replaces itself with PauseExerciseTwoFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.exerciseui;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.pause.PauseExerciseTwoFragment;

public class ExerciseFragment extends Fragment {

    /**
     * Fixed in onCreateView to exercise 01, and to exercise 02 for ejercicioNext, which is used
     * only in the spoken cue before the pause screen.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Created in onCreateView before it returns, so no click, tick or finish can reach it while it
     * is still null.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set only by the right button; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0;      //tiempo restante al pausar con el botón continuar

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia07.ejercicio01;
        desc = Dia07.desc01;
        gif = Dia07.gif01;
        video = Dia07.video01;
        ejercicioNext = Dia07.ejercicio02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //Opciones para gif y video
        String titu = ejercicio;
        // Copied into locals that the info listener captures and sends as extras to DetailActCls.
        String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        //Equipamiento
        ImageView ejer1Image = (ImageView) view.findViewById(R.id.ejer1);
        ejer1Image.setImageResource(R.drawable.ic_tool_8);
        ejer1Image.getLayoutParams().height = 100;
        ejer1Image.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops at its next tick. On return it stays stopped until continue
                // is pressed, because onStart restarts only the GIF.
                isPaused = true;    //Bool del contador

                android.content.Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer. The
        // value is in seconds and sets both the timer length and the progress divisor.
        duration = Integer.parseInt(Dia07.timeSerie); // Duración en segundos

        ImageView buttonFix = (ImageView) view.findViewById(R.id.continuar);
        buttonFix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Reanudar el contador con el tiempo restante
                long timeRemaining = ExerciseFragment.this.timeRemaining;
                // Each press creates a new timer that starts from the remaining time saved by the
                // last tick of the earlier timer.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            int progress;
                            // Dividing the remaining milliseconds by duration*10 gives a value
                            // from about 100 down to 0. With duration 30 the divisor is 300, so
                            // 30000 ms gives 100, 15000 ms gives 50 and 299 ms gives 0.
                            progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);

                            // The field is named explicitly because the local declared above
                            // shadows it; saving it on every tick lets a later continue resume
                            // from here.
                            ExerciseFragment.this.timeRemaining = millisUntilFinished;
                        } else {
                            // A pause or skip is noticed here, up to 100 ms after the click, and
                            // the tick calls cancel() instead of updating the views.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String wolo = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(wolo);
                }
            }
        });

        ImageView buttonPause = (ImageView) view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String wolo = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(wolo);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String wolo = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(wolo);
                }
                // Does the same as the pause button and loads no other fragment.
                isPaused = true;

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer stops updating views at its next tick
                // while this fragment is being replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String wolo01 = getResources().getString(R.string.pausa);
                    String wolo02 = ejercicioNext;
                    ttsManager.initQueue(wolo01 + wolo02);
                }
                loadFragment(new PauseExerciseTwoFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn reversed and shrinks from the other end as
        // progress falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialized before the first countdown starts, because onCountdownFinish and the button
        // listeners call initQueue on it.
        ttsManager.init(getContext());

        // Configurar la duración en milisegundos
        long durationInMillis = duration * 1000;

        // Crear y empezar el CountDownTimer
        new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress;
                    progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;   // Almacenar el tiempo restante al pausar
                } else {
                    // Si se pausa o cancela, cancela el temporizador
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
        // Restarts only the GIF, not the countdown; once onPause has set isPaused, the timer waits
        // for the continue button.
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
        // Any move out of the foreground, such as opening DetailActCls, freezes the countdown at
        // the last saved timeRemaining.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Después de terminar la cuenta regresiva, establecer el progreso de la barra de progreso en 0
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String wolo01 = getResources().getString(R.string.pausa);
            String wolo02 = ejercicioNext;
            ttsManager.initQueue(wolo01 + wolo02);
        }

        // The finish path and the right button both lead to the same PauseExerciseTwoFragment.
        loadFragment(new PauseExerciseTwoFragment());
    }

    /**
     * Uses the hosting activity's FragmentManager and the same content_main container as
     * ActivityFrags.loadFragment, so the new fragment takes this one's place.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
