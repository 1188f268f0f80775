/*
 * Runs the timed rest screen before the exercise whose data Dia03ActTime keeps in its 08 fields:
 * it shows that exercise's title and GIF, then starts a countdown of timePause seconds that
 * updates a number and a progress bar. The isPaused and isCanceled fields are shared by every
 * click handler and both timers. A running timer checks them on each tick and cancels itself, and
 * the last value it wrote to timeRemaining lets the continue button start a new timer from there.
 * When the countdown ends, or the right button is pressed, a new M8 replaces this fragment; the
 * left button loads a new M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia03ActTime.timePause; it also scales the progress
     * percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Only the continue button
     * clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last uncancelled tick. It starts at 0, so pressing continue before
     * any tick starts a 0 ms countdown.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when the left button is pressed.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static fields are read once here, so later reassignment in Dia03ActTime does not
        // reach this view.
        ejercicio0Name = Dia03ActTime.ejercicio07;
        ejercicioName = Dia03ActTime.ejercicio08;
        ejercicioDesc = Dia03ActTime.desc08;
        ejercicioGif = Dia03ActTime.gif08;
        ejercicioVideo = Dia03ActTime.video08;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconoCategoria = root.findViewById(R.id.ejer8);
        iconoCategoria.setImageResource(R.drawable.ic_ejercicios);
        // Cargar el color desde los recursos
        int colorResId = R.color.color_rojo_dark;  // Reemplaza con el color que deseas aplicar
        int color = ContextCompat.getColor(getContext(), colorResId);
        iconoCategoria.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Layout heights are in pixels; the view is not laid out yet, so the value takes effect on
        // its first layout pass.
        iconoCategoria.getLayoutParams().height = 100;

        // Final copies let the anonymous listener read the values captured at this point.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout next = root.findViewById(R.id.info);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and returning does not resume
                // it; the continue button must be pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView time = root.findViewById(R.id.textPausa);
        time.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia03ActTime.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Flipping the bar makes its shrinking progress drain toward the opposite end.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer stops itself on its next tick and leaves
                // timeRemaining as it was.
                isPaused = true;

                // Speech defaults to on when the "voz" preference has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaText);
                }
            }
        });

        ImageView prev = root.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled makes the running timer cancel itself on its next tick, so it stops
                // counting after the replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String prev = ejercicio0Name;
                    ttsManager.initQueue(prev);
                }
                loadFragment(new M7());
            }
        });

        ImageView next8 = root.findViewById(R.id.right);
        next8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the coming exercise, the same text spoken when the countdown
                    // finishes.
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuarText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuarText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from the saved remainder, not the full duration, so the
                // number and bar continue from where the pause left them.
                long remain = timeRemaining;
                new CountDownTimer(remain, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 the divisor is 300: 30000 ms gives 100, 15000 gives
                            // 50 and anything under 300 gives 0, so the bar spans 100 to 0 for any
                            // duration.
                            int percent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percent);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path replaces the fragment without the whistle or speech that the
                        // first timer's finish adds.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built, with the total milliseconds and 100 as its second
        // argument.
        new CountDownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the seconds: 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percent = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percent);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The whistle defaults to on when "pito" is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nextEj = ejercicioName;
                    ttsManager.initQueue(nextEj);
                }

                // Clears the bar explicitly, because the last tick seen may have left a nonzero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF each time the fragment becomes visible; the countdown stays as it
        // was.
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
        // Leaving the screen halts the countdown through the shared flag, so coming back needs the
        // continue button.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        // commit schedules the replacement rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
