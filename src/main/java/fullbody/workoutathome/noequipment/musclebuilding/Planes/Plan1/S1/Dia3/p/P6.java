/*
 * Runs the rest countdown before the sixth exercise of this day's routine, showing that exercise's
 * title and animation while a timer counts down the pause length taken from Dia03ActTime. A
 * CountDownTimer updates the seconds text and the progress bar, and records the time left on each
 * tick. The pause, info, previous and next controls raise the shared isPaused and isCanceled
 * flags, and the timer checks them on its next tick and cancels itself. Continue starts a new
 * timer from the saved remaining time. When a timer finishes, or left or right is tapped,
 * loadFragment puts M6 or M5 in place of this screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P6 extends Fragment {





    /**
     * Started in onStart and by continue; stopped in onStop, onPause and by the info and pause
     * taps.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed once in onCreateView and used by both timers as the progress
     * divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Checked on every timer tick; when true the running timer cancels itself, so the countdown
     * halts within one 100 ms tick rather than at the click.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons, so the countdown stops before the fragment is
     * replaced; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts from this value, and it
     * stays 0 until the first tick stores one.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif,ejercicioVideo;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The previous exercise's name, spoken when the left button goes back to M5.
        ejercicio0Name = Dia03ActTime.ejercicio05;
        ejercicioName = Dia03ActTime.ejercicio06;
        ejercicioDesc= Dia03ActTime.desc06;
        ejercicioGif = Dia03ActTime.gif06;
        ejercicioVideo = Dia03ActTime.video06;


        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marks the sixth row of the exercise strip with the exercise icon, tinted dark red; the
        // height of 100 is in pixels, not dp.
        ImageView fila = view.findViewById(R.id.ejer6);
        fila.setImageResource(R.drawable.ic_ejercicios);
        fila.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = fila.getLayoutParams();
        params.height = 100;
        // Effectively final copies, so the anonymous info listener can capture them.
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;

        LinearLayout clase = view.findViewById(R.id.info);
        clase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details screen pauses the countdown; it resumes only when continue
                // is tapped, because onStart restarts the animation but leaves isPaused set.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });


        TextView texto = (TextView) view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //obtener tiempo de pausa
        duration = Integer.parseInt(Dia03ActTime.timePause);


        // Obtiene referencia al ProgressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Rotar 180 grados el ProgressBar
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // A new TTSManager for each screen; init runs here, before any listener or timer can call
        // initQueue.
        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        // Example: a pause of 30 seconds gives 30000 ms; the product is computed as an int before
        // it is widened to long.
        final long totalDuration = duration * 1000; //ms

        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stops the animation and sets the flag; the timer notices on its next tick
                // and cancels, which leaves timeRemaining at its last value. The spoken prompt
                // plays only while the "voz" preference is on, and it defaults to true.
                gifImageView.stopAnimation();
                isPaused = true;
                boolean estaActivado = sharedPref.getBoolean("voz", true);
                if (estaActivado) {

                    Resources res = getResources();
                    String i = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(i);
                }
            }
        });

        ImageView previo = (ImageView) view.findViewById(R.id.left);
        previo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running timer cancels itself; otherwise it would
                // keep going and later call loadFragment(new M6()) after this screen has been
                // replaced.
                isPaused = true;
                isCanceled = true;
                boolean estaActivado = sharedPref.getBoolean("voz", true);
                if (estaActivado) {

                    String i = (ejercicio0Name);
                    ttsManager.initQueue(i);
                }
                loadFragment(new M5());
            }
        });

        ImageView proximo = (ImageView) view.findViewById(R.id.right);
        proximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and goes straight to M6, announcing the upcoming
                // exercise's name.
                isPaused = true;
                isCanceled = true;
                boolean estaActivado = sharedPref.getBoolean("voz", true);
                if (estaActivado) {

                    String i = (ejercicioName);
                    ttsManager.initQueue(i);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by building a new timer from timeRemaining, because the earlier timer
                // has already cancelled itself; the flags are cleared first so the new timer's
                // ticks pass the check.
                boolean estaActivado = sharedPref.getBoolean("voz", true);
                if (estaActivado) {

                    Resources res = getResources();
                    String i = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(i);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause still left: with a duration of 30 the divisor
                            // is 300, so 15000 ms left gives 50 and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, the resumed one goes to M6 with no whistle and no
                    // spoken name.
                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // First countdown over the whole pause, ticking every 100 ms; it starts at the end of
        // onCreateView.
        CountDownTimer countdownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated, so 29999 ms shows as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle and the spoken name each depend on their own preference, "pito" and
                // "voz", and both default to true.
                boolean estaActivado = sharedPref.getBoolean("pito", true);
                if (estaActivado) {

                    SoundPool.playWhistle(getContext());
                }

                boolean estaActivado2= sharedPref.getBoolean("voz", true);
                if (estaActivado2) {

                    String i = (ejercicioName);
                    ttsManager.initQueue(i);

                }
                // Empties the bar before M6 takes the place of this fragment.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        countdownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen stops the countdown through isPaused; nothing restarts it when the
     * fragment comes back until continue is tapped.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in the activity's content_main container with the given fragment,
     * without adding a back stack entry; it calls getActivity(), so this fragment must still be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
