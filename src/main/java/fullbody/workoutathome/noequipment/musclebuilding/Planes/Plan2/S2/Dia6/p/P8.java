/*
 * Runs a timed rest screen before the exercise stored in the Dia06ActTime 08 fields, showing its
 * title and animation while counting down Dia06ActTime.timePause seconds, then swapping itself for
 * M8. The buttons and lifecycle methods talk to the running timer only through isPaused,
 * isCanceled and timeRemaining. A timer that sees either flag set cancels itself on its next tick.
 * Continue starts a new timer from timeRemaining. The left and right buttons replace the fragment
 * with M7 or M8 right away.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;


    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;


    /**
     * Shared by both countdown timers and every button: once either flag is true, the running
     * timer's next onTick cancels it instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in ms seen by a live tick; pausing at 12400 ms leaves 12400 here, and
     * continue starts a new timer of that length.
     */
    private long timeRemaining = 0;

    /**
     * Rest length in whole seconds; it also sets the progress divisor, duration × 10.
     */
    private int duration;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes the ejercicio07 value and is spoken only by the left button; the
        // other four fields describe the exercise shown on this screen.
        ejercicio0Name = Dia06ActTime.ejercicio07;
        ejercicioName = Dia06ActTime.ejercicio08;
        ejercicioDesc = Dia06ActTime.desc08;
        ejercicioGif = Dia06ActTime.gif08;
        ejercicioVideo = Dia06ActTime.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from ejercicioGif, while playback is started and stopped separately
        // through GifImageView calls in the listeners and lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is changed on the existing LayoutParams before the view's first layout, so
        // the 100 px value is used without calling setLayoutParams again.
        ViewGroup.LayoutParams params = ejer8.getLayoutParams();
        params.height = 100;

        // Final copies taken at view creation, read by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the rest, so the countdown stops on its
                // next tick and waits for continue.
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

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, so no
        // view is returned in that case.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar shrinks toward the opposite end as the remaining percentage
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised here, before any listener or timer can call initQueue.
        ttsManager.init(getContext());

        // Duración de la pausa en milisegundos
        long milisegundos = duration * 1000;

        ImageView pa = view.findViewById(R.id.pausa);
        pa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag; the timer cancels on its next tick, so timeRemaining
                // keeps the last displayed value.
                gifImageView.stopAnimation();
                isPaused = true;
                // voz defaults to true, so announcements play unless the preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });


        ImageView l = view.findViewById(R.id.left);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before navigating so the running timer cancels itself instead
                // of ticking on after the replacement.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Goes back to M7, after speaking the ejercicio07 name.
                loadFragment(new M7());
            }
        });

        ImageView r = view.findViewById(R.id.right);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Ends the rest early and opens M8 at once, without the whistle that the normal
                // finish plays.
                loadFragment(new M8());
            }
        });

        ImageView con = view.findViewById(R.id.continuar);
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Clearing both flags lets the new timer's ticks pass the check in onTick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumir a partir del último valor de timeRemaining
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje de tiempo restante
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume loads M8 with no
                        // whistle, no announcement and no progress reset.
                        loadFragment(new M8());
                    }

                }.start();

            }
        });


        // Main countdown, started as soon as the view is built; timePause "20" gives 20000 ms with
        // a 100 ms tick interval.
        new CountDownTimer(milisegundos, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Example with duration 30: 21500 ms left shows 21 on the timer and progress
                    // 21500 / 300 = 71.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje de tiempo restante
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling stops this timer for good; only a new timer from continue can
                    // resume the count.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // pito defaults to true like voz; the whistle is requested before the upcoming
                // exercise name is queued.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar, because the last tick can leave a small nonzero value such as
                // 1.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused keeps its value, so a countdown stopped by onPause
        // stays stopped until continue is pressed.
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
        // Leaving the screen pauses the countdown through the shared flag rather than cancelling
        // the timer directly.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main in the host activity; the navigation buttons and both
     * timers' onFinish go through here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
