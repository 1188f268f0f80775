/*
 * Runs one timed exercise screen built from the 07 entries of Dia01ActTime: onCreateView shows the
 * name and GIF, wires the buttons and starts a countdown of timeSerie seconds. Every timer shares
 * the isPaused, isCanceled and timeRemaining fields. A timer stops by cancelling itself on a tick
 * once either flag is set, and the continue button starts a fresh timer from timeRemaining. When
 * the count ends, or the right arrow is pressed, P8 replaces this screen; the left arrow loads P7.
 * Voice cues go through TTSManager and the whistle through SoundPool, each gated by a preference
 * that defaults to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M7 extends Fragment {

    // Views
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    // Timer
    private int duration;
    /**
     * Set by the pause and info buttons, both arrows and onPause, and cleared only by continue;
     * every tick reads it and cancels its timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons, which leave the screen, and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Continue builds its new timer from this value,
     * so it stays 0 until some tick has run.
     */
    private long timeRemaining = 0;

    // TTS
    private TTSManager ttsManager = null;

    // ShaderedP
    private SharedPreferences sharedPref;

    //DeteilAcT
    String ejercicio;
    String desc;
    String gif;
    String video;

    //Horizontal
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copies this exercise's shared static data; ejercicioNext holds the 08 name, which is
        // spoken before P8 is shown.
        ejercicio = Dia01ActTime.ejercicio07; // Obterer datos del inner
        desc = Dia01ActTime.desc07;
        gif = Dia01ActTime.gif07;
        video = Dia01ActTime.video07;
        ejercicioNext = Dia01ActTime.ejercicio08; // Horizontal

        TextView datoRecibido = (TextView) view.findViewById(R.id.titulo);
        datoRecibido.setText(ejercicio);

        // Obterer GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by the gif string into the view asynchronously.
        Glide.with(this).load(gif).into(gifImageView);

        // IMAGEN DE EJERCICIO
        final String ejer = ejercicio;
        // These final copies are what the info listener below captures, so it sends the values
        // present when the view was built.
        final String d = desc;
        final String g = gif;
        final String v = video;

        ImageView ejemplo = (ImageView) view.findViewById(R.id.ejer7);
        ejemplo.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels, so the icon is fixed at 100 px whatever the screen
        // density.
        ejemplo.getLayoutParams().height = 100;

        //BTN Deteil Act
        LinearLayout detail = (LinearLayout) view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses this screen; the running timer cancels at its next
                // tick, and continue later resumes from timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the exercise under the extras keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejer);
                intent.putExtra("desc", d);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // SharedPreference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Complicacion segundos representados
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        // BTN de continuar
        ImageView b = (ImageView) view.findViewById(R.id.continuar);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see a flag and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer for the time left, ticking every 100 ms; the earlier one already
                // cancelled itself on a paused tick.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left to 0–100 by dividing by duration × 10. With
                            // duration 20, 5000 ms left gives 5000 / 200 = 25, and the full 20000
                            // ms gives 100.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only unpaused ticks store the time, so a resume continues from the
                            // last value shown.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once a flag is set, the timer stops itself instead of going on
                            // ticking.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // An unset voz preference reads as true, so the spoken cue plays unless the user
                // turned it off.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
            }
        });

        // BTN de PAUSAR
        ImageView stop = (ImageView) view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String t = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(t);
                }

                // Setting the flag is enough to stop the count, because the timer checks it on its
                // next tick, within about 100 ms.
                isPaused = true;
            }
        });

        // BOTON LEFT
        ImageView right = view.findViewById(R.id.left);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving so that the timer still running cancels itself
                // on its next tick rather than going on toward onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String t = getResources().getString(R.string.pausa);
                    String e = ejercicio;
                    // Speaks the pausa string and the current exercise name, joined with no
                    // separator.
                    ttsManager.initQueue(t + e);
                }

                // redirige a la pausa de este ejercicio
                Fragment fragment = new P7();
                loadFragment(fragment);
            }
        });

        // BOTON RIGHT
        ImageView left = view.findViewById(R.id.right);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the left arrow but names ejercicioNext and moves to P8, the same
                // target the countdown reaches on its own.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String t = getResources().getString(R.string.pausa);
                    String e = ejercicioNext;
                    ttsManager.initQueue(t + e);
                }

                // redirige al next fragment
                Fragment fragment = new P8();
                loadFragment(fragment);
            }
        });


        // PROGRESSBAR
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws it reversed, so it empties toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);


        // Muestra tiempo y progressbar - y al finalizar ejectuta poner pausa
        textView = (TextView) view.findViewById(R.id.timer);


        // Crea una instancia del TTSManager y configúrala
        ttsManager = new TTSManager();
        // Created after the listeners are wired but before any click can run; every voice branch
        // calls initQueue on it.
        ttsManager.init(getContext());

        // Inicializa un nuevo CountDownTimer
        long mili = duration * 1000;//segundos a milisegundos
        // textView and progressBar are already assigned, as they must be, because each tick writes
        // to both. With duration 20, mili is 20000, and a tick at that value would show 20 with
        // progress 100.
        CountDownTimer timer = new CountDownTimer(mili, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // onFinish checks neither flag before handing over to onCountdownFinish.
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown resumes only through the continue button.
        gifImageView.startAnimation(); //DIA SERIE INICIO - GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); //DIA SERIE FIN - GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Raising the flag when the fragment leaves the foreground makes the timer cancel on its
        // next tick; the user resumes with continue.
        isPaused = true;
    }

    /**
     * Ends the exercise: it empties the bar, whistles if pito (default true) allows, announces the
     * next exercise if voz allows, then replaces the screen with P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String t = getResources().getString(R.string.pausa);
            String e = ejercicioNext;
            ttsManager.initQueue(t + e);
        }

        Fragment fragment = new P8();
        loadFragment(fragment);
    }


    /**
     * Replaces whatever fills R.id.content_main with the given fragment, which removes this one.
     * getActivity() must be non-null, so this works only while the fragment is attached, and
     * commit() schedules the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // reemplazar fragment
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
