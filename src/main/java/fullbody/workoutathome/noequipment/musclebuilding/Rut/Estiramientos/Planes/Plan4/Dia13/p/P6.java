/*
 * Runs the rest countdown shown before the exercise held in Dia13's ejercicio06 fields, then moves
 * on to the M6 screen. onCreateView reads the exercise data from Dia13's static fields and loads
 * the GIF with Glide. It then wires the info, pause, previous, next and continue controls and
 * starts a countdown of Dia13.timePause seconds. All countdowns share isPaused, isCanceled and
 * timeRemaining. A control or onPause that sets a flag makes the running countdown cancel itself
 * on its next 100 ms tick, and continue starts a fresh countdown from the last saved
 * timeRemaining. Each move to another screen goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w.M6;

public class P6 extends Fragment {
    /**
     * Pause length in whole seconds; it also scales the progress value, since duration * 10 is one
     * percent of the full pause in milliseconds.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the navigation controls and onPause, and cleared only by continue; a
     * countdown that sees it true on a tick cancels instead of updating the view.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next controls, so a countdown still ticking after the screen is
     * replaced stops on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; it stays 0 until the first such
     * tick, so pressing continue before then starts a zero-length countdown.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the name spoken when going back to M5; the other four describe the
     * exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        ejercicio0Name = Dia13.ejercicio05;
        ejercicioName = Dia13.ejercicio06;
        ejercicioDesc = Dia13.desc06;
        ejercicioGif = Dia13.gif06;
        ejercicioVideo = Dia13.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer6 view red and sets its height to 100 pixels; P7 does the same with ejer7,
        // so each pause screen marks its own slot.
        ImageView imgdesc = view.findViewById(R.id.ejer6);
        imgdesc.setImageResource(R.drawable.ic_ejercicios);
        imgdesc.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgdesc.getLayoutParams().height = 100;

        // Final copies of the exercise fields, read by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown, so on return the user must press
                // continue to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        // The voz and pito keys default to true when unset, so speech and whistle stay on until
        // turned off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtén el tiempo de duración de los intervalos
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Mirrored so the fill drains from the opposite end as the progress value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration comes from Integer.parseInt of Dia13.timePause, which throws
        // NumberFormatException for a non-numeric string; for example "10" gives 10000 ms here.
        final long finalDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only raises the flag; the countdown stops on its next tick, and timeRemaining
                // keeps the value that continue restarts from.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the old countdown cancels on its next tick once M5 has
                // replaced this screen.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and goes straight to M6, speaking the upcoming
                // exercise name when voice is on.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the value saved by the last unpaused tick, not from the full
                // duration.
                final long restartDuration = timeRemaining; // Inicia con el tiempo restante

                // A new countdown takes over from the cancelled one; its onFinish goes to M6
                // without the whistle and voice cue that the first countdown's onFinish gives.
                new CountDownTimer(restartDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a value from 0 to 100; with duration 10, 7000 ms
                            // left gives 7000 / 100 = 70.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });


        // The first countdown covers the whole pause and ticks every 100 ms, so the text shows
        // whole seconds left and the bar steps down in one-percent units.
        new CountDownTimer(finalDuration, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scaling as in the resumed countdown: 2500 ms left with duration 5 gives
                    // 2500 / 50 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle plays only at the end of this first countdown, not when the resumed
                // one finishes.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                // The last tick can leave a small value, such as 5 for 50 ms left with duration
                // 10, so the bar is cleared explicitly.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }

        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused set by onPause stays true, so the countdown waits
        // for continue.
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
        // Leaving the screen raises the flag, so the countdown cancels on its next tick rather
        // than finishing in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity; the fragment must still be
     * attached, since getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
