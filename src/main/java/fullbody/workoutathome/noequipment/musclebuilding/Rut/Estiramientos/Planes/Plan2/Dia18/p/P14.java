/*
 * Runs a timed rest screen before the Dia18 exercise stored in the static fields ejercicio14,
 * desc14, gif14 and video14. It counts down Dia18.timePause seconds and then replaces itself with
 * M14 in the content_main container. onCreateView reads the exercise data, wires the buttons and
 * starts one CountDownTimer. All timers and buttons share the isPaused, isCanceled and
 * timeRemaining fields, and a running timer cancels itself at its next tick once either flag is
 * set. Continuing starts a fresh timer from timeRemaining, while the left and right buttons leave
 * early for M13 or M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w.M14;

public class P14 extends Fragment {

    /**
     * Countdown label, set to the whole seconds left on each tick that runs.
     */
    private TextView textView;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Dia18.timePause; it scales both the total milliseconds
     * and the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;

    private GifImageView gifImageView;

    /**
     * Name of the exercise that comes next; it is spoken when moving on to M14, while
     * ejercicio0Name holds the previous one, spoken when going back to M13.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Set by the pause, info and navigation buttons and by onPause; a timer checks these only in
     * onTick, so it stops at its next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; continuar restarts from this value, and it
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from static fields of Dia18, so the values are whatever those fields hold when the
        // view is created.
        ejercicio0Name = Dia18.ejercicio13;
        ejercicioName = Dia18.ejercicio14;
        ejercicioDesc = Dia18.desc14;
        ejercicioGif = Dia18.gif14;
        ejercicioVideo = Dia18.video14;

        TextView t = root.findViewById(R.id.titulo);
        t.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer14 icon with a red tint and a height of 100 pixels, since layout
        // parameters are in pixels.
        ImageView ejer = root.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies for the anonymous listener below, which passes them to DetailActCls as the
        // extras titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; only continuar clears
                // isPaused, so returning does not resume the timer.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);

                startActivity(intent);
            }

        });

        TextView txtpausa = root.findViewById(R.id.textPausa);
        txtpausa.setText(R.string.preparate);

        // Sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end as the percentage falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        /* Instance the TTSManager */
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long totalMillis = duration * 1000;

        //Pausar Boton
        ImageView pausa = root.findViewById(R.id.pausa);
        // Pausing only sets the flag, so the remaining time stays in timeRemaining for continuar
        // to pick up.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        //Anterior Ejercicio
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Both flags are set so the running timer cancels at its next tick instead of
                // ticking on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M13());
            }
        });

        //Siguiente Ejercicio
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M14());
            }
        });

        //Continuar Ejercicio
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Clears both flags and starts a new timer from timeRemaining; this timer's
                // onFinish goes straight to M14 without the whistle or spoken name that the first
                // timer gives.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();
                isPaused  = false;
                isCanceled  = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percentage of the rest still left: with a duration of 30, 15000 ms
                            // left gives 15000 / 300 = 50.
                            int timerr = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(timerr);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                            loadFragment(new M14());
                    }
                }.start();
            }
        });


        // First countdown, started as soon as the view is built; the 100 ms interval moves the bar
        // between whole seconds.
        CountDownTimer countDownTimer = new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int timerr = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(timerr);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Plays the whistle if "pito" is on and speaks the next exercise name if "voz" is on,
            // with both treated as true when unset, then empties the bar and moves on.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };

        countDownTimer.start();


        return root;
   }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the GIF animation; the countdown depends on the flags, not on these
        // lifecycle calls.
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
        // Leaving the screen stops the countdown at its next tick, and only continuar resumes it.
        isPaused = true;
     }

    /**
     * Replaces whatever fills content_main with the given fragment, removing this screen; the
     * navigation buttons and both timers' onFinish use it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
