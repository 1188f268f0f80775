/*
 * Runs the timed work interval for the first exercise of the Tabata08Act routine. It copies that
 * exercise's name, description, animation and video from Tabata08Act static fields, shows them,
 * and counts down timeSerie seconds. Click handlers and lifecycle callbacks reach the countdown
 * only through the shared isPaused, isCanceled and timeRemaining fields. The timer cancels itself
 * on the next tick that sees a flag, and continuar builds a new timer from timeRemaining. When
 * time runs out or right is pressed, the fragment announces exercise 02 and replaces itself with
 * P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.Tabata08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.p.P2;

public class M1 extends Fragment {
    String ejercicio;
    /**
     * Name of exercise 02, appended to the pausa string in the spoken cue when this interval ends
     * or is skipped.
     */
    String ejercicioNext;
    String desc;
    String gif;
    private GifImageView gifImageView;
    String video;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Interval length in whole seconds. It is also the divisor that turns the milliseconds left
     * into progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by info, pausa, left and onPause. The running timer checks it on every tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. It is the start value for the timer that
     * continuar creates.
     */
    private long timeRemaining = 0;

    public M1() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);
        // These Tabata08Act statics must be filled before this view is created, because they are
        // read only here.
        ejercicio = Tabata08Act.ejercicio01;
        desc = Tabata08Act.desc01;
        gif = Tabata08Act.gif01;
        video = Tabata08Act.video01;
        ejercicioNext = Tabata08Act.ejercicio02;



        TextView title1 = (TextView) view.findViewById(R.id.titulo);
        title1.setText(ejercicio);



        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so the anonymous info listener can capture them.
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;
        final String ejercicio1 = ejercicio;

        ImageView imageView = view.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Changes the existing params object in place. The height is in pixels, not dp.
        params.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused halts the countdown on its next tick while
                // DetailActCls is shown. The user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent se = new Intent(getContext(), DetailActCls.class);
                se.putExtra("titulo", ejercicio1);
                se.putExtra("desc", desc1);
                se.putExtra("gif", gif1);
                se.putExtra("video", video1);
                startActivity(se);


            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // timeSerie must parse as a whole number of seconds, or Integer.parseInt throws
        // NumberFormatException. Zero would make the progress division below throw
        // ArithmeticException.
        duration = Integer.parseInt(Tabata08Act.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears both flags before building the new timer so that its first tick is not
                // cancelled. The earlier timer has ended itself on a tick that saw isPaused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // resume the countdown from the remaining time
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;
                new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            // Whole seconds left, rounded down, so 15999 ms shows 15.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));


                            // Time left in hundredths of the full interval. With duration 20,
                            // 15000 ms gives 15000 / 200 = 75.
                            int dec = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(dec);

                            timeRemaining = millisUntilFinished;
                        } else {

                            // This timer ends here and is never restarted. Resuming always creates
                            // a fresh one.
                            cancel();
                        }
                    }

                    public void onFinish() {

                        onCountdownFinish();

                    }
                }.start();
                // The cue is spoken only when the voz preference is on, and it is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String reset = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(reset);
                }



            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(next);
                }

                isPaused = true;


            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // In this fragment left acts as a second pause button. It stops the GIF, speaks
                // the pause cue and lets the timer cancel itself, without changing fragment.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)) {
                    String next = getResources().getString(R.string.sn_pause);


                    ttsManager.initQueue(next);
                }

                isPaused = true;



            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Both flags make this timer stop on its next tick rather than keep running after
                // P2 replaces the fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String next = getResources().getString(R.string.pausa);
                    String siguiente = ejercicioNext;

                    ttsManager.initQueue(next + siguiente);
                }


                loadFragment(new P2());


            }
        });





        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains from the opposite end as the value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        // Must exist before any click can reach a handler, because every handler and
        // onCountdownFinish call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened, so 20 s becomes 20000 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));


                    int dec = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(dec);

                    timeRemaining = millisUntilFinished;
                } else {

                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown halted by onPause stays stopped until continuar is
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
        // Stops the countdown on its next tick while the fragment is out of the foreground.
        isPaused = true;
    }

    /**
     * Shared end path for both the first timer and any resumed timer. It clears the bar, whistles
     * if pito is on, speaks the pausa string followed by exercise 02, and then loads P2.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {
            String next = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;

            ttsManager.initQueue(next + siguiente);
        }

        loadFragment(new P2());

    }
    /**
     * Replaces the contents of the activity's content_main container. getActivity() supplies the
     * manager, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    }
