/*
 * Drives one timed exercise step as a fragment, using exercise 05's data and exercise 06's title,
 * all read from Ent03Act's static fields. It shows the GIF and counts down Ent03Act.timeSerie
 * seconds on a label and a progress bar. Listeners and countdown callbacks share isPaused,
 * isCanceled and timeRemaining: a click only flips the flags, and the countdown calls cancel() on
 * itself at its next tick. Continue builds a new countdown from timeRemaining, while back, next
 * and the countdown's end put P5 or P6 into content_main, with optional whistle and speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.Ent03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p.P6;

public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Seconds per set, parsed from Ent03Act.timeSerie; it also scales the progress value.
     */
    private int duration;
    /**
     * The pause button, the info panel and onPause set this; any tick that sees it true calls
     * cancel().
     */
    private boolean isPaused = false;
    /**
     * Only back and next set this, right before leaving the fragment; continue clears it along
     * with isPaused.
     */
    private boolean isCanceled = false; // Variable que indica si el temporizador ha sido detenido o no
    /**
     * Updated on each unpaused tick, so it holds the last remaining time shown, which is the
     * length of the countdown that continue starts.
     */
    private long timeRemaining = 0; // Tiempo restante para la cuenta regresiva, inicializado en 0


    /**
     * Filled from Ent03Act when the view is created; ejercicioNext is what gets announced when
     * moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read only here, so the view keeps these values even if Ent03Act's fields change later.
        ejercicio = Ent03Act.ejercicio05;
        desc = Ent03Act.desc05;
        gif = Ent03Act.gif05;
        video = Ent03Act.video05;
        ejercicioNext = Ent03Act.ejercicio06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Encontrar la vista del GifImageView en el layout
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF desde una URL u otra fuente usando Glide
        Glide.with(this).load(gif).into(gifImageView);

        // Copies used by the info listener below, holding the values just read.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Sets the ejer5 indicator to ic_tool_8 and sets its height to 100 pixels.
        int itemId = R.drawable.ic_tool_8;
        ImageView ejer = view.findViewById(R.id.ejer5);
        ejer.setImageResource(itemId);

        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Starts DetailActCls with title, description, GIF and video. Stopping the GIF and setting
        // isPaused first makes the countdown cancel on its next tick, so no time runs out while
        // the details are open.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent ir = new Intent(getContext(), DetailActCls.class);

                ir.putExtra("titulo", titu);
                ir.putExtra("desc", des);
                ir.putExtra("gif", g);
                ir.putExtra("video", v);
                startActivity(ir);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie makes parseInt throw NumberFormatException; "45", for example,
        // gives a 45-second set.
        duration = Integer.parseInt(Ent03Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared before the new countdown starts, or its first tick would
                // cancel it immediately.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verifica si el temporizador ha sido pausado o detenido
                            // The label uses integer seconds, so 9800 ms shows 9. The progress
                            // value is the percent remaining: with duration 20 the divisor is 200,
                            // so 20000 ms gives 100 and 5000 ms gives 25.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Detiene el temporizador si ha sido pausado o detenido
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Mostrar fragment de descanso
                    }
                };
                countDownTimer.start();
                // voz.....
                if (sharedPref.getBoolean("voz", true)) {
                    // Plays only when the "voz" preference is true; an unset preference counts as
                    // true.
                    String comienza = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(comienza);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause sets only isPaused; the countdown ends itself on its next tick, and timeRemaining
        // keeps the last value displayed.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String comienza = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(comienza);
                }
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first makes this fragment's countdown cancel itself; the
                // spoken text names the current exercise, and P5 takes this fragment's place.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(p + ejercicio);
                }
                loadFragment(new P5());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors back but announces ejercicioNext and loads P6, the same fragment that a
                // finished countdown loads.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(p + ejercicioNext);
                }
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain toward the opposite end from the unrotated layout as
        // the value falls.
        progressBar.setRotation(180); // Gira el ProgressBar 180 grados
        textView = view.findViewById(R.id.timer);

        // Created after the listeners that call it are attached; they fire only on clicks, which
        // happen after the view is returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The initial countdown covers the whole set, duration * 1000 ms, and starts right away;
        // its ticks follow the same rules as the continue countdown.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verifica si el temporizador ha sido pausado o detenido
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detiene el temporizador si ha sido pausado o detenido
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Mostrar fragment de pausa
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only between onStart and onStop or onPause.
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
        // Leaving the foreground pauses the countdown; when the fragment returns, only the GIF
        // restarts, and the timer waits for continue.
        isPaused = true;
    }

    /**
     * Called when a countdown finishes: it zeroes the bar, whistles if "pito" is on (default on),
     * speaks the next exercise's name if "voz" is on, then loads P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // pitó sonar
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // voz
        if (sharedPref.getBoolean("voz", true)) {
            String p = getResources().getString(R.string.pausa);
            ttsManager.initQueue(p + ejercicioNext);
        }
        // Mostrar fragment de pausa
        loadFragment(new P6());
    }

    // MÉTODO PARA MOSTRAR FRAGMENT
    public void loadFragment(Fragment fragment) {
        // Puts the given fragment into content_main in place of this one; it needs a non-null
        // getActivity(), so the fragment must still be attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
