/*
 * Shows one timed exercise and counts down timeSerie seconds on a text label and a progress bar.
 * The exercise's title, description, GIF and video come from Dia05ActTime's ejercicio13, desc13,
 * gif13 and video13 fields. onCreateView wires the info, continue, pause, back and forward
 * buttons, then starts the first timer. The timers and buttons share isPaused, isCanceled and
 * timeRemaining: a set flag makes a running timer cancel itself on its next tick, and continue
 * starts a new timer from the saved remaining time. Running out or going forward replaces this
 * fragment with P14, and going back replaces it with P13, with optional voice and whistle cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    //para voz
    private TTSManager ttsManager = null;
    /**
     * Default preferences: the "voz" key turns spoken cues on and "pito" the whistle, and both
     * count as on when the key is unset.
     */
    private SharedPreferences sharedPref;

    /**
     * Read on every tick. Set by info, pause, back, forward and onPause, and cleared only by the
     * continue button.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving through back or forward. Continue clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, used as the start of the timer that continue
     * creates. It stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Exercise length in seconds. The progress formula also uses it to get one percent of the
     * total time.
     */
    private int duration;
    /**
     * ejercicioNext is used only in spoken cues that name the following exercise.
     */
    String ejercicio, desc, gif, video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia05ActTime.ejercicio13;
        desc = Dia05ActTime.desc13;
        gif =  Dia05ActTime.gif13;
        video =  Dia05ActTime.video13;
        ejercicioNext = Dia05ActTime.ejercicio14;
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final local copies that the anonymous info listener can capture; they hold
        // the values read when the view was created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer= view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Height is in raw pixels, not dp. It is set before the view is first laid out, so it
        // takes effect on that layout.
        ejer.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();  // Detener el GIF
                // The running timer sees this flag and stops while the detail activity is open;
                // only the continue button restarts it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // getBoolean is called each time a cue is about to play, so a changed setting applies
        // without recreating the fragment. The duration parse below needs timeSerie to hold a
        // plain integer, or parseInt throws NumberFormatException.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicializa la duración a partir del valor en Dia05ActTime
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts; otherwise it would cancel
                // itself on its first tick.
                gifImageView.startAnimation();  // reanudar el GIF
                isPaused = false;
                isCanceled = false;

                // Continuar desde el tiempo que se había consumido
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the first timer, so the bar continues from where it
                            // stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Uses the same finish path as the first timer, so a resumed countdown
                        // ends exactly like an uninterrupted one.
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();  // Detener el GIF
                // Mostrar mensaje de voz: "Pausa"
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // The running timer picks up the flag on its next tick and cancels, which leaves
                // timeRemaining at that last tick's value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that the running timer cancels itself instead of counting
                // on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // The pausa string is joined to the name with no separator, so any space must
                    // be inside the string resource.
                    String textoCompleto = texto + ejercicio;
                    ttsManager.initQueue(textoCompleto);
                }
                // Back goes to P13 and announces this fragment's own exercise, while forward goes
                // to P14 and announces ejercicioNext.
                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String textoCompleto = texto + ejercicioNext;
                    ttsManager.initQueue(textoCompleto);
                }
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that the bar fills from the opposite end and shrinks from there
        // as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners above. They and the timer callbacks read the field only when
        // they fire, and by then it is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timeSerie of 30 gives 30000 ms.
        long totalTime = duration * 1000;

        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 29999 ms left shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is one percent of the total in ms, so progress runs from 100
                    // down to 0. With duration 30, 15000 ms left gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante en cada tick
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a countdown paused earlier stays stopped until
        // continue is pressed.
        gifImageView.startAnimation();  // Iniciar el GIF cuando el fragmento comienza
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();  // Detener el GIF cuando el fragmento se detiene
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();  // Detener el GIF si el fragmento entra en pausa
        // Pausing on leave keeps the countdown from running out and navigating while the fragment
        // is in the background.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above zero, so it is cleared here.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Mostrar mensaje de voz: "Pausa" y ejercicioNext
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String textoCompleto = texto + ejercicioNext;
            ttsManager.initQueue(textoCompleto);
        }

        // Same target and cue as the forward button, so an expired countdown moves on by itself.
        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main in the host activity. getActivity() must be
        // non-null, so this works only while the fragment is attached, and commit schedules the
        // change rather than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
