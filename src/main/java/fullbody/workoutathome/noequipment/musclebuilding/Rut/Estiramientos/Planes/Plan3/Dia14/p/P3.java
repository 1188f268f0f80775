/*
 * Rest screen shown before the third exercise of the day. It displays exercise 03's name and GIF
 * from Dia14 and counts down Dia14.timePause seconds on a text view and a progress bar. At the end
 * it whistles, speaks the name and swaps itself for M3. Pausing, opening the info screen or
 * onPause sets isPaused, and the active CountDownTimer cancels itself on its next tick; continuar
 * builds a new timer from timeRemaining. The left and right arrows stop the countdown and move to
 * M2 or M3 via loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.w.M3;

public class P3 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest from Dia14.timePause, reused as the scale factor for the progress bar.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked on each 100 ms tick by both timers; while it is true, a timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, which navigate away; continuar lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every live tick, so continuar resumes from the last remaining value rather than
     * from the full pause.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;


    public P3() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise 02 is stored only for the left arrow's announcement; the remaining fields
        // describe exercise 03, the one M3 runs.
        ejercicio0Name = Dia14.ejercicio02;
        ejercicioName = Dia14.ejercicio03;
        ejercicioDesc = Dia14.desc03;
        ejercicioGif = Dia14.gif03;
        ejercicioVideo = Dia14.video03;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Highlights the third slot (ejer3) with the red-tinted icon; the height of 100 is in
        // pixels, written directly into the layout params.
        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // detalle ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // The listener sends the captured final copies to DetailActCls as extras under titulo,
        // desc, gif and video.
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is paused before the detail activity starts and stays paused on
                // return until continuar is pressed.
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

        // voz and pito are both read with a default of true, so speech and whistle are on unless
        // false has been saved.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause holds anything other than an integer string.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 20 s pause, for example, starts the first timer at 20000 ms.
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
                // Both flags are set so the live timer cancels on its next tick rather than
                // carrying on after the screen is replaced.
                isPaused = true;
                isCanceled = true;
                Boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String  initText = ejercicio0Name;
                    ttsManager.initQueue(initText);
                }
                Fragment fragment = new M2();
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
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flags first matters, since the new timer would otherwise cancel
                // itself on its first tick.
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
                // Replaces the cancelled timer and starts from timeRemaining. On finishing it goes
                // straight to M3, without the whistle and voice cue of the first timer.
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
                        Fragment fragment = new M3();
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
                    // Truncating division: in a 20 s pause, a tick at 19950 ms already shows 19.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    // Scales the remaining time to hundredths of the pause: with duration 20,
                    // 20000 / 200 = 100 at the start and 5000 / 200 = 25 with a quarter left.
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante a medida que el temporizador se ejecuta
                }
            }

            public void onFinish() {
                // When the rest is over, the whistle and voice follow their preferences, the bar
                // drops to 0 and M3 replaces this fragment.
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
                Fragment fragment = new M3();
                loadFragment(fragment);
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped.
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
        // Setting isPaused here makes the timer cancel on its next tick while the fragment is in
        // the background.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container; getActivity() means
     * this needs the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
