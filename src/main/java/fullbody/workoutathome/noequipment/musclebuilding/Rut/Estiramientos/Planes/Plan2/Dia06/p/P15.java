/*
 * Shows the rest screen before exercise 15 of Dia06. It takes the name, description, GIF and video
 * link of exercise 15 from static fields of Dia06, and exercise 14's name as the previous one. It
 * counts down Dia06.timePause seconds in 100 ms ticks, updating a number and a progress bar. Click
 * handlers and timers share the isPaused and isCanceled flags: a running timer checks them each
 * tick and cancels itself once either is true. timeRemaining holds the last shown time so continue
 * can restart from there. A finished timer or an arrow tap makes loadFragment show M15 or M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w.M15;

public class P15 extends Fragment {

    /**
     * Name of the previous exercise, announced when the back arrow returns to M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds from Dia06.timePause; it also scales the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, the arrows and onPause. The running timer cancels itself
     * on the next tick that sees it, and only continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Set by both arrows when leaving the screen, so a timer still running cancels itself on its
     * next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts from here. It is 0 until the
     * first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 14 is the previous exercise and 15 the upcoming one; all five come from static
        // state of Dia06, read once while the view is built.
        ejercicio0Name = Dia06.ejercicio14;
        ejercicioName = Dia06.ejercicio15;
        ejercicioDesc = Dia06.desc15;
        ejercicioGif = Dia06.gif15;
        ejercicioVideo = Dia06.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marks the ejer15 icon with the red-tinted exercise drawable; the height is set in pixels
        // on its existing layout params.
        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Snapshots captured by the info listener and passed as extras to the detail screen.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the rest, so the countdown stops within one tick. Coming
                // back does not restart it, because only continue clears isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate progress bar by 180 degrees
        textView = view.findViewById(R.id.timer);
        // One TTS engine per view, used for every spoken cue below while the "voz" preference is
        // on (default true).
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full rest in milliseconds; for example, a timePause of "45" gives 45000.
        long millisInFuture = duration * 1000;

        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing just sets the flag. Within 100 ms the running timer sees it and cancels
                // itself, leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ft = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ft);
                }
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back: both flags stop the timer, exercise 14's name is spoken, and M14
                // replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                M14 exercise14Fragment = new M14();
                loadFragment(exercise14Fragment);
            }
        });
        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping the rest: the timer is stopped the same way, exercise 15 is announced,
                // and M15 loads immediately.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                M15 exercise15Fragment = new M15();
                loadFragment(exercise15Fragment);
            }
        });

        ImageView botonContinuar = view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String wn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wn);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continue builds a fresh timer because the old one cancelled itself; for example,
                // if pause left 8300 ms, the new timer counts down from 8300.
                long millisInFuture = timeRemaining; // Resume from the remaining time
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Expresses the time left as a percentage of the full rest: with
                            // duration 45, 22500 ms left gives 22500 / 450 = 50, and 45000 gives
                            // 100.
                            int progrees = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progrees);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This resumed timer only loads M15 when it finishes, with no whistle or
                        // spoken name, unlike the first timer.
                        M15 exercise15Fragment = new M15();
                        loadFragment(exercise15Fragment);
                    }
                }.start();
            }
        });
        // Timer
        new CountDownTimer(millisInFuture, 100) { // 100 ms interval
            // The first countdown starts as soon as the view is built. Each tick shows whole
            // seconds by integer division, so 999 ms displays "0".
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progrees = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progrees);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // When the rest runs out, the whistle plays if "pito" is on (default true),
                // exercise 15 is announced, and the bar is reset before M15 loads.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                progressBar.setProgress(0);
                M15 exercise15Fragment = new M15();
                loadFragment(exercise15Fragment);
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Returning to view restarts only the GIF; the countdown stays paused until continue is
        // tapped.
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
        // Leaving the screen pauses the rest, so the running timer cancels itself on its next
        // tick.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into R.id.content_main and commits, without adding this
        // transaction to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
