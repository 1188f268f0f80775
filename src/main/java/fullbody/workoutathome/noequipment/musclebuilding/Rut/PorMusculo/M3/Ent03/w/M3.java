/*
 * Runs the timed screen for the third exercise of the M3_3Activity routine. It pulls the
 * exercise's name, description, animation and video from static fields of M3_3Activity, shows the
 * animation with Glide, and counts down timeSerie seconds on a label and a progress bar. Button
 * listeners and timer callbacks communicate only through the fields isPaused, isCanceled and
 * timeRemaining. A set flag makes the running timer cancel itself on its next tick, and play
 * resumes by building a new timer from timeRemaining. A finished countdown or the next button
 * replaces this fragment with P4; the previous button uses P3.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p.P4;

public class M3 extends Fragment {


    /**
     * ejercicioNext names the exercise that follows and is spoken when handing over to P4.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set length in seconds from M3_3Activity.timeSerie, which is also the base of the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Every tick checks isPaused and isCanceled, and a tick that finds either set cancels its
     * timer; this is the only way the countdown is stopped here.
     */
    private boolean isPaused = false;

    private SharedPreferences sharedPref;
    private boolean isCanceled = false;
    /**
     * Time left at the last unpaused tick, from which play restarts the countdown; it is 0 until
     * the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen reads slot 03 of M3_3Activity's static data, and slot 04 gives the next
        // exercise's name.
        ejercicio = M3_3Activity.ejercicio03;
        desc = M3_3Activity.desc03;
        gif = M3_3Activity.gif03;
        video = M3_3Activity.video03;
        ejercicioNext = M3_3Activity.ejercicio04;


        TextView tit_ejer = (TextView) view.findViewById(R.id.titulo);
        tit_ejer.setText(ejercicio);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Values captured by the info listener and passed as DetailActCls extras.
        final String title = ejercicio;
        final String description = desc;
        final String urlHttp = gif;
        final String urlVideo = video;

        ImageView image = (ImageView) view.findViewById(R.id.ejer3);
        image.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // Assigned before attachment, so the 100 pixel height takes effect on first layout.
        params.height = 100;


        LinearLayout btn_info = view.findViewById(R.id.info);
        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays paused while the detail screen is shown until play is
                // pressed.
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
        // This needs timeSerie to hold a nonzero whole number; non-numeric text makes parseInt
        // throw NumberFormatException.
        duration = Integer.parseInt(M3_3Activity.timeSerie);

        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is created per play press, seeded with the time the previous one
                // last stored.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division maps the remaining time onto 100..0: duration 45
                            // and 45000 ms left gives 45000 / 450 = 100, and 9000 ms gives 20.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A set flag ends this timer here, keeping timeRemaining at its last
                            // active value.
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
                // The flag is set after the announcement, and the timer acts on it at its next
                // tick.
                isPaused = true;
            }
        });

        ImageView prev = (ImageView) view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // The flags are raised before leaving so the old timer cancels itself rather than
                // keep counting. The pausa string is spoken followed by this exercise's name, and
                // then P3 takes over.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(texto+ejer);
                }
                loadFragment(new P3());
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
                loadFragment(new P4());
            }
        });


        // These views and the TTSManager must exist before the first timer starts, because ticks
        // update the views and the listeners use the manager.
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so the draining fill moves from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starting length in milliseconds: 20 seconds gives 20000.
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

        // Counting begins immediately when the view is created.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation is restarted; the countdown is not resumed here.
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
        // Pauses the countdown whenever the fragment leaves the foreground, and play resumes it.
        isPaused = true;
    }

    /**
     * Both timers end here. The bar is zeroed, the whistle plays if pito is on (default true), the
     * next exercise is spoken if voz is on, and the screen moves to P4.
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

        loadFragment(new P4());
    }


    /**
     * Swaps R.id.content_main's fragment and commits without a back stack entry; getActivity()
     * requires the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }

}
