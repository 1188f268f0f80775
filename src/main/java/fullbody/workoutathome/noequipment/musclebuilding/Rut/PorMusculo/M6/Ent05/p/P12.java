/*
 * Runs the rest countdown shown before exercise 13 of the M6_5Activity routine. It reads exercise
 * 12's name and exercise 13's name, description, GIF and video from static fields of M6_5Activity,
 * then starts a timer of timePause seconds that drives the timer text and progress bar. The shared
 * flags isPaused and isCanceled are checked on every tick, and setting either one makes the
 * running timer cancel itself. timeRemaining lets the continue button start a fresh timer from
 * where the last one stopped. The timer ending, or the right arrow, swaps in M13; the left arrow
 * swaps in M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.M6_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * ejercicio0Name is the previous exercise (index 11), spoken by the left arrow; the rest
     * describe exercise 12.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Written by click handlers and onPause, read by the tick callbacks; the timer is never
     * stored, so these flags are the only way to stop it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Agregar bandera para control de cancelación
    /**
     * Milliseconds left at the last tick that updated the views; it is 0 until the first tick.
     */
    private long timeRemaining = 0; // Para almacenar el tiempo restante cuando se cancela el temporizador

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read once, when the view is created; changing M6_5Activity's static fields later does
        // not affect this instance.
        ejercicio0Name = M6_5Activity.ejercicio11;
        ejercicioName = M6_5Activity.ejercicio12;
        ejercicioDesc = M6_5Activity.desc12;
        ejercicioGif = M6_5Activity.gif12;
        ejercicioVideo = M6_5Activity.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer12);

        img.setImageResource(R.drawable.ic_ejercicios);
        // Tints icon ejer12 with color_rojo_dark and sets its height through its current layout
        // params.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.height = 100; // Modifica la altura a 100 píxeles

        // Effectively final locals, captured by the anonymous info listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        //detalle ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Stops the GIF and sets isPaused before opening DetailActCls, so the countdown
                // halts at its next tick; returning does not restart it, only the continue button
                // does.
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

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds; a non-numeric timePause makes Integer.parseInt throw
        // NumberFormatException during view creation.
        duration = Integer.parseInt(M6_5Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Invertir la barra de progreso
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "10" gives 10 * 1000 = 10000 ms for the first timer.
        long milliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next 100 ms tick sees isPaused, cancels,
                // and leaves timeRemaining at the last shown value.
                isPaused = true;
                boolean vozRep = sharedPref.getBoolean("voz", true);
                if (vozRep) {
                    String ejerPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejerPause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replacement, so the old timer cancels at its next
                // tick instead of finishing later and loading M12 over M11.
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador
                boolean vozRep = sharedPref.getBoolean("voz", true);
                if (vozRep) {
                    String ejerPause = ejercicio0Name;
                    ttsManager.initQueue(ejerPause);
                }
                loadFragment(new M11());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause: it announces exercise 12 and loads M12 at once,
                // with no whistle.
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador
                boolean vozRep = sharedPref.getBoolean("voz", true);
                if (vozRep) {
                    String ejerPause = ejercicioName;
                    ttsManager.initQueue(ejerPause);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean vozRep = sharedPref.getBoolean("voz", true);
                if (vozRep) {
                    String ejerPause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejerPause);
                }
                // Clearing both flags lets the new timer tick; the previous timer has already
                // cancelled itself on seeing the flags, so only one timer updates the views.
                gifImageView.startAnimation();
                isPaused = false; // Continuar el temporizador
                isCanceled = false; // Restablecer el temporizador
                // Restarts from timeRemaining, not the full duration. Example: paused at 4300 ms
                // gives a 4300 ms timer. Its onFinish loads M12 without the whistle or the spoken
                // name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the pause left: millis / (duration * 10). Example:
                            // duration 10 gives a divisor of 100, so 7300 ms shows 73 and the bar
                            // drains toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Starts immediately when the view is built, ticking every 100 ms.
        new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // On a natural finish, the whistle ("pito") plays, then the next exercise name is
                // spoken ("voz"), both defaulting to true. The bar is zeroed, then M12 is loaded.
                boolean pitoRep = sharedPref.getBoolean("pito", true);
                if (pitoRep) {
                    SoundPool.playWhistle(getContext());
                }
                boolean vozRep = sharedPref.getBoolean("voz", true);
                if (vozRep) {
                    String ejerPause = ejercicioName;
                    ttsManager.initQueue(ejerPause);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continuar is
        // pressed.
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
        // Makes any running timer cancel on its next tick whenever the fragment is paused.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main in the host activity; getActivity() must be non-null,
     * so this is only valid while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
