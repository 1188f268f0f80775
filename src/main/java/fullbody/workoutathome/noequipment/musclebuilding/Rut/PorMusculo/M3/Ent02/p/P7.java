/*
 * Drives the rest screen before the exercise described by M3_2Activity's 07 fields, counting down
 * timePause seconds. onCreateView inflates the shared pause layout, fills it, and starts a
 * CountDownTimer whose 100 ms ticks write the seconds label, the bar and timeRemaining. Buttons
 * and lifecycle methods never cancel a timer directly; they set isPaused or isCanceled, and the
 * next tick cancels itself. Play resumes with a new timer from timeRemaining, the left and right
 * arrows load M6 or M7, and a countdown that runs out loads M7. The voz and pito preferences, on
 * by default, gate the spoken prompts and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.M3_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M7;

public class P7 extends Fragment {

    /**
     * Gets remaining milliseconds divided by 1000, truncated, so 2999 ms shows 2.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Parsed from M3_2Activity.timePause in seconds; it sets the first timer's length and the
     * divisor used for progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick to decide whether to cancel. Pause, info and onPause set only isPaused,
     * the arrows set both, and play clears both before starting its timer.
     */
    private boolean isPaused = false; private boolean isCanceled = false;
    /**
     * Last remaining time in ms from an unpaused tick; play restarts from it, and it is 0 if no
     * tick has run yet.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name, read from the 06 fields, is spoken by the left button; the rest describe the
     * upcoming 07 exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M3_2Activity.ejercicio06;
        ejercicioName = M3_2Activity.ejercicio07;
        ejercicioDesc = M3_2Activity.desc07;
        ejercicioGif = M3_2Activity.gif07;
        ejercicioVideo = M3_2Activity.video07;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide puts the ejercicioGif source into the GIF view; onStart, onStop, onPause and the
        // buttons toggle its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        final ImageView ejercicioIcon = rootView.findViewById(R.id.ejer7);
        ejercicioIcon.setImageResource(R.drawable.ic_ejercicios);
        ejercicioIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in pixels, not dp.
        ejercicioIcon.getLayoutParams().height = 100;

        LinearLayout info= (LinearLayout)rootView.findViewById(R.id.info);
        // Captured by the info listener; declaring them final lets the anonymous class use them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused here stops the countdown at its next tick while the detail
                // screen is open, and nothing restarts it on return except play.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException on anything but an integer string.
        duration = Integer.parseInt(M3_2Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks in the opposite direction as the time left
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With timePause 45 this gives 45000 ms.
        long milliseconds = duration * 1000;

        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Announces the pause if voz is on; the countdown itself stops on its next tick,
                // at most about 100 ms later.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String defaultText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(defaultText);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set first so the current timer cancels rather than finishing and
                // loading M7 over M6.
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String left = ejercicio0Name;
                    ttsManager.initQueue(left);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise and skips the rest of the countdown by
                    // loading M7 now.
                    String right = ejercicioName;
                    ttsManager.initQueue(right);
                }
                loadFragment(new M7());
            }
        });

        ImageView play = (ImageView) rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reinicia el temporizador automáticamente
                if (sharedPref.getBoolean("voz", true)) {
                    String defaultText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(defaultText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining, so a rest paused at 8300 ms resumes at 8300 ms. When
                // this timer runs out it loads M7 with no whistle or spoken name, unlike the first
                // timer.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Named as seconds but equal to duration times 10: with duration 45 it
                            // is 450, so 45000 ms maps to 100, 22500 to 50 and 0 to 0, keeping the
                            // progress between 0 and 100.
                            int totalSeconds = duration * 10;
                            int progress = (int) (millisUntilFinished / totalSeconds);
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Inicializa el temporizador
        new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                // This is where a timer stops early, as soon as a handler has set either flag.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int totalSeconds = duration * 10;
                    int progress = (int) (millisUntilFinished / totalSeconds);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs only when the first countdown ends with no flag set: optional whistle, optional
            // spoken exercise name, an emptied bar, then M7 replaces this screen.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; isPaused stays as onPause left it, so the user must press play to
        // resume the countdown.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    /**
     * Leaving the foreground stops the GIF and sets isPaused, so the next tick cancels the timer,
     * with the time left kept in timeRemaining.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausa el temporizador
        isPaused = true;

    }
    /**
     * Called by the arrow buttons and both onFinish callbacks; it depends on getActivity(), so the
     * fragment must still be attached, and the replacement takes effect when the committed
     * transaction runs, not immediately.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Iniciar una transacción de fragmentos
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplazar el contenido de content_main por el fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Confirmar la transacción
        fragmentTransaction.commit();
    }
}
