/*
 * Shows a rest countdown before the next exercise. It reads that exercise's name, description, gif
 * and video, plus the pause length, from static fields of Dia05ActTime, then shows the title and
 * animated gif and counts down from timePause seconds, updating a number and a progress bar on
 * each tick. Running timers stop through the shared flags isPaused and isCanceled, which every
 * tick checks. timeRemaining keeps the last unpaused value so the continue button can start a
 * fresh timer from that point. A finished timer or the right arrow replaces this fragment with M6,
 * and the left arrow goes back to M5. The spoken cues and the whistle depend on the "voz" and
 * "pito" preferences, and both are on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P6 extends Fragment {
    /**
     * Name of the previous exercise, taken from ejercicio05; the left arrow speaks it when going
     * back.
     */
    String ejercicio0Name;
    private SharedPreferences sharedPref;
    private TextView textView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Pause length in whole seconds, parsed from Dia05ActTime.timePause; it sets the starting
     * milliseconds and scales the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info button, both arrows and onPause; a running timer sees it
     * on its next tick and cancels itself. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows just before they replace the fragment, so the running timer stops on
     * its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; it stays 0 until a first
     * tick has run.
     */
    private long timeRemaining = 0L;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These are static values held by Dia05ActTime and read once, when the view is built.
        ejercicio0Name = Dia05ActTime.ejercicio05;
        ejercicioName = Dia05ActTime.ejercicio06;
        ejercicioDesc = Dia05ActTime.desc06;
        ejercicioGif = Dia05ActTime.gif06;
        ejercicioVideo = Dia05ActTime.video06;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        //Ponemos el gif.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it entirely in color_rojo_dark; the height set
        // on the next line is in pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        //Al hacer clic enviamos el texto a la otra clase/Fragmento...
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the gif and pauses the countdown before opening the detail screen, so time
                // does not run while that screen is in front; the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia05ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed in int and then widened, e.g. a duration of 30 gives 30000 ms.
        long millisecondsTime = duration * 1000;
        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        //Para poder poner en pausa al apretar el boton de pausa.
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The pause button only sets the flag and optionally speaks sn_pause; the timer
                // itself cancels on its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        // Aca se agrega la lógica para el boton de flecha izquierda.
        ImageView prevFragment = view.findViewById(R.id.left);
        prevFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the current timer cancel itself before the fragment is
                // swapped out.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pre = ejercicio0Name;
                    // Envía al idioma a decir.
                    ttsManager.initQueue(pre);
                }
                loadFragment(new M5());
            }
        });

        // Aca se agrega la lógica para el boton de flecha derecha.
        ImageView nextFragment = view.findViewById(R.id.right);
        nextFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The right arrow announces this fragment's own exercise (ejercicio06) and
                    // then loads M6.
                    String next = ejercicioName;
                    // Envía al idioma a decir.
                    ttsManager.initQueue(next);
                }
                loadFragment(new M6());
            }
        });

        // Aca se agrega la lógica para el boton continuar.
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                //El temporizador.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long secondsLeft = millisUntilFinished / 1000;
                            String time = String.valueOf(secondsLeft);
                            textView.setText(time);
                            // Remaining time as a share of the total, e.g. duration 30 with 15000
                            // ms left gives 15000 / 300 = 50, and 30000 ms left gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                };
                countDownTimer.start();
            }
        });

        //El temporizador.
        CountDownTimer countDownTimer = new CountDownTimer(millisecondsTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long secondsLeft = millisUntilFinished / 1000;
                    String time = String.valueOf(secondsLeft);
                    textView.setText(time);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // The whistle and the spoken name of the next exercise each play only when their
                // preference is on; both default to true.
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getContext()); }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    // Envía al idioma a decir.
                    ttsManager.initQueue(ejercicio);
                }
                // The last tick can leave a small nonzero value, so the bar is cleared explicitly
                // before leaving.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        countDownTimer.start();
        return view;
    }

    /**
     * El gif para que ande y dentenerlo cuando se tenga que frenar...
     */
    @Override
    public void onStart() {
        super.onStart();
        // Starts the gif whenever the fragment becomes visible, whatever the value of isPaused.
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
        // Leaving the screen pauses the countdown; coming back does not resume it, and only the
        // continue button starts a new timer.
        isPaused = true;

    }

    /**
     * Este método sirve para cargar un fragmento dentro de una aplicación Android. Para ello, necesita
     * un objeto de la clase Fragment llamado "fragment" que se le pasa como parámetro.
     * @param fragment: este parámetro contiene el objeto de la clase Fragment que se desea cargar en
     * la actividad.
     */
    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must only run while it
        // is attached. replace removes this fragment from content_main, and commit schedules the
        // change rather than applying it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
