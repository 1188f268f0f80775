/*
 * Runs a rest countdown before the exercise held in M7_3Activity's fields ending in 10, showing
 * its name, its GIF and a progress bar that shrinks as time runs out. The countdown lasts
 * M7_3Activity.timePause seconds. The pause button, the info card and onPause set isPaused, so the
 * next tick cancels the timer and leaves the remaining milliseconds in timeRemaining for the
 * continue button to resume from. When the countdown ends, an optional whistle and spoken name
 * play and the host's content_main container is replaced with M10. The left and right buttons jump
 * straight to M9 or M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.M7_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * These are copies of M7_3Activity's static exercise data taken in onCreateView.
     * ejercicio0Name holds ejercicio09 and is spoken only by the left button.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Whichever timer is running checks isPaused and isCanceled in onTick and cancels itself when
     * either is true. timeRemaining keeps the remaining milliseconds from the last tick that did
     * not cancel.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M7_3Activity.ejercicio09;
        ejercicioName = M7_3Activity.ejercicio10;
        ejercicioDesc = M7_3Activity.desc10;
        ejercicioGif = M7_3Activity.gif10;
        ejercicioVideo = M7_3Activity.video10;


        TextView textEjercicio = view.findViewById(R.id.titulo);
        textEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide.with(this) ties the load to this fragment's lifecycle. The GIF animation itself is
        // started in onStart and by the continue button.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer10 indicator with color_rojo_dark.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        // Height in pixels. No requestLayout is needed because the view has not been laid out yet.
        ejer.getLayoutParams().height = 100;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the details screen pauses the countdown. On return, onStart restarts the
                // GIF but isPaused stays true, so the timer resumes only through the continue
                // button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a whole number of seconds, otherwise Integer.parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(M7_3Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar half a turn makes its fill run from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "20" gives 20000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String queue = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(queue);

                }

            }
        });

        ImageView left =  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of going on to its own loadFragment call.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String queue = ejercicio0Name;
                    ttsManager.initQueue(queue);

                }

                loadFragment(new M9());

            }
        });

        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String queue = ejercicioName;
                    ttsManager.initQueue(queue);

                }

                loadFragment(new M10());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {

                    String queue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(queue);

                }

                // The flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once. It resumes from timeRemaining, so a pause with 12300 ms
                // left restarts a 12300 ms countdown.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // step is the number of milliseconds per progress point. With duration
                            // 20, step is 200, so 20000 ms left gives 100, 10000 ms gives 50, and
                            // the bar nears 0 at the end. The text shows whole seconds, so 9900 ms
                            // reads 9.
                            long step = (duration * 10);
                            int prog = (int) (millisUntilFinished / step);
                            progressBar.setProgress(prog);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first countdown, a resumed one ends with no whistle or spoken
                    // name and goes straight to M10.
                    public void onFinish() {

                        loadFragment(new M10());

                    }
                }.start();

            }
        });

        // Started inside onCreateView, so the rest period begins as soon as the view is built.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if(isPaused || isCanceled) {
                    cancel();
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    long step = (duration * 10);
                    int prog = (int) (millisUntilFinished / step);
                    progressBar.setProgress(prog);

                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {

                // Both cues are on when the preference has never been written.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    String queue = ejercicioName;
                    ttsManager.initQueue(queue);

                }

                progressBar.setProgress(0);
                loadFragment(new M10());

            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {super.onStart(); gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground also pauses the countdown, which then waits for the continue
        // button.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the host's content_main container to the given fragment. The fragment must still be
     * attached, since getActivity() is dereferenced, and commit() schedules the change rather than
     * running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
