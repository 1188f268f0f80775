/*
 * Shows a timed rest screen before exercise 10 of the Dia17 plan. The exercise's name,
 * description, GIF and video come from static fields on Dia17, and the rest length in seconds
 * comes from Dia17.timePause. onCreateView builds the view, wires the buttons and starts a
 * countdown that ticks every 100 ms, writing whole seconds to the timer text and the remaining
 * share to the progress bar. The listeners and timers share isPaused, isCanceled and
 * timeRemaining: a set flag makes the running timer cancel itself on its next tick, and continue
 * starts a new timer from the saved remainder. When a countdown ends, or the right arrow is
 * pressed, M10 replaces this fragment; the left arrow loads M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.fragments.M9;

public class P10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed once in onCreateView; every progress calculation divides by
     * ten times this value, so it must be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; a running countdown checks it on each tick and
     * cancels itself, so clearing it alone restarts nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen; continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest tick; it stays 0 until the first tick, so continue pressed
     * before then starts its timer from 0 ms.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name takes Dia17.ejercicio09, the name the left arrow speaks before loading
        // M9.
        ejercicio0Name = Dia17.ejercicio09;
        ejercicioName = Dia17.ejercicio10;
        ejercicioDesc = Dia17.desc10;
        ejercicioGif = Dia17.gif10;
        ejercicioVideo = Dia17.video10;

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer10);
        // Tints the indicator with id ejer10 dark red and writes a height of 100 pixels straight
        // into its existing LayoutParams.
        imageView.setImageResource(R.drawable.ic_ejercicios);

        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);

        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Effectively final copies made at view creation, so the anonymous info listener can pass
        // them as extras.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout buttonInfo = rootView.findViewById(R.id.info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen stops the GIF and pauses the countdown; coming back
                // does not resume it, because onStart restarts only the animation and the user
                // must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear un Intent para iniciar otra actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);

            }
        });

        TextView textView2 = rootView.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not an integer string,
        // before any timer exists.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so the fill that shrinks as the value falls
        // drains from the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // The speech helper is set up before any listener or timer can queue text.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int arithmetic and then widened; a 30-second rest gives 30000 ms.
        long durationInMilllis = duration * 1000;

        ImageView icon = rootView.findViewById(R.id.pausa);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View rootView) {
                gifImageView.stopAnimation();
                // Only flags the pause; the countdown notices it on its next tick and cancels,
                // leaving timeRemaining at that tick's value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String alertaText = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(alertaText);
                }
            }
        });

        ImageView izquierda = rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View rootView) {
                isPaused = true;
                // Setting both flags makes the running countdown cancel instead of reaching
                // onFinish and loading M10 after this fragment has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;

                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View rootView) {
                // Skipping forward speaks the current exercise name, as the finished countdown
                // does, but without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;

                    ttsManager.initQueue(text);
                }
                loadFragment(new M10());
            }
        });

        ImageView icon2 = rootView.findViewById(R.id.continuar);
        icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View rootView) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Clears both flags and starts a new timer for the saved milliseconds; it divides
                // by the full duration, so the bar continues from where it stopped.
                isPaused = false;
                isCanceled = false;
                long durationInMillis = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
                    // This is called every 100ms
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Stop the timer
                            cancel();
                        } else {
                            // Integer division shows whole seconds left, so 29950 ms displays 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value is millisUntilFinished divided by ten times duration: with
                            // duration 30, 30000 ms gives 100, 15000 ms gives 50, and it falls
                            // toward 0.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This is called when the timer finishes
                    public void onFinish() {
                        // The resumed countdown moves to M10 without the whistle or spoken name
                        // that the first countdown plays.
                        loadFragment(new M10());
                    }
                };

                countDownTimer.start();
            }
        });

        // Main countdown, started as soon as the view is built, for the full rest length.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMilllis, 100) {
            // This is called every 100ms
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Stop the timer
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Saved each tick so pause and then continue resumes from here rather than
                    // from the start.
                    timeRemaining = millisUntilFinished;
                }
            }

            // This is called when the timer finishes
            public void onFinish() {
                // Both announcements default to on: a missing pito or voz preference reads as
                // true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;

                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };

        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // pressed.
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
        // Flagging the pause makes the countdown cancel itself while the fragment is in the
        // background, keeping timeRemaining for continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main of the host activity; getActivity() must be
        // non-null, so this needs the fragment attached, and commit applies the change
        // asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
