/*
 * Runs one timed exercise screen. It shows the title and animated gif from slot 10 of
 * Dia06ActTime, counts down Dia06ActTime.timeSerie seconds on a label and a progress bar, and then
 * whistles, announces the next exercise and swaps itself for P11 in R.id.content_main. The click
 * listeners and the timer callbacks share the isPaused and isCanceled flags: buttons only set
 * them, and a running timer cancels itself on its next tick. timeRemaining holds the last tick's
 * value, so Continue can start a fresh timer from that point. The arrows leave early, to P10 or
 * P11, and the info row opens DetailActCls.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;  //Contador

    /**
     * Read from Dia06ActTime when the view is built; ejercicioNext is the name spoken before
     * moving on to P11.
     */
    String ejercicio, desc, video, gif, ejercicioNext;

    private GifImageView gifImageView;

    /**
     * Used both for the first timer's length and as the progress divisor, so it stays the full
     * duration even after a resume.
     */
    private int duration; // Duración en segundos

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause button, the info row, the arrows and onPause; each timer tick checks it and
     * cancels when it is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until a tick runs, and Continue
     * uses it as the new timer's length.
     */
    private long timeRemaining = 0; // Tiempo restante



    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 10 supplies this screen's exercise and slot 11 the one announced next, pairing with
        // the P10 and P11 targets used below.
        ejercicio = Dia06ActTime.ejercicio10;
        desc = Dia06ActTime.desc10;
        gif = Dia06ActTime.gif10;
        video = Dia06ActTime.video10;
        ejercicioNext = Dia06ActTime.ejercicio11;
        TextView tituloTextView = (TextView) view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView imageView1 = view.findViewById(R.id.ejer10);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView1.getLayoutParams();
        layoutParams.height = 100; // Establece la altura deseada de la imagen en píxeles

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the exercise: the animation stops here, the timer
                // halts on its next tick, and only Continue restarts counting.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Inicializar PreferenceManager
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be base-10 integer text; otherwise parseInt throws NumberFormatException
        // and the view is never returned.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both flags and builds a new timer rather than resuming the old one, which
                // has already cancelled itself on a paused tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reiniciar el CountDownTimer desde el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el contador cuando se presiona el botón de pausa
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Divides by the full duration rather than the time left, so the bar
                            // keeps its scale after a resume: with duration 30 and 15000 ms left,
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Texto de Audio SI
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(utteranceText);
                }
            }
        });

        ImageView pausarImageView = view.findViewById(R.id.pausa);
        pausarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only announces and sets the flag; the timer sees isPaused on its next
                // tick and cancels, which leaves timeRemaining at its last recorded value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(utteranceText);
                }
                // Cambiar el estado de pausa al presionar el botón de pausa
                isPaused = true;
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes any running timer cancel at its next tick instead of
                // counting on after the screen is swapped.
                isPaused = true;
                isCanceled = true;
                // Audio si
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceText = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(utteranceText+ejercicio);
                }
                // Goes back to P10; the spoken text is the pausa string joined directly to the
                // current exercise name.
                loadFragment(new P10());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Audio si
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceText = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(utteranceText+ejercicioNext);
                }
                loadFragment(new P11());
            }
        });

        // setting up objects
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        // progressBar and textView must be assigned before the timer below starts, because every
        // tick writes to both.
        textView = (TextView) view.findViewById(R.id.timer);

        // Inicializar Text to Speech
        ttsManager = new TTSManager();
        // Created after the listeners are attached, which works because listeners read ttsManager
        // only when clicked, after onCreateView has returned.
        ttsManager.init(getContext());

        // Cuenta atras
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Initial countdown of duration * 1000 ms with 100 passed as the tick interval, so
                // 30 seconds gives 30000 ms; seconds truncate, and 2999 ms shows as 2.
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el contador cuando se presiona el botón de pausa
                } else {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Counting starts as soon as the view is created, without waiting for Continue.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation, not the timer, so after onPause the countdown stays stopped
        // until Continue is pressed.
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
        // Leaving the foreground stops the countdown the same way the pause button does.
        isPaused = true;

    }

    /**
     * Runs from onFinish of either timer. It empties the bar, whistles if "pito" is on, announces
     * the next exercise if "voz" is on, then loads P11. Both preferences default to true when
     * unset.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // setting the alarm after timer down
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Audio si
        if (sharedPref.getBoolean("voz", true)) {
            String utteranceText = getResources().getString(R.string.pausa);
            ttsManager.initQueue(utteranceText + ejercicioNext);
        }
        loadFragment(new P11());
    }

    /**
     * Replaces whatever fragment is in R.id.content_main and commits without adding to the back
     * stack; the fragment must be attached, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
