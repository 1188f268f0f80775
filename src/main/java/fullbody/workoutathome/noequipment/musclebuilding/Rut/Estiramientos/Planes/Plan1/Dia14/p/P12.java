/*
 * Runs the rest countdown shown before the exercise stored in Dia14's *12 fields. It reads that
 * exercise's name, description, GIF and video from static fields on Dia14, shows its title and
 * animation, and counts down Dia14.timePause seconds before replacing itself with M12. The timers,
 * the pause, arrow and continue buttons and the lifecycle callbacks share the isPaused, isCanceled
 * and timeRemaining fields. A set flag makes the running timer cancel itself on its next tick, and
 * continuar starts a new timer from the last recorded remaining time. When the voz preference is
 * on, announcements are spoken through TTSManager.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M12;

public class P12 extends Fragment {
    /**
     * ejercicio0Name holds Dia14.ejercicio11 and is spoken when the left arrow goes to M11; the
     * other four describe the exercise that follows this rest.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia14.timePause; it is also the divisor in the
     * progress formula, so it must be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, info, both arrows and onPause; every timer checks it on each tick and cancels
     * itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which replace this screen, so a timer that is still ticking
     * stops instead of updating views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick, which is what continuar resumes from; it stays
     * 0 until the first tick, so continuing before then starts a zero-length timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // These are copied from Dia14's static fields when the view is created, so later
        // reassignments on Dia14 do not reach this screen.
        ejercicio0Name = Dia14.ejercicio11;
        ejercicioName = Dia14.ejercicio12;
        ejercicioDesc = Dia14.desc12;
        ejercicioGif = Dia14.gif12;
        ejercicioVideo = Dia14.video12;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer12 step indicator with the exercise icon tinted dark red; the height of
        // 100 is in pixels, because layout params take raw pixels.
        ImageView nr = rootView.findViewById(R.id.ejer12);
        nr.setImageResource(R.drawable.ic_ejercicios);
        nr.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        nr.getLayoutParams().height = 100;

        // Final local copies are captured by the info listener and passed as extras under the keys
        // DetailActCls receives.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details halts the GIF and the countdown; after returning, only
                // continuar restarts the countdown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailActCls = new Intent(getContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", titu);
                detailActCls.putExtra("desc", des);
                detailActCls.putExtra("gif", g);
                detailActCls.putExtra("video", v);
                startActivity(detailActCls);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains from the opposite end as progress falls from 100
        // toward 0.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // The product is computed in int and then widened; for example, a timePause of 30 gives
        // 30000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pausing only sets the flag; the current timer cancels itself on its next tick, about 100
        // ms later, and timeRemaining keeps the last value for continuar.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Both flags are set before navigating, so a countdown that is still running cancels
        // itself on its next tick instead of writing to this screen's views.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Skips the rest of the pause, announces the upcoming exercise name and replaces this
        // screen with M12.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting a fresh timer for the timeRemaining
        // milliseconds recorded before the pause.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long newDuration = timeRemaining; // Duration for continuation

                // Unlike the first timer, this one's onFinish goes to M12 without the whistle or
                // the spoken exercise name.
                new CountDownTimer(newDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (10 * duration));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update remaining time
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds left, truncated, so 2999 ms displays 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percent remaining, because millis / (10 * duration) equals millis
                    // * 100 / (duration * 1000); with duration 30 and 15000 ms left, 15000 / 300 =
                    // 50, and integer division truncates.
                    int progress = (int) (millisUntilFinished / (10 * duration));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update remaining time
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // On the natural end of the rest, the whistle (pito) and the spoken name (voz)
                // both default to on when the preference is unset; then M12 replaces this
                // fragment.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }


                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar explicitly rather than relying on the value from the last tick.
                progressBar.setProgress(0);
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; the countdown stays stopped if onPause set isPaused.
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
        // Setting isPaused here makes a running timer cancel itself once the fragment leaves the
        // foreground; the user then resumes with continuar.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in R.id.content_main without adding to the back stack;
     * getActivity() must be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
