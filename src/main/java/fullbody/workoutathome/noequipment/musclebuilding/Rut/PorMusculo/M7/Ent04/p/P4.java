/*
 * Shows a timed rest screen that introduces the exercise held in M7_4Activity's ejercicio04
 * fields, with its title, animated GIF and an info link to DetailActCls. onCreateView reads the
 * static exercise data and pause length, wires five click handlers and starts a countdown that
 * ticks every 100 ms, updates the seconds label and progress bar, and finally replaces this
 * fragment with a new M4. The handlers and timers share isPaused, isCanceled and timeRemaining.
 * Pause, info, the arrows and onPause set the flags, each running timer checks them on its next
 * tick, and continue clears them and starts a fresh timer from timeRemaining. Voice cues go
 * through TTSManager when the "voz" preference is on, and a whistle plays at the first timer's end
 * when "pito" is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.M7_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from M7_4Activity.timePause. It is also the base of
     * the progress divisor, so only positive values give a usable bar.
     */
    private int duration;
    /**
     * Read from M7_4Activity.ejercicio03 and spoken only when the left arrow moves to M3.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, either arrow and onPause. Every countdown checks it on each tick and
     * stops updating the view once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons, which leave this screen. Continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick of whichever timer ran most recently, and continue
     * resumes from it. It stays 0 until a first tick runs, so a continue before then passes 0 as
     * the new timer's length.
     */
    private long timeRemaining = 0;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are static fields of M7_4Activity, so they must be filled before this view is
        // created.
        ejercicio0Name = M7_4Activity.ejercicio03;
        ejercicioName = M7_4Activity.ejercicio04;
        ejercicioDesc = M7_4Activity.desc04;
        ejercicioGif = M7_4Activity.gif04;
        ejercicioVideo = M7_4Activity.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer4 step of the shared layout in dark red. The height of 100 is in pixels,
        // not dp.
        ImageView ejer = view.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        //Llamar a ventana info
        final String titu, des, g, v;

        // These final copies are captured by the info listener, fixing the extras to the values
        // read at view creation.
        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Stop el gif
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick while the detail screen is open. Nothing
                // restarts it except the continue button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer.
        String durationStr = M7_4Activity.timePause;
        duration = Integer.parseInt(durationStr);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain the other way as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause for the first timer, for example a timePause of "30" gives 30000 ms.
        long originalC = duration * 1000;

        ImageView pausa4 = view.findViewById(R.id.pausa);
        pausa4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Stop el gif
                gifImageView.stopAnimation();
                // Only sets the flag, so the running timer stops on its next tick and its last
                // remaining time stays in timeRemaining for continue.
                isPaused = true;

               if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String stext = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(stext);
                }
            }
        });


        ImageView left4 = view.findViewById(R.id.left);
        left4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels itself on its next tick
                // instead of updating a view that is being replaced by M3.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView right4 = view.findViewById(R.id.right);
        right4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this screen's own exercise name and skips the rest of the pause by
                    // moving straight to M4.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar4 = view.findViewById(R.id.continuar);
        continuar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String stext = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(stext);
                }

                // The flags are cleared before the new timer exists, because its first tick would
                // otherwise cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick, for example a pause at 12400 ms builds the
                // new timer with 12400.
                long currentTime = timeRemaining;

                // It uses the same tick logic as the first timer. Its onFinish only moves to M4,
                // without the whistle, voice cue or progress reset.
                CountDownTimer newCountDownTimer = new CountDownTimer(currentTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // The flag is polled rather than acted on when it is set, so stopping can
                        // lag by up to one 100 ms interval.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Integer division truncates, so 12400 ms shows as 12.
                        long segundosRestantes = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(segundosRestantes));

                        // Scales the remaining share of the pause to 0..100. With a duration of 30
                        // the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                        int progressValue = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progressValue);

                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                };
                newCountDownTimer.start();
            }
        });


        // The first countdown covers the full pause and is started before the view is returned.
        CountDownTimer countDownTimer = new CountDownTimer(originalC, 100) {


            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Actualiza el texto del TextView con los segundos restantes
                long segundosRestantes = millisUntilFinished / 1000;
                textView.setText(String.valueOf(segundosRestantes));

                // Actualiza el progreso de la barra de progreso circular
                int progressValue = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progressValue);

                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // The whistle and voice cue default to on when these preferences have never been
                // set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M4());
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, including on return from
        // DetailActCls. The countdown stays stopped until continue is pressed.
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
        // Leaving the fragment also sets the pause flag, so the running timer cancels itself on
        // its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main container with the given fragment.
     * getActivity() is null once the fragment is detached, so call this only while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
