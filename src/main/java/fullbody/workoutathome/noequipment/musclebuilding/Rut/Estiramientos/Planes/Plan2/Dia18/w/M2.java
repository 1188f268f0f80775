/*
 * Runs one timed exercise screen: onCreateView reads the second exercise's title, description, GIF
 * and video from static fields of Dia18, loads the GIF, starts a countdown of Dia18.timeSerie
 * seconds and wires the buttons. The countdown and every button share the isPaused and isCanceled
 * flags and timeRemaining. A running timer stops itself on the first tick that sees either flag
 * set, and continuar starts a new timer from the last recorded timeRemaining. The end of the
 * countdown and the right button both replace this fragment with P3, and left replaces it with P2;
 * each may whistle or speak through TTSManager, depending on the preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.pause.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.pause.P3;

public class M2 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Countdown length in seconds, parsed from Dia18.timeSerie; also the base of the divisor for
     * the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by info, pausa, left, right and onPause; any running timer reads it on its next tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave the screen; continuar clears both flags again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar restarts from this value, so
     * pressing it before any tick has run starts a timer from 0.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Takes the second exercise's data, plus the third exercise's name, which is spoken when
        // moving on.
        ejercicio = Dia18.ejercicio02;
        desc = Dia18.desc02;
        gif = Dia18.gif02;
        video = Dia18.video02;
        ejercicioNext = Dia18.ejercicio03;
        // Establecer el valor de título en TextView
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Carga el GIF con Glide
        Glide.with(this).load(gif).into(gifImageView);
        // These locals are what the info listener captures and sends to DetailActCls as extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView herramienta = view.findViewById(R.id.ejer2);
        // Shows the tool icon in the ejer2 slot; the height of 100 is in pixels and is written
        // into the existing params before the view is attached, so the first layout uses it.
        herramienta.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = herramienta.getLayoutParams();
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opening the details also pauses the countdown, so the user comes back to a
                // stopped timer that continuar resumes.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // The voz (voice) and pito (whistle) switches come from the default preferences and count
        // as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // aborts view creation.
        duration = Integer.parseInt(Dia18.timeSerie); // Definir la duración del contador
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation(); // Continúa el GIF
                isPaused = false;
                isCanceled = false;
                // A new timer is started for the remaining milliseconds instead of resuming the
                // one that cancelled itself.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share in hundredths: with duration 30 the
                            // first timer starts at 30000 ms, so 30000 / 300 gives 100, and 15000
                            // / 300 gives 50 halfway through.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside onTick is how a pause takes effect; the label
                            // and bar keep the last values shown.
                            cancel(); // Detener el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Hands off to onCountdownFinish, which moves on exactly as the right
                        // button does, with the whistle added.
                        onCountdownFinish();
                    }
                }.start(); // Iniciar el temporizador

                // ttsManager is non-null here because onCreateView assigns it before the view can
                // receive clicks.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String txt = getResources().getString(R.string.sn_weiter); // Obtener la cadena "weiter" desde strings.xml
                    ttsManager.initQueue(txt); // Actualizar el texto del Text to Speech

                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener animación
                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String txt = getResources().getString(R.string.sn_pause); // Obtener la cadena "pausa" desde strings.xml
                    ttsManager.initQueue(txt); // Actualizar el texto del Text to Speech

                }

                // Setting the flag after the announcement still stops the timer, because the check
                // happens on the next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer cancels itself on its
                // next tick.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Left speaks the pausa text followed by the current exercise's name; right
                    // and the countdown's end speak the next exercise's name instead.
                    String txt = getResources().getString(R.string.pausa) + ejercicio; // Obtener la cadena "pausa" desde strings.xml
                    ttsManager.initQueue(txt); // Actualizar el texto del Text to Speech

                }

                // Left goes back to the P2 screen.
                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String txt = getResources().getString(R.string.pausa) + ejercicioNext; // Obtener la cadena "pausa" desde strings.xml
                    ttsManager.initQueue(txt); // Actualizar el texto del Text to Speech

                }

                // Right skips the rest of the countdown and opens P3, the same screen
                // onCountdownFinish opens.
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees flips its fill direction, so the shrinking progress
        // empties from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are registered; they only reach it when clicked, which
        // happens after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run always covers the full duration, while timeRemaining stays 0 until its
        // first tick.
        long startTime = duration * 1000;
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detener el temporizador
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * Restarts the GIF each time the fragment becomes visible, but the countdown stays stopped
     * until continuar is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener animación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar animación
        gifImageView.stopAnimation();
        // Leaving the screen, for example for DetailActCls, pauses the countdown as well as the
        // GIF.
        isPaused = true;
    }

    /**
     * Common end of the countdown: empties the bar, whistles if pito is on, speaks the next
     * exercise if voz is on, then opens P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String txt = getResources().getString(R.string.pausa) + ejercicioNext; // Obtener la cadena "pausa" desde strings.xml
            ttsManager.initQueue(txt); // Actualizar el texto del Text to Speech

        }

        Fragment fragment = new P3();
        loadFragment(fragment);
    }

    /**
     * Replaces the fragment in content_main with the given one; getActivity() must return
     * non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar fragmento
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement instead of running it at once.
        fragmentTransaction.commit();
    }
}
