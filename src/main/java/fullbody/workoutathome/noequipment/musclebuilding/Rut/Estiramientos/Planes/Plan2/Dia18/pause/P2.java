/*
 * Runs the rest countdown shown before Dia18's second exercise, reading that exercise's name,
 * description, gif and video from Dia18's static fields and the rest length in seconds from
 * Dia18.timePause. A CountDownTimer started in onCreateView updates the timer text and progress
 * bar on each tick. The buttons and onPause only flip the shared isPaused and isCanceled flags,
 * and the running timer cancels itself on its next tick when it sees either one set. Continue
 * starts a fresh timer from the saved timeRemaining. A finished timer, or the left or right
 * button, hands off through loadFragment to another fragment in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.countdown.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w.M2;

public class P2 extends Fragment {
    /**
     * Name of the preceding exercise (Dia18.ejercicio01), spoken only when the left button is
     * pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Both flags are polled by whichever timer is running; setting either one makes that timer
     * cancel itself on its next tick instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Rest length in whole seconds; it sets the first timer's length and is the base of the
     * progress scale.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last tick; Continue restarts counting from this value, and it stays
     * 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia18.ejercicio01;
        ejercicioName = Dia18.ejercicio02;
        ejercicioDesc = Dia18.desc02;
        ejercicioGif = Dia18.gif02;
        ejercicioVideo = Dia18.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imagen = view.findViewById(R.id.ejer2);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout height is set in raw pixels, not dp.
        imagen.getLayoutParams().height = 100;

        // Snapshots the current exercise strings into final locals that the info listener
        // captures.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and it resumes only when
                // Continue is pressed.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is null or not a plain
        // integer string.
        duration = Integer.parseInt(Dia18.timePause);

        //progress
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees reverses the direction it visually fills and drains.
        progressBar.setRotation(180);

        //time
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a timePause of "30" gives 30000.
        long timerMillis = duration * 1000;

        //Boton Pausa
        ImageView pauseBtn = view.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here; the running timer sees it on its next tick and
                // cancels, leaving timeRemaining at the last ticked value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String reason = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(reason);
                }
            }
        });

        //Botón Izquierdo
        ImageView izquiBtn = view.findViewById(R.id.left);
        izquiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the running timer cancels itself on its
                // next tick rather than keep counting after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise's name.
                    String reason = ejercicio0Name;
                    ttsManager.initQueue(reason);
                }

                loadFragment(new M1());
            }
        });

        //Boton Derecho
        ImageView derBtn = view.findViewById(R.id.right);
        derBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going forward announces the upcoming exercise, which is also the one the
                    // timer's onFinish would lead to.
                    String reason = ejercicioName;
                    ttsManager.initQueue(reason);
                }

                loadFragment(new M2());
            }
        });

        //Boton Continuar
        ImageView doneBtn = view.findViewById(R.id.continuar);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared before the new timer starts, since any tick that finds
                // either flag set cancels the timer.
                if (sharedPref.getBoolean("voz", true)) {
                    String reason = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(reason);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The resumed timer counts down only the saved remainder, while progress stays
                // scaled to the full duration, so resuming at 15000 ms of a 30 s rest shows 50.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one moves on without the whistle
                        // or the spoken exercise name.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with a 100 ms tick interval.
        new CountDownTimer(timerMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 2999 ms displays as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //Circle
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    // Remaining time divided by duration*10 gives a 0 to 100 scale: with duration
                    // 30, 30000 ms gives 100 and 15000 ms gives 50.
                    progressBar.setProgress(progreso);

                    // Stored on every tick so that Continue can pick up from here after a pause.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Reached after a pause, a navigation or a trip to the detail screen; once
                    // cancelled this timer stays stopped, and Continue creates a new one.
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle is played unless the "pito" preference is false; the spoken name
                // likewise depends on "voz", which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String reason = ejercicioName;
                    ttsManager.initQueue(reason);
                }

                // The bar is emptied before the handoff.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif plays only while the fragment is started; onStop and onPause stop it.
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
        // Leaving the screen also pauses the countdown, and returning does not restart it, so the
        // user resumes with Continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The replace is committed without addToBackStack, so Back does not return to this rest
        // screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
