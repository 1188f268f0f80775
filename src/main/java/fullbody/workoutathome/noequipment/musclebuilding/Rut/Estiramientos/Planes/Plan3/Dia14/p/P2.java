/*
 * Rest screen shown before the second exercise of the day. It shows that exercise's name and GIF,
 * taken from static fields of Dia14, and counts down Dia14.timePause seconds on a text view and a
 * progress bar. When the countdown ends it whistles, speaks the exercise name and replaces itself
 * with M2. Pause, info and onPause set isPaused, and the running CountDownTimer then cancels
 * itself on its next tick; the continue button starts a new timer from timeRemaining. The arrows
 * stop the countdown and jump to M1 or M2 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.w.M2;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from Dia14.timePause; it is also the divisor that turns
     * remaining milliseconds into progress.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Both timers check this on every 100 ms tick and cancel themselves while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick, so continuar resumes to within one 100 ms tick of
     * where the countdown stopped.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;


    public P2() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise 01 is kept only so the left arrow can announce it; the other fields describe
        // exercise 02, which M2 runs.
        ejercicio0Name = Dia14.ejercicio01;
        ejercicioName = Dia14.ejercicio02;
        ejercicioDesc = Dia14.desc02;
        ejercicioGif = Dia14.gif02;
        ejercicioVideo = Dia14.video02;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the second slot (ejer2) with the red-tinted exercise icon; the height of 100 is in
        // pixels because it is set directly on the layout params.
        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;


        // detalle ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // The final copies above let the anonymous listener capture the values; they reach
        // DetailActCls under the keys titulo, desc, gif and video.
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animation and the countdown before the detail screen opens; returning
                // does not restart the timer, which takes a press on continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent infoAct = new Intent(getContext(), DetailActCls.class);
                infoAct.putExtra("titulo", titu);
                infoAct.putExtra("desc", des);
                infoAct.putExtra("gif", gif);
                infoAct.putExtra("video", video);
                startActivity(infoAct);
            }
        });

        TextView texto = (TextView) view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        // The voz and pito preferences read below default to true, so voice and whistle stay on
        // unless false has been stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30 s pause gives the first timer 30000 ms.
        final long durationMilisegundos = duration * 1000;

        ImageView pausa = (ImageView)view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String  initText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(initText);
                }
            }
        });

        ImageView left = (ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick, so it stops
                // counting for a screen that has been replaced.
                isPaused = true;
                isCanceled = true;
                Boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String  initText = ejercicio0Name;
                    ttsManager.initQueue(initText);
                }
                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String  initText = ejercicioName;
                    ttsManager.initQueue(initText);
                }
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it straight away.
                Boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String  initText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(initText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // renaudar countdowntimer
                long timeToStart = timeRemaining;
                // A fresh timer replaces the cancelled one and counts down from timeRemaining.
                // When it runs out it loads M2 without the whistle or voice cue that the first
                // timer plays.
                new CountDownTimer(timeToStart, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        new CountDownTimer(durationMilisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so a 30 s pause reads 29 as soon as a tick falls
                    // below 30000 ms.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    // Remaining time as hundredths of the whole pause: with duration 30, 30000 /
                    // 300 = 100 at the start and 15000 / 300 = 50 halfway.
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante a medida que el temporizador se ejecuta
                }
            }

            public void onFinish() {
                // At the end of the pause the whistle and voice follow the pito and voz
                // preferences, then the bar is emptied and M2 takes over.
                Boolean whistle = sharedPref.getBoolean("pito", true);
                if (whistle) {
                    SoundPool.playWhistle(getContext());
                }

                Boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String  initText = ejercicioName;
                    ttsManager.initQueue(initText);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M2();
                loadFragment(fragment);
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped if onPause set isPaused.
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
        // Leaving the foreground sets isPaused as well, so the timer cancels on its next tick
        // instead of running on in the background.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the fragment in the host activity's content_main container; because it uses
     * getActivity(), this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
