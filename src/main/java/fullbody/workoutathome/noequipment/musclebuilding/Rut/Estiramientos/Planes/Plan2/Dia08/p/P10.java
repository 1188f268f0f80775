/*
 * Shows a rest countdown before the exercise stored in Dia08 as ejercicio10: the exercise's title
 * and animation are displayed, and a countdown runs for Dia08.timePause seconds. When the
 * countdown ends, this fragment is replaced in content_main by M10, with a whistle and the spoken
 * exercise name if the "pito" and "voz" preferences allow them. Every listener and timer shares
 * isPaused, isCanceled and timeRemaining. A timer only updates the screen and timeRemaining while
 * both flags are false, and otherwise calls cancel(). Pause, info and onPause set isPaused.
 * Continue clears both flags and starts a fresh timer from timeRemaining. Left and right set both
 * flags, then load M9 or M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.exercise.M9;

public class P10 extends Fragment {

    /**
     * ejercicio0Name takes Dia08.ejercicio09, which is spoken when the left button returns to M9.
     * The other four describe the upcoming exercise and are passed to DetailActCls.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds parsed from Dia08.timePause. It sets the timer length and is also the divisor
     * for the progress value, so it must be positive or every tick throws ArithmeticException.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Both running timers and every listener read these flags on each event. Setting either one
     * makes the active timer call cancel() on its next tick instead of updating the view.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every active tick, so it holds the milliseconds left at the last tick before a
     * pause. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio09;
        ejercicioName = Dia08.ejercicio10;
        ejercicioDesc = Dia08.desc10;
        ejercicioGif = Dia08.gif10;
        ejercicioVideo = Dia08.video10;

        TextView tituloEjercicio = vista.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = vista.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif asynchronously and ties the request to this fragment's
        // lifecycle.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer10 = vista.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the existing layout params, and it takes effect when the
        // view is first laid out.
        ejer10.getLayoutParams().height = 100;

        // These final locals let the anonymous click listener capture the exercise data as it was
        // when the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearInfo = vista.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is frozen while the detail screen is open. Returning does not
                // restart it; the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(P10.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //Descanso
        TextView textPausa = vista.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePauseString = Dia08.timePause;
        // This throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(timePauseString);
        progressBar = vista.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so a value falling from 100 to 0 drains toward the
        // opposite end.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);
        //tts
        ttsManager = new TTSManager();
        // The TTS manager is created here, before any listener or timer can call initQueue on it.
        ttsManager.init(getContext());

        // The seconds are multiplied in int and then widened, so 30 becomes 30000 ms.
        final long duration2 = duration * 1000;

        ImageView pausa = vista.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues are on by default and are skipped only when "voz" has been stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
            }
        });

        ImageView left = vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replacement so the running timer stops itself
                // rather than later loading M10 over M9.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = ejercicio0Name;
                    ttsManager.initQueue(txt);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This skips the rest period: the upcoming exercise's name is spoken and M10 is
                // loaded at once.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = ejercicioName;
                    ttsManager.initQueue(txt);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String txt3 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt3);
                }
                // Both flags are cleared, so this new timer's ticks count down. The old timer has
                // already called cancel() while a flag was set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeLeft = timeRemaining;
                // The new timer resumes from the last stored tick, within about 100 ms of where
                // the countdown stopped.
                new CountDownTimer(timeLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This uses the same scaling as the first timer, keeping the bar
                            // continuous after a resume.
                            int prog = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(prog);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // Unlike the first timer, finishing here loads M10 without the whistle or
                    // spoken name.
                    @Override
                    public void onFinish() {
                        //Siguiente
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The timer starts as soon as the view is built, ticking every 100 ms, independently of
        // onStart.
        new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scaling by duration*10 yields a percentage. For example, with duration 30
                    // and 15000 ms left, 15000 / 300 = 50.
                    int prog = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(prog);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is stored as false, and it comes before the
                // spoken exercise name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String txt2 = ejercicioName;
                    ttsManager.initQueue(txt2);
                }
                progressBar.setProgress(0);
                //Siguiente
                loadFragment(new M10());
            }
        }.start();

        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A countdown stopped by onPause stays stopped until
        // continue is pressed.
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
        // Leaving the foreground freezes the countdown as well as the animation.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached, because getActivity() is used to reach the support
        // fragment manager. Replacing content_main removes this fragment.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
