/*
 * Shows the countdown before the seventh exercise of Dia18, taking the seventh exercise's name,
 * description, GIF and video, plus the sixth exercise's name, from static Dia18 fields.
 * onCreateView sets up the listeners and launches a countdown sized by Dia18.timePause. Each tick
 * shows whole seconds left, moves the progress bar and saves the milliseconds left in
 * timeRemaining. The handlers, the lifecycle callbacks and the timers communicate only through the
 * isPaused and isCanceled flags, which a timer checks to cancel itself. Leaving the screen always
 * goes through loadFragment to M6 or M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w.M7;

public class P7 extends Fragment {
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia18.timePause. Each tick divides by it, so a value of zero
     * cannot reach the progress math.
     */
    private int duration;
    private ProgressBar progressBar;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Sixth exercise's name, announced when the left button returns to M6.
     */
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Shared stop signal: the pause, info and navigation handlers and onPause set it, and each
     * timer tick tests it before updating anything.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last ticked milliseconds while the timer was running; it is 0 before any tick, and the
     * resumed timer starts from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // 06 is the exercise before this one and 07 is the upcoming one; left goes to M6 and right
        // goes to M7.
        ejercicio0Name = Dia18.ejercicio06;
        ejercicioName = Dia18.ejercicio07;
        ejercicioDesc = Dia18.desc07;
        ejercicioGif = Dia18.gif07;
        ejercicioVideo = Dia18.video07;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer7 view as the current step with the exercise icon, a dark red tint and a
        // 100 px layout height.
        ImageView ejercicios = v.findViewById(R.id.ejer7);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicios.getLayoutParams();
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details halts the GIF and the countdown; on return the GIF resumes
                // through onStart, but the countdown waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt rejects anything but an integer string; for example, "20" yields 20
        // seconds, or 20000 ms below.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes the decreasing value empty it from the other side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Speech is used only when the "voz" preference is true, and it defaults to true.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause length in milliseconds
        long currentTime = 1000 * duration;


        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag; cancellation happens inside the timer's next tick, leaving
                // timeRemaining ready for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the timer through both flags, says the sixth exercise's name and swaps in
                // M6.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cuts the rest short, naming the upcoming exercise and loading M7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The earlier timer cancelled itself when paused, so a fresh one starts from
                // timeRemaining once the flags are cleared.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long currentTime = timeRemaining;

                // When this resumed timer finishes it goes to M7 without the whistle or spoken
                // name of the first timer's finish.
                new CountDownTimer(currentTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a duration of 20 the divisor is 200: 20000 ms gives 100, 10000
                            // gives 50 and 199 gives 0, so the progress falls as a percentage.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }

                }.start();
            }
        });

        // The initial countdown covers the whole rest length and starts as soon as the view
        // exists.
        new CountDownTimer(currentTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // On completion it whistles when "pito" is true (the default), announces the
                // exercise, zeroes the bar and loads M7.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                progressBar.setProgress(0);

                loadFragment(new M7());
            }

        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown resumes only through continuar.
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
        // Raising the flag when the fragment loses focus stops the countdown on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main in the host activity; getActivity() must be
        // non-null, so the fragment must still be attached when this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
