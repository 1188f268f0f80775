/*
 * Shows the rest countdown before exercise 14 of the M07Act routine, then replaces itself with
 * M14. onCreateView copies the exercise's title, description, gif and video from static M07Act
 * fields and loads the gif. It then starts a timer of M07Act.timePause seconds whose ticks update
 * the digits and the progress bar. Click listeners and lifecycle callbacks reach that timer only
 * through the shared isPaused, isCanceled and timeRemaining fields: a raised flag makes the next
 * tick cancel the timer, and the continue button starts a fresh timer from timeRemaining. The
 * "voz" and "pito" preferences, both defaulting to true, gate the spoken cues and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.M07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w.M14;

public class P14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, read from M07Act.timePause; it also sets the scale of the
     * progress percentage.
     */
    private int duration;

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * When true, the next tick of the running timer cancels it; set by the pause and info buttons,
     * by onPause and by both arrows.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by the arrow buttons and cleared by continue; either flag
     * alone makes a tick cancel its timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts from this value, and it stays
     * 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the preceding exercise, spoken when the left arrow goes back to M13.
        ejercicio0Name = M07Act.ejercicio13;
        ejercicioName = M07Act.ejercicio14;
        ejercicioDesc = M07Act.desc14;
        ejercicioGif = M07Act.gif14;
        ejercicioVideo = M07Act.video14;

        // Titulo
        TextView t = view.findViewById(R.id.titulo);
        t.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's slot (ejer14) with a dark red tint and a fixed height of 100
        // pixels.
        ImageView name = view.findViewById(R.id.ejer14);
        name.setImageResource(R.drawable.ic_ejercicios);
        name.setColorFilter(ContextCompat.getColor(getContext(), (R.color.color_rojo_dark)), PorterDuff.Mode.SRC_IN);
        name.getLayoutParams().height = 100;

        // Locals captured by the info listener below, which can only use effectively final locals.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Raising the flag makes the next tick cancel the countdown while the detail
                // screen is open; the user resumes with continue.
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
        // Throws NumberFormatException if timePause is not a decimal integer.
        duration = Integer.parseInt(M07Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30-second rest gives 30000 ms.
        long timeInMilliseconds = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag stops the timer, and timeRemaining keeps the value from the last
                // tick, so continue can pick up from there.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje_voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje_voz);
                }

            }
        });

        ImageView iz = view.findViewById(R.id.left);
        iz.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so the running timer cancels on its next tick once the
                // fragment is being replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise 13 while moving back to M13.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M13());

            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this fragment's exercise as the user skips straight to M14.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M14());

            }
        });

        ImageView sigue = view.findViewById(R.id.continuar);
        sigue.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje_voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje_voz);
                }

                gifImageView.startAnimation();

                // Clearing both flags lets the new timer's ticks run; it starts from the saved
                // milliseconds, for example 12400 if paused with 12.4 s left.
                isPaused = false;
                isCanceled = false;
                long timeInMilliseconds = timeRemaining;

                new CountDownTimer(timeInMilliseconds, 100)
                {
                    public void onTick(long millisUntilFinished)
                    {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 4999 ms shows "4".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the rest still left: with duration 30, 30000/300 = 100
                            // at the start and 15000/300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            // A raised flag ends this timer and leaves the saved timeRemaining
                            // untouched.
                            cancel();
                        }
                    }

                    public void onFinish()
                    {
                        // The resumed timer moves on to M14 without the whistle or the spoken name
                        // that the first timer plays.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        new CountDownTimer(timeInMilliseconds, 100)
        {
            public void onTick(long millisUntilFinished)
            {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            public void onFinish()
            {
                // The whistle and voice cues play only in the first timer's finish.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);

                loadFragment(new M14());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Does not clear isPaused, so a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Leaving the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // replace fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps whatever sits in content_main for the given fragment; getActivity() is
        // dereferenced, so the fragment must still be attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
