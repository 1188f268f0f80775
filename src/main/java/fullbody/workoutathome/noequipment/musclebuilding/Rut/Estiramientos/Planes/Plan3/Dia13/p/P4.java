/*
 * Counts down a rest period for one exercise of the Dia13 routine while showing that exercise's
 * name, animated GIF and a shrinking progress bar, then replaces itself with M4 when time runs
 * out. onCreateView reads the exercise data and rest length from static Dia13 fields, wires the
 * buttons and starts the first timer. The flags isPaused and isCanceled and the field
 * timeRemaining are shared by the click listeners, the lifecycle callbacks and the timer
 * callbacks. A pause or a navigation click sets a flag, the running timer cancels itself on its
 * next tick, and the play button starts a fresh timer from the last saved remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M4;

public class P4 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Created anew on each onCreateView and used only for spoken prompts, each gated by the "voz"
     * preference.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked on every timer tick; setting it true does not stop the timer at once but makes it
     * cancel itself on the next tick, so timeRemaining keeps the last value a tick recorded.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as last recorded by a tick; the play button uses it as the length of the
     * resumed timer, so it stays 0 until at least one tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Name of the preceding exercise, spoken only when the left button goes back to M3.
        ejercicio0Name = Dia13.ejercicio03;

        ejercicioName = Dia13.ejercicio04;
        ejercicioDesc = Dia13.desc04;
        ejercicioGif = Dia13.gif04;
        ejercicioVideo = Dia13.video04;

        // Encuentra tu TextView en el layout
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        { // Cambiar icono e imagen
            ImageView ejer = view.findViewById(R.id.ejer4);
            ejer.setImageResource(R.drawable.ic_ejercicios); // establecer el ícono
            ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
            // Height is in pixels; together with the red tint this marks the ejer4 indicator as
            // the current step.
            ejer.getLayoutParams().height = 100;

            // Copies of the exercise data taken at view creation, captured by the info listener
            // below.
            String finalTitulo = ejercicioName;
            String finalDesc = ejercicioDesc;
            String finalGif = ejercicioGif;
            String finalVideo = ejercicioVideo;

            LinearLayout linearLayout = view.findViewById(R.id.info);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening the detail screen pauses both the GIF and the countdown; nothing
                    // here resumes them, so the user must press play after returning.
                    gifImageView.stopAnimation(); // pausar animación de gif
                    isPaused = true; // pausar timer personalizado

                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", finalTitulo);
                    intent.putExtra("desc", finalDesc);
                    intent.putExtra("gif", finalGif);
                    intent.putExtra("video", finalVideo);

                    startActivity(intent);
                }
            });

        }

        {
            TextView pausa = view.findViewById(R.id.textPausa);
            pausa.setText(R.string.preparate);

        }

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds; parseInt throws NumberFormatException if Dia13.timePause
        // is not an integer string.
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms.
        long totalDuration = duration * 1000; // convert to milliseconds


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausa el CountDownTimer
                // Setting both flags makes the running timer cancel on its next tick, so it cannot
                // reach onFinish and load another screen after this one has been replaced.
                isCanceled = true; // Cancela el CountDownTimer

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise's name to match the screen being returned
                    // to.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausa el CountDownTimer
                isCanceled = true; // Cancela el CountDownTimer

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pauseText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanuda el temporizador en la posición donde se detuvo
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns remaining milliseconds into a 0 to 100 value: with duration
                            // 10, 10000 ms gives 10000 / 100 = 100, 5000 ms gives 50 and 0 ms
                            // gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // First timer, started as soon as the view is created; once cancelled it is never
        // restarted, and only the play button's new timer continues the count.
        new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences both count as enabled when they have never been
                // set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, because the last tick before finishing can leave a small nonzero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF whenever the fragment becomes visible, but the countdown stays paused
        // until play is pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag; onStart does not
        // clear it.
        isPaused = true; // Pausa el CountDownTimer
    }

    /**
     * Puts the given fragment into the content_main container of the hosting activity; called by
     * the navigation buttons and by both timers' finish steps.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
