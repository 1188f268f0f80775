/*
 * Shows one timed exercise and counts it down from timeSerie seconds on a label and a progress
 * bar. Its title, description, GIF and video come from Dia05ActTime's ejercicio14, desc14, gif14
 * and video14 fields, and ejercicio15 is the name announced next. onCreateView wires the info,
 * continue, pause, back and forward buttons and starts the first timer. The timers and the buttons
 * coordinate only through isPaused, isCanceled and timeRemaining: a set flag stops a running timer
 * on its next tick, and continue restarts from the saved time. Finishing or going forward loads
 * P15, and going back loads P14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    //para voz
    private TTSManager ttsManager = null;
    /**
     * Holds the "voz" (spoken cues) and "pito" (whistle) switches, each treated as on when absent.
     */
    private SharedPreferences sharedPref;

    /**
     * Polled by every tick. Info, pause, back, forward and onPause set it, and only continue
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Marks that the screen is being left through back or forward; continue resets it along with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time, in milliseconds, seen by an unpaused tick. It is 0 before the first
     * tick.
     */
    private long timeRemaining = 0;
    /**
     * Seconds per exercise, also the base of the one-percent divisor in the progress formula.
     */
    private int duration;
    String ejercicio, desc, gif, video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia05ActTime.ejercicio14;
        desc = Dia05ActTime.desc14;
        gif =  Dia05ActTime.gif14;
        video =  Dia05ActTime.video14;
        ejercicioNext = Dia05ActTime.ejercicio15;
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final snapshots for the anonymous info listener, fixed at view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer= view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Raw pixel height, applied before the first layout of this inflated view.
        ejer.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();  // Detener el GIF
                // Stops the countdown while the detail activity is shown; it stays stopped after
                // returning until continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Preferences are read at each cue, so toggling voice or whistle takes effect
        // mid-exercise. The timeSerie parse below throws NumberFormatException unless it holds an
        // integer.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicializa la duración a partir del valor en Dia05ActTime
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flags first matters: the new timer checks them on every tick and
                // would stop at once if either were still set.
                gifImageView.startAnimation();  // reanudar el GIF
                isPaused = false;
                isCanceled = false;

                // Continuar desde el tiempo que se había consumido
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the first timer, so the bar picks up
                            // where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Shares the finish path, so a resumed countdown plays the same cues and
                        // loads the same screen.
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
                // Set after the voice cue is queued. The running timer cancels on its next tick
                // and keeps the last saved timeRemaining.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer so that it cannot keep counting after the
                // replacement.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // No separator is added between the pausa text and the name.
                    String textoCompleto = texto + ejercicio;
                    ttsManager.initQueue(textoCompleto);
                }
                // Back announces this exercise and goes to P14, while forward announces
                // ejercicioNext and goes to P15.
                loadFragment(new P14());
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
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar fill from the other end, so it drains that way as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Assigned after the listeners are registered; they read the field only when clicked, by
        // which time it holds the manager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timeSerie of 45 gives 45000 ms.
        long totalTime = duration * 1000;

        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncated whole seconds: 44500 ms left shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is one percent of the total milliseconds. With duration 45,
                    // 9000 ms left gives 9000 / 450 = 20.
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
        // Restarts the GIF only; the countdown state is left as it was.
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
        // Prevents the countdown from finishing and replacing the fragment while the screen is not
        // in front.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar to zero, since the final tick may have left it slightly above.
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

        // Moves on to P15 just as the forward button does, with the same spoken cue.
        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment so that getActivity() is non-null. The replacement in
        // content_main is committed asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
