/*
 * Runs the rest countdown between the third and fourth stretches of day 10. onCreateView reads the
 * exercise data from Dia10's static fields, fills the shared pause layout, wires the buttons and
 * starts a CountDownTimer at once. The handlers and timers share only isPaused, isCanceled and
 * timeRemaining: each tick cancels its timer when either flag is set and otherwise stores the
 * milliseconds left, so a later continue can start a new timer from that point. Moves to another
 * fragment go through loadFragment, which swaps what content_main holds.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.exercises.Stretch3Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.exercises.Stretch4Fragment;

/**
 * Pause screen shown before exercise four of day 10; counts down Dia10.timePause seconds, then
 * opens Stretch4Fragment. Left goes back to Stretch3Fragment, right skips ahead to
 * Stretch4Fragment.
 */
public class P4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    // Duration in seconds
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and read by every tick, which cancels its timer
     * while it is true; only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right and cleared by continue; ticks treat it the same as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; stays 0 until the first tick, and continue
     * starts its timer from this value.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    /**
     * Name of the preceding exercise, spoken when left goes back to it.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Recibir data
        ejercicio0Name = Dia10.ejercicio03;
        ejercicioName = Dia10.ejercicio04;
        ejercicioDesc = Dia10.desc04;
        ejercicioGif = Dia10.gif04;
        ejercicioVideo = Dia10.video04;

        // Poner Titulo
        TextView ejercicio = (TextView) view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        // Configurar gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into the view; its animation is started in onStart and stopped
        // by pause, info, onStop and onPause.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Poner a Rojo
        ImageView ejercicioImage = (ImageView) view.findViewById(R.id.ejer4);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the ejer4 marker's height in pixels on its layout params.
        ejercicioImage.getLayoutParams().height = 100;

        // Configurar info
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and because onPause also sets the
                // flag, the timer stays stopped after returning until continue is pressed.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // Cambiar texto
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Duración del ejercicio
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia10.timePause;
        // Throws NumberFormatException if Dia10.timePause is not a whole number; "10" gives a 10
        // second pause.
        this.duration = Integer.parseInt(timePause);

        // Configurar progresbar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // De derecha a izquierda
        textView = (TextView) view.findViewById(R.id.timer);

        // Inicializado
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds for the timer: 10 becomes 10000.
        long duration2 = this.duration * 1000;

        // Configurar pausar
        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // GIF Stop
                // The running timer is not stopped here; its next tick sees the flag and cancels,
                // so timeRemaining keeps the last ticked value.
                isPaused = true; // Pause progressbar

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                };
            }
        });

        // Configurar left
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled stops the running timer, so its onFinish cannot load Stretch4Fragment
                // a second time
                // after this navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise, ejercicio03, the one
                    // Stretch3Fragment shows.
                    String ex = ejercicio0Name;
                    ttsManager.initQueue(ex);
                }
                loadFragment(new Stretch3Fragment());
            }
        });

        // Configurar right
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping announces the upcoming exercise, the one Stretch4Fragment shows,
                    // and opens it without waiting for the countdown.
                    String ex = ejercicioName;
                    ttsManager.initQueue(ex);
                }
                loadFragment(new Stretch4Fragment());
            }
        });

        // Configurar cotinuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_pause);
                };

                gifImageView.startAnimation(); // GIF Start
                isPaused = false;
                isCanceled = false;
                // Resuming starts a fresh timer from timeRemaining. If no tick has run yet, this
                // is 0 and the timer finishes at once, opening Stretch4Fragment.
                long data = timeRemaining;

                // Ticks every 100 ms with the same flag check and progress formula as the first
                // timer, but its onFinish only opens Stretch4Fragment, with no whistle or spoken
                // name.
                new CountDownTimer(data, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused == true || isCanceled == true) {
                            cancel();
                        } else {
                            // Whole seconds left, truncated: 7999 ms shows 7.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualiza el progreso del ProgressBar
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new Stretch4Fragment());
                    }
                }.start();
            }
        });

        // Arrancar el CowntDownTimer!
        new CountDownTimer(duration2, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Once cancelled, this timer is done; continue starts a new timer rather than
                // restarting this one.
                if (isPaused == true || isCanceled == true) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el progreso del ProgressBar
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Verificar sonido
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle and the spoken name play unless the pito and voz preferences are
                    // stored as false, since both default to true.
                    SoundPool.playWhistle(getContext());
                };

                // Verificar voz
                if (sharedPref.getBoolean("voz", true)) {
                    String ex = ejercicioName;
                    ttsManager.initQueue(ex);
                };

                // Empties the bar, because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new Stretch4Fragment());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment is shown again; the countdown stays paused until
        // continue.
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
        // Leaving the foreground pauses the countdown through the next tick, and it resumes only
        // via continue.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment content_main holds with the given one and commits; it goes
     * through getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment){
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
