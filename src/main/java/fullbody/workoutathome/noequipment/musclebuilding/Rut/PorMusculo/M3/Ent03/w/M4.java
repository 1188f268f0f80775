/*
 * Runs the timed screen for the fourth exercise of the M3_3Activity routine. It loads the
 * exercise's name, description, animation and video from M3_3Activity's static fields, plays the
 * animation through Glide, and counts down timeSerie seconds on a label and a rotated progress
 * bar. The listeners steer the countdown only by writing isPaused, isCanceled and timeRemaining,
 * which each timer tick reads. A set flag makes that timer cancel itself, and play starts a new
 * timer from the saved remainder. When the count ends or next is tapped, P5 replaces this
 * fragment; previous loads P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p.P5;

public class M4 extends Fragment {

    /**
     * ejercicioNext is the next exercise's name, announced when moving to P5.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per set from M3_3Activity.timeSerie, which also scales the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * On every tick, isPaused or isCanceled being true makes the timer cancel itself; pause, info,
     * navigation and onPause rely on this.
     */
    private boolean isPaused = false;

    private SharedPreferences sharedPref;
    private boolean isCanceled = false;
    /**
     * Last unpaused tick's remaining milliseconds, used by play as the new timer's length; 0 until
     * such a tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 04 of M3_3Activity's static data describes this screen, and slot 05 names the
        // exercise announced next.
        ejercicio = M3_3Activity.ejercicio04;
        desc = M3_3Activity.desc04;
        gif = M3_3Activity.gif04;
        video = M3_3Activity.video04;
        ejercicioNext = M3_3Activity.ejercicio05;


        TextView tit_ejer = (TextView) view.findViewById(R.id.titulo);
        tit_ejer.setText(ejercicio);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // The info listener captures these and forwards them as DetailActCls extras.
        final String title = ejercicio;
        final String description = desc;
        final String urlHttp = gif;
        final String urlVideo = video;

        ImageView image = (ImageView) view.findViewById(R.id.ejer4);
        image.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // The 100 pixel height is set before attachment, so it is used at first layout.
        params.height = 100;


        LinearLayout btn_info = view.findViewById(R.id.info);
        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and play resumes it.
                isPaused = true;
                Intent pagInfo = new Intent(getContext(), DetailActCls.class);
                pagInfo.putExtra("titulo", title);
                pagInfo.putExtra("desc", description);
                pagInfo.putExtra("gif", urlHttp);
                pagInfo.putExtra("video", urlVideo);
                startActivity(pagInfo);
            }

        });


        /** *********************  CRONOMETRO *************************** **/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // timeSerie must parse as a nonzero whole number; otherwise parseInt throws
        // NumberFormatException or the progress divisor becomes zero.
        duration = Integer.parseInt(M3_3Activity.timeSerie);

        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Play always creates a new timer, sized from the time the last active tick saved.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time is scaled to 100..0 with integer division: duration
                            // 60 and 60000 ms left gives 60000 / 600 = 100, and 30000 ms gives 50.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // With a flag set, the timer cancels itself and timeRemaining keeps
                            // its last active value.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // The timer stops at its next tick after this flag is set.
                isPaused = true;
            }
        });

        ImageView prev = (ImageView) view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Raising both flags first makes the running timer cancel itself instead of
                // counting on after the swap. The announcement is the pausa string plus this
                // exercise's name, followed by P4.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(texto+ejer);
                }
                loadFragment(new P4());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(texto+ejer);
                }
                loadFragment(new P5());
            }
        });


        // The bar, the label and the TTSManager are set before the first timer starts, because its
        // ticks draw on the first two and the listeners call the third.
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so its fill shrinks toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial milliseconds: 40 seconds gives 40000.
        long l = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(l, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();

            }
        };

        // The countdown begins right away when the view is built.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown waits for play.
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
        // Moving out of the foreground pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It clears the bar, whistles when pito is on (default
     * true), speaks the next exercise when voz is on, and loads P5.
     */
    private void onCountdownFinish() {


        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(texto+ejer);
        }

        loadFragment(new P5());
    }


    /**
     * Puts the fragment into R.id.content_main and commits without a back stack entry; the
     * fragment must be attached for getActivity() to be usable.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }

}
