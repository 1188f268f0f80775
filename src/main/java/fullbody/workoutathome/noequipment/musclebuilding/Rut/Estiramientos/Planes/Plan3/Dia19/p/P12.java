/*
 * Shows the rest countdown before exercise 12 of Dia19, then hands over to the M12 fragment.
 * onCreateView reads the exercise data from static fields of Dia19, fills the pause layout and
 * starts a CountDownTimer of Dia19.timePause seconds that ticks every 100 ms. The buttons and
 * onPause set the shared flags isPaused and isCanceled. A running timer checks these flags on its
 * next tick and cancels itself. timeRemaining keeps the last ticked value, so the continue button
 * can start a fresh timer from there. When a timer finishes, or left/right is pressed,
 * loadFragment swaps the content to M11 or M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.w.M12;

public class P12 extends Fragment {

    /**
     * Name of the previous exercise, spoken when the left button goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Running timers poll this flag on every tick and cancel themselves, so a pause takes effect
     * within about 100 ms rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by left/right navigation, so the timer stops before the replacement fragment takes
     * over; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; continue resumes from this value, so pressing continue
     * before any tick starts a zero-length timer.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, used as the divisor that turns remaining milliseconds into a
     * progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia19's static fields must be filled before this fragment is created, since all text,
        // gif and video come from them.
        ejercicio0Name = Dia19.ejercicio11;
        ejercicioName = Dia19.ejercicio12;
        ejercicioDesc = Dia19.desc12;
        ejercicioGif = Dia19.gif12;
        ejercicioVideo = Dia19.video12;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif into the view; onStart and onPause/onStop start and stop its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's slot in the icon row with a red tint; the height of 100 is in
        // pixels, since layout params take pixels.
        final ImageView ejerSvg = view.findViewById(R.id.ejer12);
        ejerSvg.setImageResource(R.drawable.ic_ejercicios);
        ejerSvg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerSvg.getLayoutParams().height = 100;

        // Final copies captured by the listener, so the intent carries the values read when the
        // view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout atras = view.findViewById(R.id.info);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown, and nothing restarts it on
                // return, so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent mainIntent = new Intent(getContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", titu);
                mainIntent.putExtra("desc", des);
                mainIntent.putExtra("gif", g);
                mainIntent.putExtra("video", v);

                startActivity(mainIntent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException and no view is created.
        int sec = Integer.parseInt(Dia19.timePause);
        duration = sec;
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // One TTS helper serves every handler that speaks; each spoken line is gated by the "voz"
        // preference, which defaults to true.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Chronometro pausa al inicio
        long millisInFuture = sec * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Pause only sets the flag; the running timer sees it on its next tick, cancels
                // itself, and leaves timeRemaining for continue.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Going back announces the previous exercise and replaces this fragment with M11.
                loadFragment(new M11());
            }
        });

        //Siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skipping the rest announces the current exercise and goes to M12, as when the
                // countdown ends, but without the whistle.
                loadFragment(new M12());
            }
        });

        ImageView rep = view.findViewById(R.id.continuar);
        rep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;

                long millisInFuture = 0;
                millisInFuture = timeRemaining;

                // A new timer is needed because the paused one has already cancelled itself; on
                // finish it only swaps to M12, with no whistle or spoken name.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30, a tick at 30000 ms gives 30000 / 300 = 100 and one
                            // at 15000 ms gives 50, so progress falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();

            }
        });

        //Chronometro pausa al inicio
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Integer division truncates, so 29950 ms shows "29".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle is gated by the "pito" preference, default true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Set to zero so the bar reads empty even if the last tick left a small value.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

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
        // Leaving the screen pauses the countdown; onStart restarts only the gif, not the timer.
        isPaused = true;
    }

    /**
     * Replaces the content of the host activity's content_main container, so the fragment must
     * still be attached; commit schedules the swap instead of running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
