/*
 * Runs the rest countdown ahead of exercise 05 of the WEnt07 routine. It shows that exercise's
 * title and GIF, counts WEnt07.timePause seconds down on a text view and a rotated progress bar,
 * and when time runs out swaps itself for M5 in content_main. The click handlers and timers share
 * isPaused, isCanceled and timeRemaining. Either flag stops a running timer on its next tick, and
 * timeRemaining lets the continue button start a new timer where the old one stopped. The left and
 * right buttons abandon the countdown and jump to M4 or M5, first speaking a name when the "voz"
 * preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.WEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w.M5;

public class P5 extends Fragment {

    /**
     * Rest length in seconds from WEnt07.timePause; it also scales the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and navigation handlers and by onPause. Each running timer checks it
     * on every 100 ms tick and cancels itself when it or isCanceled is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last uncancelled tick. It is 0 before any tick and is the starting
     * point for the timer built by the continue button.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        final View view = rootView;

        // Name of the previous exercise, announced when the left button returns to M4.
        ejercicio0Name = WEnt07.ejercicio04;
        ejercicioName = WEnt07.ejercicio05;
        ejercicioDesc = WEnt07.desc05;
        ejercicioGif = WEnt07.gif05;
        ejercicioVideo = WEnt07.video05;

        TextView tvtitulo = (TextView) view.findViewById(R.id.titulo);
        tvtitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the fifth slot of the layout's exercise row with a red-tinted icon and sets
        // its height to 100 pixels on the existing layout params.
        ImageView li05 = (ImageView) view.findViewById(R.id.ejer5);
        li05.setImageResource(R.drawable.ic_ejercicios);
        li05.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = li05.getLayoutParams();
        params.height = 100;

        // Final copies captured by the anonymous listener below for the detail intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Going to the detail screen pauses the countdown. On return nothing restarts it
                // until continue is pressed.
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

        TextView tvPausa = (TextView) view.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when timePause is not a decimal integer string.
        duration = Integer.parseInt(WEnt07.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill drains toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of 20, for instance, gives 20000 ms.
        long duracionEnMilisegundos = duration * 1000;

        ImageView imageView = view.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true when it has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the current timer cancel itself on its next tick, so it stops
                // counting after the screen has moved on.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });

        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        ImageView imageViewGo = view.findViewById(R.id.continuar);
        imageViewGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // A new timer starting from timeRemaining; the cancelled one cannot be resumed.
                // When it finishes it loads M5 without the whistle or spoken name that the first
                // timer plays.
                CountDownTimer countDownTimerResume = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is remaining ms over duration*10, giving 100 at the start.
                            // For example, 5000 ms left of 20 s is 5000 / 200 = 25.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M5());
                    }
                };
                countDownTimerResume.start();
            }
        });

        // Main countdown, started as soon as the view exists and ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duracionEnMilisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows truncated whole seconds: 19990 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The "pito" whistle and the "voz" announcement of the coming exercise each
                // default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The final tick may have left the bar above 0, so it is zeroed before leaving.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, but the countdown does not.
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
        // Leaving the foreground stops the countdown; only the continue button resumes it.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main. It requires an attached fragment so that
     * getActivity() returns the host.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
